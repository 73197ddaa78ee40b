// Stand-in for the GPU's GLES 2.0 driver under Robolectric, on top of Robolectric's own GLES20
// shadow (object names, compile and link status): answers the integer queries the code reads.
// Every other GLES20 call does nothing; no pixels are computed (glReadPixels leaves the buffer as
// it is, glGetError reports no error).
package com.tornelix.common.gles;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Driver extends ShadowGLES20 {
  public static final int MAX_TEXTURE_SIZE = 4096;

  @Implementation
  protected static void glGetIntegerv(int pname, int[] params, int offset) {
    if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
      params[offset] = MAX_TEXTURE_SIZE;
    }
  }
}
