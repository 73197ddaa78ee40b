/*
 * Checks HelpActivity's pager. With controls it shows an instructions text page followed by three
 * tutorial videos; without them it shows only the videos. The first test also acts out the host's
 * surface lifecycle on a video page, to see its media player start and then be released.
 */
package com.tornelix.shift.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;

import com.tornelix.shift.R;
import com.tornelix.shift.view.TutorialVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

  @Test public void instructionsPageThenThreeGestureVideos() {
    HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
    // One instructions page plus three videos.
    assertEquals(4, activity.pager.getAdapter().getCount());
    // the first page is the instructions, the next one the first video with its caption
    assertTrue(activity.pager.getChildAt(0) instanceof TextView);
    TutorialVideoView video = (TutorialVideoView) activity.pager.getChildAt(1);
    assertEquals(activity.getString(R.string.tutorial_video_1), ((TextView) video.findViewById(R.id.caption)).getText().toString());

    // The host hands the video its surface, then takes it away as the page goes.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(ReflectionHelpers.<String>getField(video, "videoUri"))),
        new ShadowMediaPlayer.MediaInfo(1000, 0));
    SurfaceTexture surface = new SurfaceTexture(0);
    // Playback starts as soon as the surface arrives.
    video.onSurfaceTextureAvailable(surface, 100, 100);
    MediaPlayer player = ReflectionHelpers.getField(video, "mediaPlayer");
    assertTrue(player.isPlaying());
    // Returning true lets TextureView release the surface itself. The END state shows the player
    // was released along with it.
    assertTrue(video.onSurfaceTextureDestroyed(surface));
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
  }

  @Test public void withoutControlsOnlyTheVideos() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
        .putExtra(HelpActivity.KEY_SHOW_CONTROLS, false);
    HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    // Without controls the instructions page is dropped, leaving the three videos, and the first
    // video moves to index 0.
    assertEquals(3, activity.pager.getAdapter().getCount());
    TutorialVideoView video = (TutorialVideoView) activity.pager.getChildAt(0);
    assertEquals(activity.getString(R.string.tutorial_video_1), ((TextView) video.findViewById(R.id.caption)).getText().toString());
  }
}
