/*
 * Shows a user's recent Instagram media as a list of captioned images, optionally hiding posts
 * that carry a given tag. The user id, access token, username and tag to skip arrive as intent
 * extras read in onCreate. Each onResume starts a fresh fetch on an IO thread and delivers the
 * result or error on the main thread. onPause cancels the fetch, so no callback reaches a paused
 * activity. A loaded list gets a header and footer that open the user's profile, and tapping an
 * image row opens that post's link.
 */
package com.tornelix.common.inspiration.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.collect.Collections2;
import com.tornelix.common.inspiration.R;
import com.tornelix.common.inspiration.service.InstagramApi;
import com.tornelix.common.inspiration.service.model.Image;
import com.tornelix.common.inspiration.service.model.ImageMedia;
import com.tornelix.common.inspiration.service.model.MediaList;
import com.tornelix.common.inspiration.view.SquaredColorDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InspirationActivity extends Activity implements AdapterView.OnItemClickListener {

  public static final String EXTRA_ACCESS_TOKEN = "access_token";
  public static final String EXTRA_USERNAME = "username";
  public static final String EXTRA_USER_ID = "user_id";
  public static final String EXTRA_SKIP_TAG = "skip_tag";

  private static final String TAG = InspirationActivity.class.getSimpleName();

  /**
   * Reuses recycled row views through a ViewHolder stored in the view's tag, so the child views
   * are looked up only when a row is first inflated.
   */
  static class InspirationAdapter extends ArrayAdapter<ImageMedia> {

    static class ViewHolder {
      public ImageView image;
      public TextView text;
    }

    private LayoutInflater mLayoutInflater;

    public InspirationAdapter(Context context, List<ImageMedia> objects) {
      super(context, 0, objects);
      mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      ViewHolder holder;
      if (v == null) {
        v = mLayoutInflater.inflate(R.layout.row_inspiration, parent, false);
        holder = new ViewHolder();
        holder.image = (ImageView) v.findViewById(R.id.image);
        holder.text = (TextView) v.findViewById(R.id.text);
        v.setTag(holder);
      } else {
        holder = (ViewHolder) v.getTag();
      }

      ImageMedia image = getItem(position);
      String caption = image.getCaption().getText();
      // Only the caption's first line is shown, so "Sunset\n#beach" becomes "Sunset". A caption
      // that starts with a newline is kept whole.
      int newLine = caption.indexOf('\n');
      if (newLine > 0) {
        caption = caption.substring(0, newLine);
      }

      holder.text.setText(caption);

      Image i = image.getImages().getStandardResolution();
      // The placeholder is a colour drawable sized to the standard-resolution image's width and
      // height. It is shown until Picasso has loaded the URL into the row.
      Picasso.with(getContext()).load(i.getUrl())
          .placeholder(new SquaredColorDrawable(0x333333, i.getWidth(), i.getHeight()))
          .into(holder.image);

      return v;
    }
  }

  private String userId;
  private String accessToken;
  private String skipTag;
  private String username;

  /**
   * Starts as an empty subscription so onPause can unsubscribe even before any load has begun.
   */
  private Subscription subscription = Subscriptions.empty();

  private ListView list;
  private ProgressBar loading;
  private InspirationAdapter adapter;
  private TextView error;
  private InstagramApi api;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_inspiration);

    userId = getIntent().getStringExtra(EXTRA_USER_ID);
    accessToken = getIntent().getStringExtra(EXTRA_ACCESS_TOKEN);
    skipTag = getIntent().getStringExtra(EXTRA_SKIP_TAG);
    username = getIntent().getStringExtra(EXTRA_USERNAME);

    api = new InstagramApi.Builder()
        .accessToken(accessToken)
        .build();

    list = (ListView) findViewById(android.R.id.list);
    loading = (ProgressBar) findViewById(android.R.id.empty);
    error = (TextView) findViewById(R.id.error);

    list.setOnItemClickListener(this);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(new CalligraphyContextWrapper(newBase));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Loading on every resume means that returning to the activity refetches the feed and rebuilds
    // the list.
    loadImages();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Unsubscribing drops a fetch still in flight, so onImagesLoaded and onError do not run after
    // the pause.
    subscription.unsubscribe();
  }

  /**
   * Exactly one of the loading bar, the list and the error text is visible at a time, switched by
   * these three methods.
   */
  private void setLoadingVisible() {
    loading.setVisibility(View.VISIBLE);
    list.setVisibility(View.GONE);
    error.setVisibility(View.GONE);
  }

  private void setListVisible() {
    list.setVisibility(View.VISIBLE);
    loading.setVisibility(View.GONE);
    error.setVisibility(View.GONE);
  }

  private void setErrorVisible() {
    error.setVisibility(View.VISIBLE);
    list.setVisibility(View.GONE);
    loading.setVisibility(View.GONE);
  }

  private View createHeaderView() {
    View v = getLayoutInflater().inflate(R.layout.row_inspiration_follow, list, false);
    Button button = (Button) v.findViewById(R.id.button);
    button.setOnClickListener(view -> {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + username));
      startActivity(i);
    });
    return v;
  }

  /**
   * The footer button opens the same profile URL as the header, built from the username extra.
   */
  private View createFooterView() {
    View v = getLayoutInflater().inflate(R.layout.row_inspiration_more, list, false);
    Button button = (Button) v.findViewById(R.id.button);
    button.setOnClickListener(view -> {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + username));
      startActivity(i);
    });
    return v;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // List positions count the header row, so the header count is subtracted to get the adapter
    // index. Taps on the header and footer rows themselves open nothing.
    int i = position - list.getHeaderViewsCount();
    if (i < 0 || i >= adapter.getCount()) return;
    ImageMedia image = adapter.getItem(i);
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getLink()));
    startActivity(intent);
  }

  private void loadImages() {
    setLoadingVisible();
    // The network call runs on the IO scheduler and both callbacks run on the main thread, where
    // views can be touched. The subscription is kept so onPause can cancel it.
    subscription = api.getUsersMediaRecent(userId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            mediaList -> onImagesLoaded(mediaList),
            throwable -> onError(throwable));
  }

  private void onImagesLoaded(MediaList mediaList) {
    List<ImageMedia> images = new ArrayList<>();
    // With a skip tag, a post is kept only when its tags do not contain that tag, so skipTag "ad"
    // drops every post tagged "ad". A missing or empty skip tag keeps every post.
    // Collections2.filter returns a live view, so copying it into images fixes the result.
    if (!TextUtils.isEmpty(skipTag)) {
      images.addAll(Collections2.filter(mediaList.getData(), input -> !input.getTags().contains(skipTag)));
    } else {
      images.addAll(mediaList.getData());
    }

    // The old adapter is detached first, so the header and footer are added while the list has no
    // adapter.
    if (adapter != null) {
      list.setAdapter(null);
      adapter = null;
    }

    // These count checks stop reloads on later resumes from stacking extra header and footer rows.
    if (list.getHeaderViewsCount() == 0) {
      list.addHeaderView(createHeaderView());
    }

    if (list.getFooterViewsCount() == 0) {
      list.addFooterView(createFooterView());
    }

    adapter = new InspirationAdapter(this, images);
    list.setAdapter(adapter);
    setListVisible();
  }

  /**
   * Failures are logged with their stack trace, and the error view replaces the list.
   */
  private void onError(Throwable throwable) {
    Log.e(TAG, "Failed to load feed: " + throwable.getMessage(), throwable);
    setErrorVisible();
  }
}
