package com.tornelix.shift.fragment;

import android.view.View;

import com.tornelix.shift.util.TooltipManager;

/**
 * Tooltip dismiss callback bound to one fragment. The dismissed view and its tooltip id are passed
 * unchanged to EditFragment._access$lambda$28.
 */
final class EditFragmentTooltipDismissListener29 implements TooltipManager.OnTooltipDismissListener {
  private final EditFragment fragment;

  private EditFragmentTooltipDismissListener29(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static TooltipManager.OnTooltipDismissListener obtain(EditFragment fragment) {
    return new EditFragmentTooltipDismissListener29(fragment);
  }

  public static TooltipManager.OnTooltipDismissListener lambdaFactory$(EditFragment fragment) {
    return EditFragmentTooltipDismissListener29.obtain(fragment);
  }

  @Override
  public void onTooltipDismiss(View v, int tooltipId) {
    EditFragment._access$lambda$28(this.fragment, v, tooltipId);
  }
}
