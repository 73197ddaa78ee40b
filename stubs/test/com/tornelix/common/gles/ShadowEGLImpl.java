// Stand-in for the GPU's EGL driver (libEGL) under Robolectric, where EGL10's native methods answer
// nothing. Hands out one display, two RGBA8888 GLES 2.0 configs (4x multisampled and plain),
// contexts, window and pbuffer surfaces, and tracks what is current per thread. Draws nothing.
package com.tornelix.common.gles;

import com.google.android.gles_jni.EGLContextImpl;
import com.google.android.gles_jni.EGLDisplayImpl;
import com.google.android.gles_jni.EGLSurfaceImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class ShadowEGLImpl {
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

  @Implementation
  protected synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
    if (display == null) {
      display = new EGLDisplayImpl(handles.getAndIncrement());
    }
    return display;
  }

  @Implementation
  protected boolean eglInitialize(EGLDisplay display, int[] version) {
    if (version != null && version.length >= 2) {
      version[0] = 1;
      version[1] = 4;
    }
    return true;
  }

  @Implementation
  protected boolean eglTerminate(EGLDisplay display) {
    return true;
  }

  @Implementation
  protected boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs,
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

  @Implementation
  protected boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
      int[] value) {
    value[0] = ((Config) config).get(attribute);
    return true;
  }

  @Implementation
  protected EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share,
      int[] attributes) {
    return new EGLContextImpl(handles.getAndIncrement());
  }

  @Implementation
  protected boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
    return true;
  }

  @Implementation
  protected EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
      Object nativeWindow, int[] attributes) {
    return new EGLSurfaceImpl(handles.getAndIncrement());
  }

  @Implementation
  protected EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config,
      int[] attributes) {
    return new EGLSurfaceImpl(handles.getAndIncrement());
  }

  @Implementation
  protected boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  @Implementation
  protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
      EGLContext context) {
    currentDisplay.set(display);
    currentDraw.set(draw);
    currentRead.set(read);
    currentContext.set(context);
    return true;
  }

  @Implementation
  protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  @Implementation
  protected int eglGetError() {
    return EGL_SUCCESS;
  }

  @Implementation
  protected EGLContext eglGetCurrentContext() {
    EGLContext context = currentContext.get();
    return context == null ? EGL10.EGL_NO_CONTEXT : context;
  }

  @Implementation
  protected EGLDisplay eglGetCurrentDisplay() {
    EGLDisplay display = currentDisplay.get();
    return display == null ? EGL10.EGL_NO_DISPLAY : display;
  }

  @Implementation
  protected EGLSurface eglGetCurrentSurface(int readdraw) {
    EGLSurface surface = readdraw == EGL10.EGL_DRAW ? currentDraw.get() : currentRead.get();
    return surface == null ? EGL10.EGL_NO_SURFACE : surface;
  }
}
