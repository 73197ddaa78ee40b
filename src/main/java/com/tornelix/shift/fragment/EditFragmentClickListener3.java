package com.tornelix.shift.fragment;

import android.content.DialogInterface;

/**
 * Dialog click listener holding the fragment. The dialog and which, the clicked button or item
 * index, go straight to EditFragment._access$lambda$2.
 */
final class EditFragmentClickListener3 implements DialogInterface.OnClickListener {
  private final EditFragment fragment;

  private EditFragmentClickListener3(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static DialogInterface.OnClickListener obtain(EditFragment fragment) {
    return new EditFragmentClickListener3(fragment);
  }

  public static DialogInterface.OnClickListener lambdaFactory$(EditFragment fragment) {
    return EditFragmentClickListener3.obtain(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditFragment._access$lambda$2(this.fragment, dialog, which);
  }
}
