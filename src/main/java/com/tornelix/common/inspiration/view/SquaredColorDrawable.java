package com.tornelix.common.inspiration.view;

import android.graphics.drawable.ColorDrawable;

/**
 * A plain colour placeholder whose intrinsic size is the image's, so a view that keeps the
 * drawable's aspect ratio is sized like the image before it arrives. The colour is taken as RGB
 * (0x333333) and drawn opaque.
 */
public class SquaredColorDrawable extends ColorDrawable {
  private final int width;
  private final int height;

  public SquaredColorDrawable(int color, int width, int height) {
    super(0xff000000 | color);
    this.width = width;
    this.height = height;
  }

  @Override
  public int getIntrinsicWidth() {
    return width;
  }

  @Override
  public int getIntrinsicHeight() {
    return height;
  }
}
