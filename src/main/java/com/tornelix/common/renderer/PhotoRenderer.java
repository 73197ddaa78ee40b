package com.tornelix.common.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tornelix.common.gl.GLProgram;
import com.tornelix.common.gl.GLTexture;
import com.tornelix.common.gles.EglCore;
import com.tornelix.common.gles.OffscreenSurface;
import com.tornelix.common.util.BitmapUtils;
import com.tornelix.common.util.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a photo, loaded from its uri, laid out in the surface by its scale type and view scale.
 * Subclasses supply the shader and its uniforms.
 */
public abstract class PhotoRenderer implements GLSurfaceView.Renderer {
  private static final String TAG = PhotoRenderer.class.getSimpleName();

  public enum ScaleType {
    /** The whole photo, centred, as large as fits. */
    FIT,
    /** The photo fills the surface, centred, cropping what sticks out. */
    CROP
  }

  public interface OnLayoutListener {
    /** Called with the photo's rect in surface pixels, top-left origin, on the thread laying out. */
    void onImageLayoutComplete(RectF imageRect);
  }

  public interface OnImageExportListener {
    /** Called on the main thread. */
    void onImageExported(Bitmap bitmap);
  }

  private final Context context;

  private Uri imageUri;
  private boolean imageChanged;
  private GLTexture texture;
  private int imageWidth, imageHeight;
  private int surfaceWidth, surfaceHeight;
  private RectF imageRect;

  private float viewScale = 1f;
  private ScaleType scaleType = ScaleType.FIT;
  private boolean exporting;
  private int clearColor = Color.BLACK;
  private OnLayoutListener layoutListener;

  // x, y, s, t for the four corners of a triangle strip.
  private final FloatBuffer vertices = ByteBuffer.allocateDirect(16 * 4)
      .order(ByteOrder.nativeOrder()).asFloatBuffer();

  public PhotoRenderer(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  /** The program that draws the photo; null draws nothing. */
  public abstract GLProgram getShader();

  /**
   * For surfaces read back with glReadPixels: the photo is drawn upside down so the rows come out
   * top first, and the layout is not reported.
   */
  public void setExporting(boolean exporting) {
    this.exporting = exporting;
  }

  public void setViewScale(float viewScale) {
    this.viewScale = viewScale;
  }

  public void setScaleType(ScaleType scaleType) {
    this.scaleType = scaleType;
  }

  public void setClearColor(int clearColor) {
    this.clearColor = clearColor;
  }

  public void setLayoutListener(OnLayoutListener layoutListener) {
    this.layoutListener = layoutListener;
  }

  /** The photo is loaded on the GL thread at the next frame. */
  public synchronized void setImageUri(Uri imageUri) {
    if (imageUri == null ? this.imageUri != null : !imageUri.equals(this.imageUri)) {
      this.imageUri = imageUri;
      imageChanged = true;
    }
  }

  public synchronized Uri getImageUri() {
    return imageUri;
  }

  /** Frees the photo's texture at the next frame. */
  public synchronized void deleteImage() {
    imageUri = null;
    imageChanged = true;
  }

  /** Null until the photo has been laid out. */
  public synchronized RectF getImageRect() {
    return imageRect;
  }

  /**
   * Places the photo in the surface and reports its rect to the layout listener. Does nothing
   * before both the photo and the surface size are known.
   */
  public void layoutImage() {
    RectF rect;
    synchronized (this) {
      if (imageWidth <= 0 || imageHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
        return;
      }
      float scaleX = (float) surfaceWidth / imageWidth;
      float scaleY = (float) surfaceHeight / imageHeight;
      float scale = (scaleType == ScaleType.CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY))
          * viewScale;
      float width = imageWidth * scale;
      float height = imageHeight * scale;
      float left = (surfaceWidth - width) / 2;
      float top = (surfaceHeight - height) / 2;
      rect = new RectF(left, top, left + width, top + height);
      imageRect = rect;
    }
    if (layoutListener != null && !exporting) {
      layoutListener.onImageLayoutComplete(new RectF(rect));
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // A new context has none of the old one's objects: the photo is loaded again at the next frame.
    synchronized (this) {
      texture = null;
      imageChanged = imageUri != null;
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    GLES20.glViewport(0, 0, width, height);
    synchronized (this) {
      surfaceWidth = width;
      surfaceHeight = height;
    }
    layoutImage();
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    Uri uri = null;
    boolean load;
    synchronized (this) {
      load = imageChanged;
      if (load) {
        uri = imageUri;
        imageChanged = false;
      }
    }
    if (load) {
      loadImage(uri);
    }

    GLES20.glClearColor(Color.red(clearColor) / 255f, Color.green(clearColor) / 255f,
        Color.blue(clearColor) / 255f, Color.alpha(clearColor) / 255f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    GLProgram shader = getShader();
    RectF rect = getImageRect();
    if (texture == null || shader == null || rect == null) {
      return;
    }
    shader.use();
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    texture.use();
    setupUniforms(shader);

    // Surface pixels (top-left origin) to clip space; texture row 0 is the photo's top row.
    float left = rect.left / surfaceWidth * 2 - 1;
    float right = rect.right / surfaceWidth * 2 - 1;
    float top = 1 - rect.top / surfaceHeight * 2;
    float bottom = 1 - rect.bottom / surfaceHeight * 2;
    if (exporting) {
      top = -top;
      bottom = -bottom;
    }
    vertices.clear();
    vertices.put(new float[] {
        left, bottom, 0, 1,
        right, bottom, 1, 1,
        left, top, 0, 0,
        right, top, 1, 0
    });
    int position = shader.getAttributeIndex("vertexAttribPosition");
    int texCoord = shader.getAttributeIndex("vertexAttribTexCoord0");
    vertices.position(0);
    GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
    GLES20.glEnableVertexAttribArray(position);
    vertices.position(2);
    GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, vertices);
    GLES20.glEnableVertexAttribArray(texCoord);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    GLES20.glDisableVertexAttribArray(position);
    GLES20.glDisableVertexAttribArray(texCoord);
  }

  /** Sets the uniforms of the photo itself: its sampler and its aspect ratio. */
  protected void setupUniforms(GLProgram shader) {
    GLES20.glUniform1i(shader.getUniformIndex("image_texture"), 0);
    RectF rect = getImageRect();
    GLES20.glUniform1f(shader.getUniformIndex("aspectRatio"), rect.width() / rect.height());
  }

  /**
   * Renders the current state off-screen at the given size (halved while the device refuses it) on
   * the view's GL thread, then hands the bitmap to the listener on the main thread.
   */
  public void export(final GLSurfaceView view, final Size size, final OnImageExportListener listener) {
    view.queueEvent(() -> {
      EGL10 egl = (EGL10) EGLContext.getEGL();
      EGLDisplay display = egl.eglGetCurrentDisplay();
      EGLSurface draw = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
      EGLSurface read = egl.eglGetCurrentSurface(EGL10.EGL_READ);
      EGLContext viewContext = egl.eglGetCurrentContext();
      int width, height;
      synchronized (this) {
        width = surfaceWidth;
        height = surfaceHeight;
      }

      // Shares the view's context, so the photo, shader and textures loaded there draw here too.
      EglCore eglCore = new EglCore();
      OffscreenSurface surface = new OffscreenSurface(eglCore, size.width, size.height);
      setExporting(true);
      surface.makeCurrent();
      onSurfaceChanged(eglCore.getGl(), surface.getWidth(), surface.getHeight());
      onDrawFrame(eglCore.getGl());
      final Bitmap bitmap = surface.getBitmap();
      GL10 gl = eglCore.getGl();
      surface.releaseEglSurface();
      eglCore.release();

      if (!egl.eglMakeCurrent(display, draw, read, viewContext)) {
        Log.e(TAG, "Could not restore the view's EGL context after export.");
      }
      setExporting(false);
      onSurfaceChanged(gl, width, height);
      new Handler(Looper.getMainLooper()).post(() -> listener.onImageExported(bitmap));
    });
  }

  private void loadImage(Uri uri) {
    if (texture != null) {
      GLES20.glDeleteTextures(1, new int[] { texture.getTextureId() }, 0);
      texture = null;
    }
    Bitmap bitmap = null;
    if (uri != null) {
      int[] maxTextureSize = new int[1];
      GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
      bitmap = BitmapUtils.loadOrientedBitmap(context, uri, maxTextureSize[0]);
    }
    synchronized (this) {
      imageWidth = bitmap == null ? 0 : bitmap.getWidth();
      imageHeight = bitmap == null ? 0 : bitmap.getHeight();
      imageRect = null;
    }
    if (bitmap == null) {
      return;
    }
    texture = new GLTexture(bitmap);
    bitmap.recycle();
    layoutImage();
  }
}
