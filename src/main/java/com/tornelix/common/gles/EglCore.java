package com.tornelix.common.gles;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * An EGL10 display and GLES 2.0 context for off-screen rendering, driving a GLSurfaceView.Renderer
 * the way GLSurfaceView does.
 */
public class EglCore {
  private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
  private static final int EGL_OPENGL_ES2_BIT = 4;

  private final EGL10 egl;
  private final EGLDisplay display;
  private final EGLConfig config;
  private EGLContext context;
  private GLSurfaceView.Renderer renderer;
  private boolean surfaceCreated;

  /**
   * The context shares objects with the context current on this thread, if any, so a renderer
   * running on a GLSurfaceView's thread keeps its textures and shaders.
   */
  public EglCore() {
    egl = (EGL10) EGLContext.getEGL();
    display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
      throw new RuntimeException("Unable to initialize EGL display");
    }

    int[] attributes = {
        EGL10.EGL_RED_SIZE, 8,
        EGL10.EGL_GREEN_SIZE, 8,
        EGL10.EGL_BLUE_SIZE, 8,
        EGL10.EGL_ALPHA_SIZE, 8,
        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
        EGL10.EGL_NONE
    };
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] < 1) {
      throw new RuntimeException("No RGBA8888 ES2 EGL config");
    }
    config = configs[0];

    int[] contextAttributes = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
    context = egl.eglCreateContext(display, config, egl.eglGetCurrentContext(), contextAttributes);
    if (context == EGL10.EGL_NO_CONTEXT) {
      throw new RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
    }
  }

  public void setRenderer(GLSurfaceView.Renderer renderer) {
    this.renderer = renderer;
  }

  public GLSurfaceView.Renderer getRenderer() {
    return renderer;
  }

  /**
   * The GL10 handed to the renderer's callbacks: null, as the renderers drawn here are GLES 2.0
   * ones, which draw through android.opengl.GLES20.
   */
  public GL10 getGl() {
    return null;
  }

  public EGL10 getEgl() {
    return egl;
  }

  /** Returns EGL_NO_SURFACE when the device refuses the size. */
  public EGLSurface createPbufferSurface(int width, int height) {
    int[] attributes = { EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE };
    return egl.eglCreatePbufferSurface(display, config, attributes);
  }

  public void releaseSurface(EGLSurface surface) {
    egl.eglDestroySurface(display, surface);
  }

  public void makeCurrent(EGLSurface surface) {
    if (!egl.eglMakeCurrent(display, surface, surface, context)) {
      throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(egl.eglGetError()));
    }
  }

  public boolean swapBuffers(EGLSurface surface) {
    return egl.eglSwapBuffers(display, surface);
  }

  public boolean isCurrent(EGLSurface surface) {
    return context.equals(egl.eglGetCurrentContext())
        && surface.equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW));
  }

  /**
   * Draws one frame with the renderer on the current surface, calling onSurfaceCreated before the
   * first.
   */
  public void render() {
    if (!surfaceCreated) {
      renderer.onSurfaceCreated(getGl(), config);
      surfaceCreated = true;
    }
    renderer.onDrawFrame(getGl());
  }

  /** Destroys the context; the display stays initialized for other users on this process. */
  public void release() {
    if (context.equals(egl.eglGetCurrentContext())) {
      egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }
    egl.eglDestroyContext(display, context);
    context = EGL10.EGL_NO_CONTEXT;
  }
}
