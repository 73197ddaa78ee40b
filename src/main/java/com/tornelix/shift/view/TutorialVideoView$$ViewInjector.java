/*
 * Binds the video TextureView and caption TextView of a TutorialVideoView by id, and reset nulls
 * both fields again.
 */
package com.tornelix.shift.view;

import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tornelix.shift.R;

public class TutorialVideoView$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, TutorialVideoView target, Object source) {
    View view;
    // findRequiredView uses the quoted field description in the error it raises when the id is
    // absent.
    view = finder.findRequiredView(source, R.id.video, "field 'videoTexture'");
    target.videoTexture = (TextureView) view;
    view = finder.findRequiredView(source, R.id.caption, "field 'captionView'");
    target.captionView = (TextView) view;
  }

  public static void reset(TutorialVideoView target) {
    target.videoTexture = null;
    target.captionView = null;
  }

}
