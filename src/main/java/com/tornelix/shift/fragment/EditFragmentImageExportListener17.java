package com.tornelix.shift.fragment;

import android.graphics.Bitmap;

import com.tornelix.common.renderer.PhotoRenderer;

/**
 * Export callback bound to one fragment. The exported bitmap goes to
 * EditFragment._access$lambda$16 exactly as received, with no null check here.
 */
final class EditFragmentImageExportListener17 implements PhotoRenderer.OnImageExportListener {
  private final EditFragment fragment;

  private EditFragmentImageExportListener17(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static PhotoRenderer.OnImageExportListener obtain(EditFragment fragment) {
    return new EditFragmentImageExportListener17(fragment);
  }

  public static PhotoRenderer.OnImageExportListener lambdaFactory$(EditFragment fragment) {
    return EditFragmentImageExportListener17.obtain(fragment);
  }

  @Override
  public void onImageExported(Bitmap bitmap) {
    EditFragment._access$lambda$16(this.fragment, bitmap);
  }
}
