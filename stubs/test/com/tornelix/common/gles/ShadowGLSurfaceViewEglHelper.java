// Stand-in for the GPU driver's GL object on GLSurfaceView's GL thread under Robolectric.
// Robolectric loads javax.microedition.khronos.opengles.GL in its sandbox but EGLContext (javax) in
// the plain class loader, so the two disagree on GL and EGLContext.getGL() cannot be linked from
// framework code: GLSurfaceView's EglHelper.createGL() hands out a GL10 whose calls do nothing.
package com.tornelix.common.gles;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowGLSurfaceViewEglHelper {
  private static final GL GL = (GL) Proxy.newProxyInstance(
      ShadowGLSurfaceViewEglHelper.class.getClassLoader(), new Class<?>[] { GL.class, GL10.class },
      (proxy, method, args) -> {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
      });

  @Implementation
  protected GL createGL() {
    return GL;
  }
}
