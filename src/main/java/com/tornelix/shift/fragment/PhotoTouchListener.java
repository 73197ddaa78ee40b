/*
 * Touch listener bound to one fragment, fixed at creation; each touch event and its view go to
 * EditFragment.onPhotoTouch.
 */
package com.tornelix.shift.fragment;

import android.view.MotionEvent;
import android.view.View;

final class PhotoTouchListener implements View.OnTouchListener {
  private final EditFragment fragment;

  private PhotoTouchListener(EditFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnTouchListener obtain(EditFragment fragment) {
    return new PhotoTouchListener(fragment);
  }

  public static View.OnTouchListener create(EditFragment fragment) {
    return PhotoTouchListener.obtain(fragment);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // The boolean from onPhotoTouch tells Android whether this view consumed the event.
    return EditFragment.onPhotoTouch(this.fragment, v, event);
  }
}
