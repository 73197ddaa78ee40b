// Stand-in for the GPU's EGL driver (libEGL) in Robolectric runs. EGLContext.getEGL() lives in a
// javax package, which Robolectric leaves to the plain class loader, so it builds this class
// uninstrumented (a shadow of it never applies) and android-all's copy fails on its native code:
// this class of the same name comes first on the test class path instead. It hands out one
// display, two RGBA8888 GLES 2.0 configs (4x multisampled and plain), contexts, window and pbuffer
// surfaces of any size, and tracks what is current per thread. It draws nothing.
package com.google.android.gles_jni;

import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
  private static final int EGL_SUCCESS = 0x3000;
  private static final int EGL_OPENGL_ES_BITS = 1 | 4;
  private static final int WINDOW_AND_PBUFFER = EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT;

  private static final AtomicLong handles = new AtomicLong(1);
  private static final Config[] CONFIGS = { new Config(4), new Config(0) };
  private static EGLDisplay display;
  private static final ThreadLocal<EGLDisplay> currentDisplay = new ThreadLocal<>();
  private static final ThreadLocal<EGLSurface> currentDraw = new ThreadLocal<>();
  private static final ThreadLocal<EGLSurface> currentRead = new ThreadLocal<>();
  private static final ThreadLocal<EGLContext> currentContext = new ThreadLocal<>();

  static class Config extends EGLConfig {
    final int samples;

    Config(int samples) {
      this.samples = samples;
    }

    int get(int attribute) {
      switch (attribute) {
        case EGL10.EGL_RED_SIZE:
        case EGL10.EGL_GREEN_SIZE:
        case EGL10.EGL_BLUE_SIZE:
        case EGL10.EGL_ALPHA_SIZE:
          return 8;
        case EGL10.EGL_DEPTH_SIZE:
          return 16;
        case EGL10.EGL_RENDERABLE_TYPE:
          return EGL_OPENGL_ES_BITS;
        case EGL10.EGL_SURFACE_TYPE:
          return WINDOW_AND_PBUFFER;
        case EGL10.EGL_SAMPLE_BUFFERS:
          return samples > 0 ? 1 : 0;
        case EGL10.EGL_SAMPLES:
          return samples;
        default:
          return 0;
      }
    }

    boolean matches(int[] attributes) {
      for (int i = 0; attributes != null && i + 1 < attributes.length
          && attributes[i] != EGL10.EGL_NONE; i += 2) {
        int name = attributes[i];
        int wanted = attributes[i + 1];
        if (name == EGL10.EGL_RENDERABLE_TYPE || name == EGL10.EGL_SURFACE_TYPE) {
          if ((get(name) & wanted) != wanted) return false;
        } else if (wanted != EGL10.EGL_DONT_CARE && get(name) < wanted) {
          return false;
        }
      }
      return true;
    }
  }

  @Override
  public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
    if (display == null) {
      display = new EGLDisplayImpl(handles.getAndIncrement());
    }
    return display;
  }

  @Override
  public boolean eglInitialize(EGLDisplay display, int[] version) {
    if (version != null && version.length >= 2) {
      version[0] = 1;
      version[1] = 4;
    }
    return true;
  }

  @Override
  public boolean eglTerminate(EGLDisplay display) {
    return true;
  }

  /**
   * Here every attribute except the two bit masks counts as a minimum, and results keep array
   * order, unlike EGL, which matches some attributes exactly and sorts the configs it returns.
   */
  @Override
  public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs,
      int size, int[] count) {
    int n = 0;
    for (Config config : CONFIGS) {
      if (config.matches(attributes)) {
        if (configs != null && n < size) configs[n] = config;
        n++;
      }
    }
    count[0] = configs == null ? n : Math.min(n, size);
    return true;
  }

  /**
   * An unknown attribute gives 0 and true in this stub, unlike EGL, which returns false with
   * EGL_BAD_ATTRIBUTE.
   */
  @Override
  public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
      int[] value) {
    value[0] = ((Config) config).get(attribute);
    return true;
  }

  @Override
  public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share,
      int[] attributes) {
    return new EGLContextImpl(handles.getAndIncrement());
  }

  @Override
  public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
    return true;
  }

  @Override
  public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
      Object nativeWindow, int[] attributes) {
    return new EGLSurfaceImpl(handles.getAndIncrement());
  }

  @Override
  public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config,
      int[] attributes) {
    return new EGLSurfaceImpl(handles.getAndIncrement());
  }

  @Override
  public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  /**
   * The four values are stored for this thread without checking that they fit together, unlike
   * EGL, which returns false on a mismatch.
   */
  @Override
  public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
      EGLContext context) {
    currentDisplay.set(display);
    currentDraw.set(draw);
    currentRead.set(read);
    currentContext.set(context);
    return true;
  }

  @Override
  public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  /**
   * Always EGL_SUCCESS, since no call in this stub records an error.
   */
  @Override
  public int eglGetError() {
    return EGL_SUCCESS;
  }

  @Override
  public EGLContext eglGetCurrentContext() {
    EGLContext context = currentContext.get();
    return context == null ? EGL10.EGL_NO_CONTEXT : context;
  }

  @Override
  public EGLDisplay eglGetCurrentDisplay() {
    EGLDisplay display = currentDisplay.get();
    return display == null ? EGL10.EGL_NO_DISPLAY : display;
  }

  @Override
  public EGLSurface eglGetCurrentSurface(int readdraw) {
    EGLSurface surface = readdraw == EGL10.EGL_DRAW ? currentDraw.get() : currentRead.get();
    return surface == null ? EGL10.EGL_NO_SURFACE : surface;
  }

  @Override
  public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
    return eglChooseConfig(display, null, configs, size, count);
  }

  @Override
  public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap,
      int[] attributes) {
    return EGL_NO_SURFACE;
  }

  @Override
  public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
    return false;
  }

  @Override
  public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute,
      int[] value) {
    return false;
  }

  /**
   * Always false with value untouched in this stub, unlike EGL, which fills in the attribute, such
   * as a surface's width, for a valid surface.
   */
  @Override
  public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute,
      int[] value) {
    return false;
  }

  @Override
  public String eglQueryString(EGLDisplay display, int name) {
    return "";
  }

  @Override
  public boolean eglReleaseThread() {
    return true;
  }

  @Override
  public boolean eglWaitGL() {
    return true;
  }

  @Override
  public boolean eglWaitNative(int engine, Object bindTarget) {
    return true;
  }
}
