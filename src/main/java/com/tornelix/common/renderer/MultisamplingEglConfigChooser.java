/*
 * Answers GLSurfaceView's config request in two passes: it first asks EGL for RGBA8888 ES 2.0
 * configs with four samples, then with none, and throws when both fail. Each pass counts the
 * matches, fetches them all, and returns the first whose four channel sizes read back as exactly
 * 8.
 */
package com.tornelix.common.renderer;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGBA8888 GLES 2.0 config with 4x multisampling, or a plain one when the device has none.
 */
public class MultisamplingEglConfigChooser implements GLSurfaceView.EGLConfigChooser {
  /**
   * EGL10 has no constant for the ES 2.0 renderable bit, so its EGL 1.4 value is declared here.
   */
  private static final int EGL_OPENGL_ES2_BIT = 4;

  @Override
  public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
    EGLConfig config = choose(egl, display, 4);
    if (config == null) {
      config = choose(egl, display, 0);
    }
    if (config == null) {
      throw new IllegalArgumentException("No RGBA8888 GLES 2.0 config");
    }
    return config;
  }

  private EGLConfig choose(EGL10 egl, EGLDisplay display, int samples) {
    int[] attributes = {
        EGL10.EGL_RED_SIZE, 8,
        EGL10.EGL_GREEN_SIZE, 8,
        EGL10.EGL_BLUE_SIZE, 8,
        EGL10.EGL_ALPHA_SIZE, 8,
        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
        EGL10.EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
        EGL10.EGL_SAMPLES, samples,
        EGL10.EGL_NONE
    };
    int[] count = new int[1];
    // A null array with size 0 only fills count, so the array below can hold every match.
    if (!egl.eglChooseConfig(display, attributes, null, 0, count) || count[0] < 1) {
      return null;
    }
    EGLConfig[] configs = new EGLConfig[count[0]];
    egl.eglChooseConfig(display, attributes, configs, configs.length, count);
    // Larger channels sort first; take an exact 8888 one.
    int[] value = new int[1];
    for (EGLConfig config : configs) {
      if (size(egl, display, config, EGL10.EGL_RED_SIZE, value) == 8
          && size(egl, display, config, EGL10.EGL_GREEN_SIZE, value) == 8
          && size(egl, display, config, EGL10.EGL_BLUE_SIZE, value) == 8
          && size(egl, display, config, EGL10.EGL_ALPHA_SIZE, value) == 8) {
        return config;
      }
    }
    return null;
  }

  private int size(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int[] value) {
    // A failed attribute query reads as 0, so that config never passes the size checks; value is
    // shared and overwritten by each query.
    return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
  }
}
