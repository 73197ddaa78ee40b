package com.tornelix.common.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class GlUtil {

  /** Throws when GL reports an error for the given operation. */
  public static void checkGlError(String op) {
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
    }
  }

  public static float[] newIdentityMatrix() {
    float[] matrix = new float[16];
    Matrix.setIdentityM(matrix, 0);
    return matrix;
  }
}
