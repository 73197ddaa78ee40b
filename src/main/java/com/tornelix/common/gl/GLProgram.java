/*
 * Wraps one GLES 2.0 shader program. The constructor creates the program, compiles the vertex and
 * fragment sources, and attaches both shaders. Callers then bind attributes, link, and use the
 * program for drawing. Attribute locations are assigned from the order in which names are added,
 * so the same list serves both binding and lookup.
 */
package com.tornelix.common.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GLProgram extends GLObject {
  private static final String TAG = GLProgram.class.getSimpleName();

  int mProgram;
  int mVertexShader;
  int mFragmentShader;

  List<String> mAttributes = new ArrayList<>();

  public GLProgram(String vertex, String fragment) {
    mProgram = GLES20.glCreateProgram();
    glCheckError("glCreateProgram");

    mVertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
    mFragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);

    GLES20.glAttachShader(mProgram, mVertexShader);
    glCheckError("glAttachShader");
    GLES20.glAttachShader(mProgram, mFragmentShader);
    glCheckError("glAttachShader");
  }

  /**
   * Attributes bound with addAttribute only take effect at link time, so they must be added before
   * this call. The shader objects are deleted only when linking succeeds. On failure they are
   * kept, so their info logs can still be read.
   */
  public boolean link() {
    glCheckError("GLObject.link()");
    GLES20.glLinkProgram(mProgram);
    glCheckError("glLinkProgram");
    GLES20.glValidateProgram(mProgram);
    glCheckError("glValidateProgram");

    int[] linkStatus = new int[1];
    GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
    glCheckError("glGetProgramiv");
    boolean ok = linkStatus[0] != 0;
    if (ok && mVertexShader > 0) {
      GLES20.glDeleteShader(mVertexShader);
      glCheckError("glDeleteShader(vertexShader)");
    }
    if (ok && mFragmentShader > 0) {
      GLES20.glDeleteShader(mFragmentShader);
      glCheckError("glDeleteShader(fragmentShader)");
    }
    return ok;
  }

  public void use() {
    GLES20.glUseProgram(mProgram);
    glCheckError("glUseProgram");
  }

  /**
   * Each new name is bound to its position in the list, so the first name added gets location 0
   * and the second gets 1. A name that is already present is ignored and keeps its location.
   */
  public void addAttribute(String name) {
    if (!mAttributes.contains(name)) {
      mAttributes.add(name);
      GLES20.glBindAttribLocation(mProgram, mAttributes.indexOf(name), name);
      glCheckError("glBindAttributeLocation(" + name + ")");
    }
  }

  /**
   * Returns the location assigned by addAttribute, or -1 for a name that was never added.
   */
  public int getAttributeIndex(String name) {
    return mAttributes.indexOf(name);
  }

  public int getUniformIndex(String name) {
    return GLES20.glGetUniformLocation(mProgram, name);
  }

  public String getProgramLog() {
    return getInfoLog(mProgram);
  }

  public String getVertexShaderLog() {
    return GLES20.glGetShaderInfoLog(mVertexShader);
  }

  public String getFragmentShaderLog() {
    return GLES20.glGetShaderInfoLog(mFragmentShader);
  }

  /**
   * Returns null rather than an empty string when the program has no log.
   */
  private String getInfoLog(int object) {
    int[] infoLen = new int[1];
    GLES20.glGetProgramiv(object, GLES20.GL_INFO_LOG_LENGTH, infoLen, 0);
    if (infoLen[0] < 1) {
      return null;
    }
    return GLES20.glGetProgramInfoLog(object);
  }

  /**
   * Returns 0 when the shader cannot be created or fails to compile. On a compile failure the
   * compiler log goes to the error log and the shader is deleted first.
   */
  private int loadShader(int type, String shaderCode) {
    int shader = GLES20.glCreateShader(type);
    if (shader != 0) {
      GLES20.glShaderSource(shader, shaderCode);
      glCheckError("glShaderSource");
      GLES20.glCompileShader(shader);
      glCheckError("glCompileShader");
      int[] compiled = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
      glCheckError("glGetShaderiv");
      if (compiled[0] == 0) {
        Log.e(TAG, "Could not compile shader " + type + ":");
        Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        glCheckError("glDeleteShader");
        shader = 0;
      }
    }
    return shader;
  }
}
