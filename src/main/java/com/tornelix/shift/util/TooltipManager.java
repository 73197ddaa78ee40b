package com.tornelix.shift.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks which tooltips have already been shown, persisted across launches in private preferences,
 * and which are currently on screen, kept in memory only. Tooltips are identified by name
 * throughout.
 */
public class TooltipManager {

  public static final int DISMISS_TIMEOUT = 0;
  public static final int DISMISS_PRESSED = 1;
  public static final int DISMISS_USER_ACTION = 2;
  public static final int DISMISS_HIDING_ALL = 3;
  public static final int DISMISS_NEVER_SHOWN = 4;
  private static final String PREFERENCE_NAME = "com.tornelix.shift_tooltips";
  private Context context;
  private SharedPreferences preferences;
  /**
   * Keyed by tooltip name. An entry stays until its fade-out finishes, not when the hide starts.
   */
  private Map<String, Tooltip> visibleTips;

  public TooltipManager(Context context) {
    this.context = context;
    this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    this.visibleTips = new HashMap<>();
  }

  public boolean tooltipsVisible() {
    return !visibleTips.isEmpty();
  }

  public String getKeyForName(String tooltipName) {
    // For example, "brush" is stored under "brush_was_shown".
    return tooltipName + "_was_shown";
  }

  public boolean isShowing(String tooltipName) {
    return visibleTips.containsKey(tooltipName);
  }

  public void markTooltipShown(String tooltipName) {
    // apply() writes asynchronously, but later reads through this same SharedPreferences see the
    // new value right away.
    preferences.edit().putBoolean(getKeyForName(tooltipName), true).apply();
  }

  public boolean shouldShowTooltip(String tooltipName) {
    return !preferences.getBoolean(getKeyForName(tooltipName), false);
  }

  /**
   * reveal a tooltip, the time that the tooltip is visible for determined by duration.
   *
   * @param fragment    a fragment context used to determine when to actually display the tooltip.
   * @param name        the name or identifier of this tooltip, used to generate keys for tracking if
   *                    this tooltip has been shown.
   * @param tool        the view containing the tooltip. this view will be informed of the current
   *                    hiding location when calling {@link OnTooltipDismissListener#onTooltipDismiss(View, int)}.
   * @param duration    the length of time this tooltip should be visible.
   * @param gravity     the position the tooltip so that it appears it was popped up from the tooltip
   *                    location.
   */
  public void showTooltip(final Fragment fragment, final String name, final View tool, final long duration, int gravity) {
    showTooltip(fragment, name, tool, duration, gravity, null);
  }

  /**
   * reveal a tooltip, the time that the tooltip is visible for determined by duration.
   *
   * @param fragment    a fragment context used to determine when to actually display the tooltip.
   * @param name        the name or identifier of this tooltip, used to generate keys for tracking if
   *                    this tooltip has been shown.
   * @param tool        the view containing the tooltip. this view will be informed of the current
   *                    hiding location when calling {@link TooltipManager.OnTooltipDismissListener#onTooltipDismiss(View, int)}.
   * @param duration    the length of time this tooltip should be visible.  a duration of -1 indicates
   *                    no timeout, and a duration of 0 will still show the tooltip, but it will immediately
   *                    begin fading back out.
   * @param gravity     the position the tooltip so that it appears it was popped up from the tooltip
   *                    location.
   * @param onDismiss   a {@link OnTooltipDismissListener} notified when this tooltip has been
   *                    dismissed.
   */
  public void showTooltip(Fragment fragment, String name, View tool, long duration, int gravity, OnTooltipDismissListener onDismiss) {
    showTooltip(fragment, name, tool, duration, gravity, false, onDismiss);
  }

  /**
   * reveal a tooltip, the time that the tooltip is visible for determined by duration.
   *
   * @param fragment    a fragment context used to determine when to actually display the tooltip.
   * @param name        the name or identifier of this tooltip, used to generate keys for tracking if
   *                    this tooltip has been shown.
   * @param view        the view containing the tooltip. this view will be informed of the current
   *                    hiding location when calling {@link TooltipManager.OnTooltipDismissListener#onTooltipDismiss(View, int)}.
   * @param duration    the length of time this tooltip should be visible.  a duration of -1 indicates
   *                    no timeout, and a duration of 0 will still show the tooltip, but it will immediately
   *                    begin fading back out.
   * @param gravity     the position the tooltip so that it appears it was popped up from the tooltip
   *                    location.
   * @param force       show the tooltip, even if it's been shown previously.
   * @param onDismiss   a {@link OnTooltipDismissListener} notified when this tooltip has been
   *                    dismissed.
   */
  public void showTooltip(final Fragment fragment, final String name, final View view, final long duration, int gravity, boolean force, OnTooltipDismissListener onDismiss) {
    // Returning here means the listener is not notified at all, unlike the never-shown case below.
    if (!fragment.isResumed()) {
      // don't show a tooltip if the fragment isn't resumed.
      return;
    }

    if (force || shouldShowTooltip(name)) {
      // Marked before any animation runs, so a tooltip counts as shown even if it is dismissed or
      // interrupted straight away.
      markTooltipShown(name);
      final Tooltip tip = new Tooltip(name, view, onDismiss);
      // A second show under the same name replaces the earlier entry.
      visibleTips.put(name, tip);

      // This replaces any click listener already set on the view.
      view.setOnClickListener((pressedView) -> hideTooltip(tip, DISMISS_PRESSED));

      view.setVisibility(View.VISIBLE);
      // Start fully transparent so the alpha animation fades in from nothing.
      view.setAlpha(0f);

      List<Animator> anims = new ArrayList<>();
      anims.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));

      // Each gravity slides the view 20 px in from that side to its resting position. Any other
      // gravity only fades. The slide always ends at translation 0, overwriting any earlier
      // translation.
      switch (gravity) {
        case Gravity.LEFT:
          anims.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -20f, 0f));
          break;
        case Gravity.RIGHT:
          anims.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 20f, 0f));
          break;
        case Gravity.TOP:
          anims.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -20f, 0f));
          break;
        case Gravity.BOTTOM:
          anims.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 20f, 0f));
          break;
      }

      AnimatorSet s = new AnimatorSet();
      s.playTogether(anims);
      s.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator anim) {
          // Any negative duration means no timeout. The timer starts only after the fade-in ends,
          // so the total time on screen is the fade time plus duration.
          if (duration > -1) {
            ViewCompat.postOnAnimationDelayed(view, () -> {
              // The timed hide is skipped if the fragment has paused or the view was hidden some
              // other way. The tip then stays in visibleTips until hidden explicitly.
              if (fragment.isResumed()) {
                // A later showing under the same name has its own timer.
                if (view.getVisibility() == View.VISIBLE && visibleTips.get(name) == tip) {
                  hideTooltip(tip, DISMISS_TIMEOUT);
                }
              }
            }, duration);
          }
        }

        @Override
        public void onAnimationCancel(Animator anim) {

        }

        @Override
        public void onAnimationRepeat(Animator anim) {

        }
      });
      s.start();
    } else {
      // Called synchronously, before this method returns, so callers can chain to the next step.
      if (onDismiss != null) {
        onDismiss.onTooltipDismiss(view, DISMISS_NEVER_SHOWN);
      }
    }
  }

  public void hideAllTooltips() {
    if (!visibleTips.isEmpty()) {
      // The loop does not modify the map because hideTooltip removes entries only in its end
      // action, after the fade.
      for (Tooltip tip : visibleTips.values()) {
        hideTooltip(tip, DISMISS_HIDING_ALL);
      }
    }
  }

  /**
   * Does nothing if no tooltip with this name is visible.
   */
  public void hideTooltip(String tooltipName, final int reason) {
    Tooltip tip = visibleTips.get(tooltipName);
    if (tip != null) {
      hideTooltip(tip, reason);
    }
  }

  /**
   * Fades the view out. Removal from visibleTips, GONE visibility and the listener call all wait
   * until the fade completes.
   */
  public void hideTooltip(final Tooltip tip, final int reason) {
    if (isShowing(tip.name)) {
      ViewCompat.animate(tip.view)
          .alpha(0f)
          .withEndAction(() -> {
            visibleTips.remove(tip.name);
            // GONE rather than INVISIBLE so the hidden tooltip takes no layout space.
            tip.view.setVisibility(View.GONE);
            if (tip.onDismiss != null) {
              tip.onDismiss.onTooltipDismiss(tip.view, reason);
            }
          }).start();
    }
  }

  class Tooltip {

    String name;
    View view;
    OnTooltipDismissListener onDismiss;

    private Tooltip(String name, View view, OnTooltipDismissListener onDismiss) {
      this.name = name;
      this.view = view;
      this.onDismiss = onDismiss;
    }
  }

  public interface OnTooltipDismissListener {

    /**
     * this method is called as a result of {@link #showTooltip(Fragment, String, View, long, int)}
     * and variants.
     *
     * @param tooltipView the view containing the tooltip.
     * @param reason      why this tooltip dismissed.
     */
    void onTooltipDismiss(View tooltipView, int reason);
  }
}
