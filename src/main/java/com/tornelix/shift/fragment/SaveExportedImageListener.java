package com.tornelix.shift.fragment;

import android.graphics.Bitmap;

import com.tornelix.common.renderer.PhotoRenderer;

/**
 * Export callback bound to one fragment. The exported bitmap goes to
 * EditFragment.saveExportedImage exactly as received, with no null check here.
 */
final class SaveExportedImageListener implements PhotoRenderer.OnImageExportListener {
  private final EditFragment fragment;

  private SaveExportedImageListener(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static PhotoRenderer.OnImageExportListener obtain(EditFragment fragment) {
    return new SaveExportedImageListener(fragment);
  }

  public static PhotoRenderer.OnImageExportListener create(EditFragment fragment) {
    return SaveExportedImageListener.obtain(fragment);
  }

  @Override
  public void onImageExported(Bitmap bitmap) {
    EditFragment.saveExportedImage(this.fragment, bitmap);
  }
}
