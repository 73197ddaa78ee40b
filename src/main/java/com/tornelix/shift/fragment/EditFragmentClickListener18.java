package com.tornelix.shift.fragment;

import android.content.DialogInterface;

final class EditFragmentClickListener18 implements DialogInterface.OnClickListener {
  /**
   * One shared instance serves every caller, because it captures no fragment or other state.
   */
  private static final EditFragmentClickListener18 instance = new EditFragmentClickListener18();

  private EditFragmentClickListener18() {
  }

  public static DialogInterface.OnClickListener lambdaFactory$() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditFragment._access$lambda$17(dialog, which);
  }
}
