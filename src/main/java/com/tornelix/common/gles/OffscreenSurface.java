/*
 * Creates an offscreen pbuffer EGL surface through an EglCore, makes it current for drawing, and
 * reads its pixels back into a Bitmap. When the requested size cannot be allocated, the
 * constructor retries with smaller sizes. The stored width and height therefore describe the
 * surface actually created, not the request. Making the surface current also reports that size to
 * the EglCore's renderer, if one is set.
 */
package com.tornelix.common.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.tornelix.common.gl.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An offscreen EGL surface.
 */
public class OffscreenSurface implements Surface {
  public static final String TAG = OffscreenSurface.class.getSimpleName();
  private static final int RETRY_COUNT = 3;

  public EglCore eglCore;
  public int width, height;
  public EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

  public OffscreenSurface(EglCore eglCore, int width, int height) {
    if (eglSurface != EGL10.EGL_NO_SURFACE) {
      throw new IllegalStateException("surface already created.");
    }
    this.eglCore = eglCore;
    this.width = width;
    this.height = height;

    // Makes up to three attempts, halving both sides after each failure. A 4096x4096 request tries
    // 4096x4096, then 2048x2048, then 1024x1024. Once a surface exists, the remaining iterations
    // do nothing.
    for (int i = 0; i < RETRY_COUNT; i++) {
      if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
        eglSurface = eglCore.createPbufferSurface(this.width, this.height);
        if (eglSurface == EGL10.EGL_NO_SURFACE) {
          this.width /= 2;
          this.height /= 2;
        }
      }
    }

    // After three failures the sides have been halved a third time. The message therefore shows
    // the size after that last halving, 512x512 for the request above.
    if (eglSurface == EGL10.EGL_NO_SURFACE) {
      int error = eglCore.getEgl().eglGetError();
      throw new RuntimeException("Can't create OffscreenSurface("
          + this.width + "x" + this.height + "): " +
          GLUtils.getEGLErrorString(error));
    }
  }

  @Override
  public EGLSurface getEglSurface() {
    return this.eglSurface;
  }

  @Override
  public int getWidth() {
    return this.width;
  }

  @Override
  public int getHeight() {
    return this.height;
  }

  /**
   * Sets both sides to -1 so the released surface reports no usable size.
   */
  public void releaseEglSurface() {
    this.eglCore.releaseSurface(this.eglSurface);
    this.eglSurface = EGL10.EGL_NO_SURFACE;
    this.width = this.height = -1;
  }

  @Override
  public void makeCurrent() {
    // The renderer is told the surface size every time the surface becomes current, not only when
    // the size changes.
    eglCore.makeCurrent(eglSurface);
    GLSurfaceView.Renderer renderer = eglCore.getRenderer();
    if (renderer != null) {
      renderer.onSurfaceChanged(eglCore.getGl(), this.width, this.height);
    }
  }

  public boolean swapBuffers() {
    boolean result = eglCore.swapBuffers(this.eglSurface);
    if (!result) {
      Log.d(TAG, "Warning: swapBuffers() failed");
    }
    return result;
  }

  @Override
  public Bitmap getBitmap() {
    // glReadPixels reads from whichever surface is current, so this check stops another surface's
    // pixels from being returned.
    if (!eglCore.isCurrent(eglSurface)) {
      // Called on the wrong EGLSurface
      throw new RuntimeException("Expected EGL context/surface is not current");
    }
    // The buffer holds 4 bytes per RGBA pixel, so 640x480 needs 1,228,800 bytes. It is rewound
    // after the read so the copy starts at the first pixel.
    int width = getWidth();
    int height = getHeight();

    // Read pixels.
    ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
    buf.order(ByteOrder.LITTLE_ENDIAN);
    GLES20.glReadPixels(0, 0, width, height,
        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
    GlUtil.checkGlError("glReadPixels");
    ((Buffer) buf).rewind();

    // ARGB_8888 bitmaps keep each pixel as R, G, B, A bytes in memory, the same order glReadPixels
    // writes, so the bytes are copied without conversion.
    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bmp.copyPixelsFromBuffer(buf);
    return bmp;
  }
}
