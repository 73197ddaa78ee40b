package com.tornelix.shift.fragment;

import android.view.View;

import com.tornelix.shift.util.TooltipManager;

/**
 * Tooltip dismiss callback bound to one fragment. The dismissed view and its tooltip id are passed
 * unchanged to EditFragment.onGestureTooltipDismissed.
 */
final class GestureTooltipDismissListener implements TooltipManager.OnTooltipDismissListener {
  private final EditFragment fragment;

  private GestureTooltipDismissListener(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static TooltipManager.OnTooltipDismissListener obtain(EditFragment fragment) {
    return new GestureTooltipDismissListener(fragment);
  }

  public static TooltipManager.OnTooltipDismissListener create(EditFragment fragment) {
    return GestureTooltipDismissListener.obtain(fragment);
  }

  @Override
  public void onTooltipDismiss(View v, int tooltipId) {
    EditFragment.onGestureTooltipDismissed(this.fragment, v, tooltipId);
  }
}
