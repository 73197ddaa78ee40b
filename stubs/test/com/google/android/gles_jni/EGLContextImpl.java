// Stand-in for the GPU's EGL driver: an EGL context (see EGLImpl here). Replaces android-all's class
// of the same name on the test class path, which builds a GL object that loads native code.
// getGL() has no GL object to give (GLSurfaceView gets one from ShadowGLSurfaceViewEglHelper).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
  long mEGLContext;

  public EGLContextImpl(long context) {
    mEGLContext = context;
  }

  @Override
  public GL getGL() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(mEGLContext);
  }
}
