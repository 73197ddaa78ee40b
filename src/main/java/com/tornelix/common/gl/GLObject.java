package com.tornelix.common.gl;

/**
 * Base class for OpenGL objects, with some helper methods for debugging.
 */
public class GLObject {
  private static final String TAG = GLObject.class.getSimpleName();

  /**
   * Shared by subclasses so each GL call can be checked by the name of the operation it follows.
   */
  public static void glCheckError(String op) {
    GlUtil.checkGlError(op);
  }
}
