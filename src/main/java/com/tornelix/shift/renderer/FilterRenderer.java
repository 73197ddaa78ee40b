/*
 * Renders a photo through a shader that blends three coloured filter points and an optional ETC1
 * overlay texture, adding to what PhotoRenderer draws. Callers set a FilterState, which is copied
 * under a lock and read back when uniforms are set for each frame. Textures are queued as pending
 * and uploaded only when onSurfaceCreated runs on the GL thread. setupUniforms looks up the
 * selected texture by the state's texture name among the uploaded textures, so a name not yet
 * uploaded renders with no texture.
 */
package com.tornelix.shift.renderer;

import android.content.Context;
import android.graphics.Color;
import android.opengl.ETC1Util;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.tornelix.common.gl.GLProgram;
import com.tornelix.common.gl.GLTexture;
import com.tornelix.common.gl.GlUtil;
import com.tornelix.common.renderer.PhotoRenderer;
import com.tornelix.common.util.RawResourceReader;
import com.tornelix.shift.R;
import com.tornelix.shift.assets.Texture;
import com.tornelix.shift.model.FilterPoint;
import com.tornelix.shift.model.FilterState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FilterRenderer extends PhotoRenderer {

  private static final String TEXTURE_BASE_PATH = "textures/";
  private static final String TAG = FilterRenderer.class.getSimpleName();

  /**
   * Textures already uploaded to the current GL context, each holding its GL handle; null until
   * the first upload.
   */
  private List<Texture> textures;
  /**
   * Textures waiting to be uploaded; setupTextures empties this list as it loads them.
   */
  private List<Texture> pendingTextures;
  /**
   * Guards state in setState and during the per-frame uniform setup.
   */
  private final Object lock = new Object();
  /**
   * Held while textures are uploaded and by getTextures.
   */
  private final Object textureLock = new Object();

  /**
   * When false, the filterStrength uniform is forced to 0 each frame, whatever the state holds.
   */
  private boolean drawFilters = true;
  private FilterState state = new FilterState();

  private GLProgram shader;

  public FilterRenderer(Context context) {
    super(context);
  }

  public List<Texture> getTextures() {
    synchronized (textureLock) {
      return textures;
    }
  }

  public void setTextures(List<Texture> textures) {
    this.textures = textures;
  }

  /**
   * Copied because setupTextures removes entries from the pending list, and the caller's list must
   * stay untouched.
   */
  public void setPendingTextures(List<Texture> pendingTextures) {
    this.pendingTextures = new ArrayList<>(pendingTextures);
  }

  public List<Texture> getPendingTextures() {
    return pendingTextures;
  }

  public boolean isDrawFilters() {
    return drawFilters;
  }

  public void setDrawFilters(boolean drawFilters) {
    this.drawFilters = drawFilters;
  }

  /**
   * A copy is taken so later changes by the caller cannot reach a frame in progress, and the lock
   * keeps setupUniforms from reading a half-replaced state.
   */
  public void setState(FilterState state) {
    synchronized (lock) {
      this.state = new FilterState(state);
    }
  }

  /**
   * Builds the program from two raw shader resources and registers the two vertex attribute names
   * before linking. If linking fails, the GL error and the program and shader logs are logged and
   * shader becomes null, which getShader then returns.
   */
  private void setShader(int vertexShader, int fragmentShader) {
    shader = new GLProgram(
        RawResourceReader.readTextFromResource(getContext(), vertexShader),
        RawResourceReader.readTextFromResource(getContext(), fragmentShader));
    shader.addAttribute("vertexAttribPosition");
    shader.addAttribute("vertexAttribTexCoord0");
    if (!shader.link()) {
      int error = GLES10.glGetError();
      Log.e(TAG, "Image Shader link failed: " + GLUtils.getEGLErrorString(error));
      Log.e(TAG, "    Image Program log: " + shader.getProgramLog());
      Log.e(TAG, "    Image Frag log: " + shader.getFragmentShaderLog());
      Log.e(TAG, "    Image Vert log: " + shader.getVertexShaderLog());
      shader = null;
    }
  }

  @Override
  public GLProgram getShader() {
    return shader;
  }

  @Override
  public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
    super.onSurfaceCreated(glUnused, config);
    setShader(R.raw.multi_shader_vertex, R.raw.multi_shader_fragment);
    // A new context has none of the old texture handles, so the loaded textures are queued again.
    if (textures != null) {
      pendingTextures.addAll(textures);
      textures = null;
    }
    // Uploads everything queued, including textures set through setPendingTextures before the
    // surface existed.
    setupTextures(pendingTextures);
  }

  /**
   * Uploads each queued texture by reading textures/<name>.pkm from the app assets as ETC1 data.
   * The list is walked from the end and each entry is removed as it is taken, so the list is empty
   * afterwards and the uploaded list receives the textures in reverse order. A texture whose asset
   * fails to open or load is logged and dropped from both lists.
   */
  private void setupTextures(List<Texture> textures) {
    if(textures == null || textures.isEmpty()) return;

    if(this.textures == null) {
      this.textures = new ArrayList<>(textures.size());
    }

    synchronized(textureLock) {
      // Unit 1 matches the noise_texture sampler that setupUniforms points at unit 1.
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      for(int i = textures.size() - 1; i >= 0; i--) {
        InputStream input = null;
        Texture texture = textures.remove(i);
        String textureName = String.format("%s%s.pkm", TEXTURE_BASE_PATH, texture.getName());

        try {
          input = getContext().getAssets().open(textureName);

          int[] tmp = new int[1];
          GLES20.glGenTextures(1, tmp, 0);
          GLTexture tex = new GLTexture(tmp[0]);

          // Bind the texture and set params
          tex.use();
          // Nearest filtering when shrinking, linear when enlarging, and repeat wrapping so the
          // overlay tiles when textureTransform scales or moves it beyond the 0..1 range.
          GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
              GLES20.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
          GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
              GLES20.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
          GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
              GLES20.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
          GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
              GLES20.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

          // Loads the .pkm stream into mip level 0 of the bound texture; the RGB 565 format and
          // type are only the fallback used when the device cannot take ETC1 directly.
          ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB,
              GLES20.GL_UNSIGNED_SHORT_5_6_5, input);
          GlUtil.checkGlError("ETC1Util.loadTexture");

          texture.setTexture(tex);
          this.textures.add(texture);

        } catch(IOException ex) {
          Log.e(TAG, "Failed to load ETC1 texture.", ex);
        } finally {
          if(input != null) {
            try {
              input.close();
            } catch(IOException ex) {
              // Do nothing.
            }
          }
        }
      }
    }
  }

  @Override
  protected void setupUniforms(GLProgram shader) {
    super.setupUniforms(shader);
    synchronized(lock) {

      // Filter uniforms are set only when exactly three points exist, matching the three-element
      // arrays sent below; otherwise none of them is set here.
      if(state.points != null && state.points.size() == 3) {
        // Setup filters
        GLES20.glUniform1f(shader.getUniformIndex("filterStrength"), state.filterStrength);

        GLES20.glUniform1f(shader.getUniformIndex("pointRadius"), state.pointRadius);

        // Positions are sent as three vec2 values, x then y for each point.
        float[] points = getPointsPositionArray(state.points);
        GLES20.glUniform2fv(shader.getUniformIndex("points"), 3, points, 0);

        // The hue shift is a rotation of RGB space by hueShift times 180 degrees, so 0.5 turns 90
        // degrees. A grey colour lies on the (1,1,1) axis and would not change, so when the first
        // point's colour is grey the axis is tilted to (1, 0.93, 0.83) and the shift still tints
        // it.
        float[] hueMatrix = new float[16];
        Matrix.setIdentityM(hueMatrix, 0);
        int color = state.points.get(0).getColor();
        float r, g, b;
        if(Color.red(color) == Color.green(color) && Color.red(color) == Color.blue(color)) {
          r = 1;
          g = 0.93f;
          b = 0.83f;
        } else {
          r = g = b = 1;
        }
        Matrix.rotateM(hueMatrix, 0, (float) Math.toDegrees(state.hueShift * Math.PI), r, g, b);
        // Apply hue shift to colors
        float[] colors = new float[12];
        for(int i = 0; i < 3; i++) {
          float[] pointColor = state.points.get(i).getColorArray();
          // w is 0, so only the 3x3 rotation part of the matrix acts on the colour.
          float[] result = new float[]{ pointColor[0], pointColor[1], pointColor[2], 0 };
          // The clone keeps input and output from sharing one array, which Matrix.multiplyMV does
          // not allow.
          Matrix.multiplyMV(result, 0, hueMatrix, 0, result.clone(), 0);
          // Packed as three vec3 values, r g b for each point in turn.
          colors[i * 3] = result[0];
          colors[i * 3 + 1] = result[1];
          colors[i * 3 + 2] = result[2];
        }
        GLES20.glUniform3fv(shader.getUniformIndex("colors"), 3, colors, 0);

        float[] overlayIntensity = new float[3];
        overlayIntensity[0] = state.points.get(0).getOverlay();
        overlayIntensity[1] = state.points.get(1).getOverlay();
        overlayIntensity[2] = state.points.get(2).getOverlay();
        GLES20.glUniform1fv(shader.getUniformIndex("overlayIntensity"), 3, overlayIntensity, 0);

        float[] multiplyIntensity = new float[3];
        multiplyIntensity[0] = state.points.get(0).getMultiply();
        multiplyIntensity[1] = state.points.get(1).getMultiply();
        multiplyIntensity[2] = state.points.get(2).getMultiply();
        GLES20.glUniform1fv(shader.getUniformIndex("multiplyIntensity"), 3, multiplyIntensity, 0);

        float[] brightnessIntensity = new float[3];
        brightnessIntensity[0] = state.points.get(0).getBrightness();
        brightnessIntensity[1] = state.points.get(1).getBrightness();
        brightnessIntensity[2] = state.points.get(2).getBrightness();
        GLES20.glUniform1fv(shader.getUniformIndex("brightnessIntensity"), 3, brightnessIntensity, 0);

        float[] contrastIntensity = new float[3];
        contrastIntensity[0] = state.points.get(0).getContrast();
        contrastIntensity[1] = state.points.get(1).getContrast();
        contrastIntensity[2] = state.points.get(2).getContrast();
        GLES20.glUniform1fv(shader.getUniformIndex("contrastIntensity"), 3, contrastIntensity, 0);

        float[] additiveIntensity = new float[3];
        additiveIntensity[0] = state.points.get(0).getAdditive();
        additiveIntensity[1] = state.points.get(1).getAdditive();
        additiveIntensity[2] = state.points.get(2).getAdditive();
        GLES20.glUniform1fv(shader.getUniformIndex("additiveIntensity"), 3, additiveIntensity, 0);

        float[] differenceIntensity = new float[3];
        differenceIntensity[0] = state.points.get(0).getDifference();
        differenceIntensity[1] = state.points.get(1).getDifference();
        differenceIntensity[2] = state.points.get(2).getDifference();
        GLES20.glUniform1fv(shader.getUniformIndex("differenceIntensity"), 3, differenceIntensity, 0);

        float[] saturationIntensity = new float[3];
        saturationIntensity[0] = state.points.get(0).getSaturation();
        saturationIntensity[1] = state.points.get(1).getSaturation();
        saturationIntensity[2] = state.points.get(2).getSaturation();
        GLES20.glUniform1fv(shader.getUniformIndex("saturationIntensity"), 3, saturationIntensity, 0);
      }

      // Setup textures
      Texture selectedTexture = getSelectedTexture();
      if(selectedTexture != null) {
        // The texture is bound on unit 1, the same unit used when uploading, and the sampler is
        // pointed at it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        selectedTexture.getTexture().use();
        GLES20.glUniform1i(shader.getUniformIndex("noise_texture"), 1);
        GLES20.glUniform1f(shader.getUniformIndex("textureStrength"), state.textureStrength);
        GLES20.glUniform1f(shader.getUniformIndex("textureInvert"), state.textureInvert);
        GLES20.glUniform1f(shader.getUniformIndex("textureOutside"), state.textureOutside);

        // Scale the texture transform by the image aspect ratio. This way a texture will take up the
        // same amount of real estate regardless of where it's used, and regardless of the image
        // aspect ratio.
        float[] newTextureTransform = GlUtil.newIdentityMatrix();
        // For example, a 2:1 image gives aspect 2 and a y scale of 0.5, and a 1:2 image gives
        // aspect 0.5 and an x scale of 0.5. In both cases the longer side keeps scale 1.
        float aspect = getImageRect().width() / getImageRect().height();
        if(aspect > 1) {
          Matrix.scaleM(newTextureTransform, 0, 1, 1f / aspect, 1);
        } else {
          Matrix.scaleM(newTextureTransform, 0, aspect, 1, 1);
        }

        // The user's move and scale are applied as textureTransform times the aspect scale, and
        // textures that disable movement keep only the aspect scale. The clone keeps the result
        // from overlapping an input.
        if(!selectedTexture.isDisableTextureMovement()) {
          Matrix.multiplyMM(
              newTextureTransform, 0, state.textureTransform, 0, newTextureTransform.clone(), 0);
        }

        GLES20.glUniformMatrix4fv(shader.getUniformIndex("textureTransform"), 1, false,
            newTextureTransform, 0);
      } else {
        // With no texture, all three texture uniforms are set to 0 so they do not keep values from
        // an earlier frame.
        GLES20.glUniform1f(shader.getUniformIndex("textureStrength"), 0f);
        GLES20.glUniform1f(shader.getUniformIndex("textureInvert"), 0f);
        GLES20.glUniform1f(shader.getUniformIndex("textureOutside"), 0f);
      }


      // Runs after the point block, so it overrides any filterStrength set there.
      if(!drawFilters) {
        GLES20.glUniform1f(shader.getUniformIndex("filterStrength"), 0);
      }
    }
  }

  /**
   * Flattens positions as x0, y0, x1, y1, and so on; the result is twice the point count long.
   */
  private float[] getPointsPositionArray(List<FilterPoint> points) {
    float[] ret = new float[points.size() * 2];
    for(int i = 0; i < points.size(); i++) {
      FilterPoint point = points.get(i);
      ret[i * 2] = point.getPosition().x;
      ret[i * 2 + 1] = point.getPosition().y;
    }
    return ret;
  }

  @Override
  public String toString() {
    return "FilterRenderer[drawFilters=" + drawFilters + ", state=" + state + "]";
  }

  /**
   * Linear search of the uploaded textures for the state's texture name. Returns null when nothing
   * is uploaded, the name is empty or no name matches. Takes no lock itself; setupUniforms calls
   * it while holding lock.
   */
  public Texture getSelectedTexture() {
    Texture texture = null;
    if(textures != null && !textures.isEmpty() && !TextUtils.isEmpty(state.textureName)) {
      for(int i = 0; i < textures.size(); i++) {
        if(state.textureName.equals(textures.get(i).getName())) {
          texture = textures.get(i);
          break;
        }
      }
    }

    return texture;
  }
}
