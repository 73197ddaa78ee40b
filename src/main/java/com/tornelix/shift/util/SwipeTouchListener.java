/*
 * Lets the user drag a child view, found by id inside the touched view, up in vertical mode or
 * left in horizontal mode. It dismisses the child when dragged past half the view's size or flung,
 * and otherwise animates it back. Down records the start point and gets a velocity tracker only if
 * canDismiss allows. A null tracker makes later events of that gesture do nothing. Move starts
 * swiping once the drag passes the touch slop mostly along the main axis, then cancels the view's
 * own touch handling and translates the child. Up decides, animates, and calls onDismiss when the
 * dismiss animation ends; up and cancel both reset per-gesture state.
 */
package com.tornelix.shift.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;

public class SwipeTouchListener implements View.OnTouchListener {
  public static final int ORIENTATION_VERTICAL = 0;
  public static final int ORIENTATION_HORIZONTAL = 1;
  /**
   * Touch slop in pixels; the drag along the main axis must exceed it before swiping starts.
   */
  private int mSlop;
  private int mMinFlingVelocity;
  private int mMaxFlingVelocity;
  /**
   * Duration for both the dismiss and snap-back animations, from the platform's short animation
   * time.
   */
  private long mAnimationTime;

  private View mView;
  private DismissCallbacks mCallbacks;
  /**
   * Starts at 1 so the size is read on the first touch, when the view is more likely laid out.
   */
  private int mViewSize = 1;

  private float mDownX;
  private float mDownY;
  private float mTranslationX;
  private float mTranslationY;

  private boolean mSwiping;
  /**
   * Subtracted from the drag so the child starts moving from zero at the slop point instead of
   * jumping.
   */
  private int mSwipingSlop;
  private VelocityTracker mVelocityTracker;
  /**
   * Opaque value passed back unchanged to canDismiss and onDismiss.
   */
  private Object mToken;
  private int mOrientation = ORIENTATION_VERTICAL;

  private int mAnimateViewId;

  public SwipeTouchListener(View view, int animateViewId, Object token, int orientation, DismissCallbacks callbacks) {
    ViewConfiguration vc = ViewConfiguration.get(view.getContext());
    mSlop = vc.getScaledTouchSlop();
    // Requires a fling 16 times faster than the platform minimum, so slow releases fall back to
    // the distance rule.
    mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
    mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    mAnimationTime = view.getContext().getResources().getInteger(
        android.R.integer.config_shortAnimTime);
    mView = view;
    mAnimateViewId = animateViewId;
    mToken = token;
    mOrientation = orientation;
    mCallbacks = callbacks;
  }

  private boolean isVertical() {
    return mOrientation == ORIENTATION_VERTICAL;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // offset because the view is translated during swipe
    motionEvent.offsetLocation(mTranslationX, mTranslationY);

    // Re-reads height or width until the view reports at least 2, covering touches before layout.
    if (mViewSize < 2) {
      mViewSize = isVertical() ? mView.getHeight() : mView.getWidth();
    }

    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        mDownX = motionEvent.getRawX();
        mDownY = motionEvent.getRawY();
        // Without a tracker the gesture is ignored to its end, which is how canDismiss vetoes a
        // swipe.
        if (mCallbacks.canDismiss(mToken)) {
          mVelocityTracker = VelocityTracker.obtain();
          mVelocityTracker.addMovement(motionEvent);
        }
        // Returning false leaves the down event to the view, so clicks and presses still work.
        return false;
      }

      case MotionEvent.ACTION_UP: {
        if (mVelocityTracker == null) {
          break;
        }

        // Negative for an upward or leftward drag, the only direction that can dismiss.
        float delta = isVertical() ? (motionEvent.getRawY() - mDownY) : (motionEvent.getRawX() - mDownX);
        mVelocityTracker.addMovement(motionEvent);
        // Velocities are in pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        float velocityY = mVelocityTracker.getYVelocity();
        float velocityX = mVelocityTracker.getXVelocity();
        float mainVelocity = isVertical() ? velocityY : velocityX;
        float secondaryVelocity = isVertical() ? velocityX : velocityY;

        boolean dismiss = false;
        // Integer half of the size: for a height of 400, an upward drag of more than 200 pixels
        // dismisses.
        if (-delta > mViewSize / 2 && mSwiping) {
          dismiss = true;
        } else if (mMinFlingVelocity <= Math.abs(mainVelocity) && Math.abs(mainVelocity) <= mMaxFlingVelocity
            && Math.abs(secondaryVelocity) < Math.abs(mainVelocity) && mSwiping) {
          // A fling dismisses only when its velocity points the same way as the net drag.
          dismiss = (mainVelocity < 0) == (delta < 0);
        }
        if (dismiss) {
          // dismiss
          View slidingView = view.findViewById(mAnimateViewId);
          if (slidingView != null) {
            ViewPropertyAnimator animate = slidingView
                .animate();
            if (isVertical()) {
              animate.translationY(-mViewSize);
            } else {
              animate.translationX(-mViewSize);
            }
            animate.setDuration(mAnimationTime)
                .setListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    // Passes the listener's own view, not the animated child.
                    mCallbacks.onDismiss(mView, mToken);
                  }
                });
          }
        } else if (mSwiping) {
          // cancel
          View slidingView = view.findViewById(mAnimateViewId);
          if (slidingView != null) {
            slidingView.animate()
                .translationY(0)
                .translationX(0)
                .setDuration(mAnimationTime)
                .setListener(null);
          }
        }
        // The tracker is recycled to the platform pool and cleared, so a new down must obtain
        // another.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mTranslationY = 0;
        mTranslationX = 0;
        mDownX = 0;
        mDownY = 0;
        mSwiping = false;
        break;
      }

      case MotionEvent.ACTION_CANCEL: {
        if (mVelocityTracker == null) {
          break;
        }

        View slidingView = view.findViewById(mAnimateViewId);
        if (slidingView != null) {
          slidingView.animate()
              .translationY(0)
              .translationX(0)
              .setDuration(mAnimationTime)
              .setListener(null);
        }
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mTranslationY = 0;
        mTranslationX = 0;
        mDownX = 0;
        mDownY = 0;
        mSwiping = false;
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        if (mVelocityTracker == null) {
          break;
        }

        mVelocityTracker.addMovement(motionEvent);
        float deltaX = motionEvent.getRawX() - mDownX;
        float deltaY = motionEvent.getRawY() - mDownY;

        float mainDelta = isVertical() ? deltaY : deltaX;
        float secondaryDelta = isVertical() ? deltaX : deltaY;

        // Swiping starts only for a drag beyond the slop that is less than half as far across; 40
        // up and 15 sideways qualifies, 40 up and 25 sideways does not.
        if (-mainDelta > mSlop && Math.abs(secondaryDelta) < Math.abs(mainDelta) / 2) {
          mSwiping = true;
          mSwipingSlop = mSlop;
          // Keeps the parent from taking the gesture, for example to scroll, once swiping has
          // begun.
          mView.getParent().requestDisallowInterceptTouchEvent(true);

          // Cancel the view's own touch handling
          MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
          // The cancel keeps the pointer index bits so it matches the pointer that triggered it.
          cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
              (motionEvent.getActionIndex()
                  << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
          // Cancelling the view's own handling stops a press or click from firing after the swipe.
          mView.onTouchEvent(cancelEvent);
          cancelEvent.recycle();
        }

        if (mSwiping) {
          // Stored so the next event is offset by the same amount at the top of onTouch.
          mTranslationY = deltaY;
          mTranslationX = deltaX;
          View slidingView = (view.findViewById(mAnimateViewId));
          if (slidingView != null) {
            if (isVertical()) {
              // Clamped at 0, so with slop 8 a drag of -50 moves the child to -42 and a downward
              // drag leaves it in place.
              slidingView.setTranslationY(Math.min(0, mainDelta + mSwipingSlop));
            } else {
              slidingView.setTranslationX(Math.min(0, mainDelta + mSwipingSlop));
            }
            // Consuming the move while the child follows the finger keeps the view from handling
            // it too.
            return true;
          }
        }
        break;
      }
    }
    return false;
  }


  /**
   * The callback interface used by {@link SwipeTouchListener} to inform its client
   * about a successful dismissal of the view for which it was created.
   */
  public interface DismissCallbacks {
    /**
     * Called to determine whether the view can be dismissed.
     */
    boolean canDismiss(Object token);

    /**
     * Called when the view has been dismissed.
     */
    void onDismiss(View view, Object token);
  }
}
