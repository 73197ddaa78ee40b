package com.tornelix.shift.fragment;

import android.content.DialogInterface;

/**
 * Dialog click listener bound to one fragment. The dialog and the pressed button index go to
 * EditFragment._access$lambda$18 unchanged.
 */
final class EditFragmentClickListener19 implements DialogInterface.OnClickListener {
  private final EditFragment fragment;

  private EditFragmentClickListener19(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static DialogInterface.OnClickListener obtain(EditFragment fragment) {
    return new EditFragmentClickListener19(fragment);
  }

  public static DialogInterface.OnClickListener lambdaFactory$(EditFragment fragment) {
    return EditFragmentClickListener19.obtain(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditFragment._access$lambda$18(this.fragment, dialog, which);
  }
}
