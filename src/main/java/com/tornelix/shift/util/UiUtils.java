/*
 * Builds an error alert dialog from a string resource; callers must still show it.
 */
package com.tornelix.shift.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tornelix.shift.R;

public class UiUtils {

  /**
   * The message is a string resource id, and click handles the single OK button.
   */
  public static Dialog makeError(Context context, int message, DialogInterface.OnClickListener click) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.error)
        .setMessage(message)
        .setNeutralButton(android.R.string.ok, click)
        .create();
  }

}
