/*
 * Runs FilterRenderer through its GL callbacks with GLES20 shadowed by a recorder, then reads back
 * the uniforms it uploaded. One test builds a three-point state and checks each uniform against
 * values worked out from it, including the hue-rotated colours. It then checks that hiding the
 * filters uploads a strength of 0. The other test checks that running onSurfaceCreated a second
 * time uploads the pending textures again with new ids.
 */
package com.tornelix.shift.renderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;

import com.tornelix.common.gles.ShadowGLES20Driver;
import com.tornelix.shift.R;
import com.tornelix.shift.assets.Assets;
import com.tornelix.shift.assets.Texture;
import com.tornelix.shift.model.FilterPoint;
import com.tornelix.shift.model.FilterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterRendererTest.RecordingGLES20.class)
public class FilterRendererTest {

  /** Records the last value set for each uniform, by name. */
  @Implements(GLES20.class)
  public static class RecordingGLES20 extends ShadowGLES20Driver {
    /**
     * A uniform's location is its index here, so each new name gets the next integer from 0 and a
     * repeated name gets the same one again; being static, the list keeps names from earlier
     * calls.
     */
    static final List<String> names = new ArrayList<>();
    /**
     * Only the latest upload per name is kept, so a later frame overwrites the earlier values,
     * which the second half of the first test relies on.
     */
    static final Map<String, float[]> uniforms = new HashMap<>();

    @Implementation protected static int glGetUniformLocation(int program, String name) {
      if (!names.contains(name)) names.add(name);
      return names.indexOf(name);
    }

    @Implementation protected static void glUniform1f(int location, float x) {
      uniforms.put(names.get(location), new float[] {x});
    }

    @Implementation protected static void glUniform1fv(int location, int count, float[] v, int offset) {
      // copyOfRange copies count floats starting at offset, so the vector overloads multiply count
      // by their component count to store every component flat.
      uniforms.put(names.get(location), Arrays.copyOfRange(v, offset, offset + count));
    }

    @Implementation protected static void glUniform2fv(int location, int count, float[] v, int offset) {
      // For example, three vec2 points arrive as count 3 and are stored as six floats, as the
      // points assertion expects.
      glUniform1fv(location, count * 2, v, offset);
    }

    @Implementation protected static void glUniform3fv(int location, int count, float[] v, int offset) {
      glUniform1fv(location, count * 3, v, offset);
    }
  }

  @Test public void setsTheFilterUniformsFromTheState() {
    Context context = RuntimeEnvironment.getApplication();
    FilterRenderer renderer = new FilterRenderer(context);
    renderer.setImageUri(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sample_photo));
    FilterState state = new FilterState();
    state.filterStrength = 0.6f;
    state.pointRadius = 0.8f;
    state.hueShift = 1; // half a turn about the grey axis
    state.points.add(new FilterPoint(new PointF(0.1f, 0.2f), 0xffff0000, 0.1f, 1, 0, 0, 0, 0, 0));
    state.points.add(new FilterPoint(new PointF(0.5f, 0.5f), 0xff00ff00, 0.2f, 0, 0, 0, 0, 0, 0));
    state.points.add(new FilterPoint(new PointF(0.9f, 0.8f), 0xff0000ff, 0.3f, 0, 0, 0, 0, 0, 0.5f));
    renderer.setState(state);

    // Null is passed for the GL10 and config arguments, and the calls follow the order a
    // GLSurfaceView uses: created, then changed to 300 by 600, then drawn.
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 300, 600);
    renderer.onDrawFrame(null);

    Map<String, float[]> u = RecordingGLES20.uniforms;
    assertEquals(0.6f, u.get("filterStrength")[0], 0);
    assertEquals(0.8f, u.get("pointRadius")[0], 0);
    // The positions are flattened into x,y pairs in point order.
    assertArrayEquals(new float[] {0.1f, 0.2f, 0.5f, 0.5f, 0.9f, 0.8f}, u.get("points"), 0);
    float a = -1 / 3f, b = 2 / 3f;
    // Red (1,0,0) splits into 1/3 along grey (1,1,1) and (2/3,-1/3,-1/3) across it. Half a turn
    // negates the part across, giving (-1/3,2/3,2/3). Green and blue give the other two triples by
    // symmetry.
    assertArrayEquals(new float[] {a, b, b, b, a, b, b, b, a}, u.get("colors"), 1e-5f);
    // Each intensity uniform holds one float per point, taken from a different constructor
    // argument: the third gives overlay, the fourth gives multiply and the last gives saturation.
    assertArrayEquals(new float[] {0.1f, 0.2f, 0.3f}, u.get("overlayIntensity"), 0);
    assertArrayEquals(new float[] {1, 0, 0}, u.get("multiplyIntensity"), 0);
    assertArrayEquals(new float[] {0, 0, 0.5f}, u.get("saturationIntensity"), 0);
    assertEquals(0, u.get("textureStrength")[0], 0); // no texture chosen
    // The expected ratio is 640/480, not the 300/600 of the surface set above.
    assertEquals(640 / 480f, u.get("aspectRatio")[0], 1e-5f);

    // A grey first point tilts the axis, so the hue shift still tints it; hidden filters draw none.
    state.points.get(0).setColor(0xff808080);
    renderer.setState(state);
    renderer.setDrawFilters(false);
    renderer.onDrawFrame(null);
    float[] grey = u.get("colors");
    // Grey 0x80 has equal channels, so a rotation about the plain grey axis would keep grey[0]
    // equal to grey[1]; the assertion fails if they are within 1e-3.
    assertNotEquals(grey[0], grey[1], 1e-3f);
    // Colours are still uploaded in this hidden frame; only the strength drops to 0.
    assertEquals(0, u.get("filterStrength")[0], 0);
  }

  @Test public void texturesLoadAgainInANewContext() {
    Context context = RuntimeEnvironment.getApplication();
    FilterRenderer renderer = new FilterRenderer(context);
    List<Texture> textures = Assets.readAssetsFromResource(context, R.raw.assets).getTextures();
    // Textures are only queued here, and onSurfaceCreated uploads them, because GL objects need
    // the renderer's context.
    renderer.setPendingTextures(textures);
    renderer.onSurfaceCreated(null, null);
    Texture texture = renderer.getTextures().get(0);
    // The Texture object is held, not just its id, so its id can be read again after the second
    // upload.
    int first = texture.getTexture().getTextureId();

    renderer.onSurfaceCreated(null, null); // the context was lost and made again
    assertEquals(textures.size(), renderer.getTextures().size());
    // The same Texture object must carry a new id, so the upload was redone; the size check above
    // shows no duplicates were added.
    assertNotEquals(first, texture.getTexture().getTextureId());
  }
}
