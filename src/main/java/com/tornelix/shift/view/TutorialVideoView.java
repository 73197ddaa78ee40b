/*
 * A vertical layout that shows a caption over a video looping on a TextureView. The constructor
 * inflates the layout, binds the views, sets the caption and registers the view as the texture's
 * listener. Playback starts only when the surface texture becomes available. When the surface is
 * destroyed, the player and surface are released. A size change makes the video area square.
 */
package com.tornelix.shift.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tornelix.shift.R;

import java.io.IOException;

public class TutorialVideoView extends LinearLayout implements TextureView.SurfaceTextureListener,
    MediaPlayer.OnVideoSizeChangedListener {

  private static final String TAG = TutorialVideoView.class.getSimpleName();

  private MediaPlayer mediaPlayer;
  private Surface videoSurface;
  private String videoUri;
  @InjectView(R.id.video) TextureView videoTexture;
  @InjectView(R.id.caption) TextView captionView;
  private String caption;

  public TutorialVideoView(Context context, String uri, String text) {
    super(context);
    setOrientation(VERTICAL);
    videoUri = uri;
    caption = text;

    LayoutInflater.from(context).inflate(R.layout.view_tutorial_video, this, true);
    ButterKnife.inject(this);

    captionView.setText(caption);
    videoTexture.setSurfaceTextureListener(this);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // The surface may become available again, so any earlier player is freed before a new one is
    // made.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }

    // MediaPlayer draws into a Surface, so the texture is wrapped in one.
    videoSurface = new Surface(surface);

    mediaPlayer = new MediaPlayer();
    try {
      mediaPlayer.setDataSource(getContext(), Uri.parse(videoUri));
      mediaPlayer.setSurface(videoSurface);
      // prepare blocks the calling thread until the media is ready to play.
      mediaPlayer.prepare();
      mediaPlayer.setLooping(true);
      mediaPlayer.setOnVideoSizeChangedListener(this);
      mediaPlayer.start();
    } catch (IOException e) {
      // On failure only the caption shows, and the unstarted player is still released when the
      // surface is destroyed.
      Log.e(TAG, "Failed to play video", e);
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Playback stops with the surface; a new surface makes a new player. Returning true lets the
    // view release the surface texture.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
      videoSurface.release();
    }
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    ViewGroup.LayoutParams params = videoTexture.getLayoutParams();
    // The height is copied from the current width whatever the video's own size, so a width of 720
    // gives a height of 720.
    params.height = videoTexture.getWidth();
    videoTexture.setLayoutParams(params);
  }
}
