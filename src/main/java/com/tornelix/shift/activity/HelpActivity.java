/*
 * Shows a help dialog: a sized window holding a swipeable pager of tutorial pages with a line
 * indicator under it. onCreate logs a screen view, sizes the window from dimension resources,
 * binds the views, then builds the inner adapter from the show_controls intent extra and hands the
 * pager to the indicator. The adapter maps each pager position to either the instructions layout
 * or a looping gesture video with a caption, and skips the instructions page when controls are
 * hidden.
 */
package com.tornelix.shift.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tornelix.shift.R;
import com.tornelix.shift.ShiftApp;
import com.tornelix.shift.view.TutorialVideoView;
import com.viewpagerindicator.LinePageIndicator;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HelpActivity extends FragmentActivity {

  /**
   * Intent extra read as a boolean; when it is absent it defaults to true, so the instructions
   * page is shown.
   */
  public static final String KEY_SHOW_CONTROLS = "show_controls";

  @InjectView(R.id.pager) ViewPager pager;
  @InjectView(R.id.indicator) LinePageIndicator indicator;

  HelpViewAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);
    CalligraphyConfig.initDefault("fonts/avenir-light.otf", R.attr.fontPath);

    Tracker tracker = ShiftApp.get().getTracker();
    tracker.setScreenName(HelpActivity.class.getName());
    tracker.send(new HitBuilders.AppViewBuilder().build());

    int height = getResources().getDimensionPixelSize(R.dimen.help_dialog_height);
    int width = getResources().getDimensionPixelOffset(R.dimen.help_dialog_width);

    getWindow().getAttributes().height = height;
    getWindow().getAttributes().width = width;
    boolean showControls = getIntent().getBooleanExtra(KEY_SHOW_CONTROLS, true);
    // Binding has to happen before the pager and indicator are used on the next lines, or both
    // fields would still be null.
    ButterKnife.inject(this);
    adapter = new HelpViewAdapter(showControls);
    pager.setAdapter(adapter);
    indicator.setViewPager(pager);
  }

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(new CalligraphyContextWrapper(newBase));
  }

  /** Inflates the video views. **/
  class HelpViewAdapter extends PagerAdapter {
    private boolean showControls;

    HelpViewAdapter(boolean showControls) {
      this.showControls = showControls;
    }

    @Override public int getCount() {
      return showControls ? 4 : 3;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view.equals(object);
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

      // Offset position by 1 if no controls are shown.
      int adjPosition = position;
      // Hiding controls drops page 0, so positions shift up by one: with controls off, positions
      // 0, 1 and 2 become videos 1, 2 and 3; with them on, 0 is the instructions page and 1 to 3
      // are the videos.
      if (!showControls) {
        adjPosition++;
      }

      View v;
      // Show the layout with instructions on the first page.
      if (adjPosition == 0) {
        v = LayoutInflater.from(HelpActivity.this).inflate(R.layout.view_tutorial, container, false);
      } else {
        String videoUri;
        String caption;
        switch (adjPosition) {
          case 1:
            videoUri = "android.resource://" + getPackageName() + "/raw/gesture_loop_1";
            caption = getString(R.string.tutorial_video_1);
            break;
          case 2:
            videoUri = "android.resource://" + getPackageName() + "/raw/gesture_loop_2";
            caption = getString(R.string.tutorial_video_2);
            break;
          // Given getCount, only adjusted position 3 reaches this branch.
          default:
            videoUri = "android.resource://" + getPackageName() + "/raw/gesture_loop_3";
            caption = getString(R.string.tutorial_video_3);
            break;
        }
        v = new TutorialVideoView(HelpActivity.this, videoUri, caption);
        // The tag holds the raw pager position, not the adjusted one, and only video pages get a
        // tag.
        v.setTag(position);
      }

      container.addView(v);
      return v;
    }
  }
}
