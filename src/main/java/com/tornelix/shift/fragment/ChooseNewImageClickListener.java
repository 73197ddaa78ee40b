package com.tornelix.shift.fragment;

import android.content.DialogInterface;

/**
 * Dialog click listener bound to one fragment. The dialog and the pressed button index go to
 * EditFragment.chooseNewImage unchanged.
 */
final class ChooseNewImageClickListener implements DialogInterface.OnClickListener {
  private final EditFragment fragment;

  private ChooseNewImageClickListener(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static DialogInterface.OnClickListener obtain(EditFragment fragment) {
    return new ChooseNewImageClickListener(fragment);
  }

  public static DialogInterface.OnClickListener create(EditFragment fragment) {
    return ChooseNewImageClickListener.obtain(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditFragment.chooseNewImage(this.fragment, dialog, which);
  }
}
