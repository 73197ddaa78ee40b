package com.tornelix.common.gles;

import android.graphics.Bitmap;

import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL surface that an EglCore draws into.
 */
public interface Surface {
  EGLSurface getEglSurface();

  int getWidth();

  int getHeight();

  /** Makes this surface current on the EglCore's context. */
  void makeCurrent();

  /** Reads the surface's pixels; the surface must be current. */
  Bitmap getBitmap();
}
