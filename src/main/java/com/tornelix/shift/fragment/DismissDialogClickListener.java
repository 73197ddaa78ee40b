/*
 * Stateless dialog click listener passing the dialog and button index to
 * EditFragment.dismissDialog.
 */
package com.tornelix.shift.fragment;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
  /**
   * One shared instance serves every caller, since it holds no fragment.
   */
  private static final DismissDialogClickListener instance = new DismissDialogClickListener();

  private DismissDialogClickListener() {
  }

  public static DialogInterface.OnClickListener create() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditFragment.dismissDialog(dialog, which);
  }
}
