/*
 * Creates a 2D GL texture from a bitmap, or wraps an existing texture id, and binds it for
 * drawing. The bitmap is first rescaled to power-of-two sides, capped at the device's maximum
 * texture size. It is then uploaded on texture unit 0 with mirrored-repeat wrapping and linear
 * filtering.
 */
package com.tornelix.common.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.tornelix.common.util.BitmapUtils;

/**
 * Helper class for managing an OpenGL texture.
 */
public class GLTexture extends GLObject {

  private int textureId;

  public GLTexture(int textureId) {
    this.textureId = textureId;
  }

  public GLTexture(Bitmap bitmap) {
    glCheckError("GLTexture()");

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    glCheckError("glActiveTexture");

    int textures[] = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    glCheckError("glGenTextures");

    textureId = textures[0];

    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    glCheckError("glBindTexture");

    // Set repeat mode
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);

    // Set scaling mode
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

    glCheckError("glTextParameri's");

    // Load texture from bitmap
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, checkPowerOf2(bitmap), 0);
    glCheckError("GLUtils.texImage2D");
  }

  /**
   * Make sure the image's width and height are powers of 2.
   */
  private Bitmap checkPowerOf2(Bitmap orig) {
    double w = orig.getWidth();
    double h = orig.getHeight();

    // Rounds up to a power of two. A width of 300 gives log2(299) ≈ 8.2, floored to 8, plus 1, so
    // 2^9 = 512. A width of 256 gives log2(255) ≈ 7.99, floored to 7, plus 1, so it stays 256.
    int newWidth = (int) Math.pow(2, Math.floor((Math.log(w - 1) / Math.log(2)) + 1));
    int newHeight = (int) Math.pow(2, Math.floor((Math.log(h - 1) / Math.log(2)) + 1));

    int maxTextureSize[] = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

    // Clamping keeps the upload within the device limit, so a side can end up smaller than the
    // original.
    newWidth = Math.min(newWidth, maxTextureSize[0]);
    newHeight = Math.min(newHeight, maxTextureSize[0]);

    return BitmapUtils.createScaledBitmapWithBackouts(orig, newWidth, newHeight);
  }

  /**
   * Binding 0 on GL_TEXTURE_2D unbinds any texture from the active texture unit.
   */
  public void useDefaultTexture() {
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
  }

  public void use() {
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
  }

  public int getTextureId() {
    return textureId;
  }
}
