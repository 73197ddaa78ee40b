package com.tornelix.shift.fragment;

import android.content.DialogInterface;

/**
 * Dialog click listener holding the fragment. The dialog and which, the clicked button or item
 * index, go straight to EditFragment.closeOnError.
 */
final class CloseOnErrorClickListener implements DialogInterface.OnClickListener {
  private final EditFragment fragment;

  private CloseOnErrorClickListener(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static DialogInterface.OnClickListener obtain(EditFragment fragment) {
    return new CloseOnErrorClickListener(fragment);
  }

  public static DialogInterface.OnClickListener create(EditFragment fragment) {
    return CloseOnErrorClickListener.obtain(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditFragment.closeOnError(this.fragment, dialog, which);
  }
}
