/*
 * Exercises the favourites strip: swiping a row up and tapping it to delete, a late cached preview
 * after a row is rebound, a truncated favourites file, and long-press dragging a row to reorder.
 * Most tests seed favorites.json with favourites A, B and C, mark onboarding complete, and let
 * animations settle. They then compare the names held by the favourite manager with those read
 * back from the file. Touches go to row views, and drag events go through the window root by
 * reflection.
 */
package com.tornelix.shift.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tornelix.shift.R;
import com.tornelix.shift.ShiftApp;
import com.tornelix.shift.adapter.FavoritesAdapter;
import com.tornelix.shift.model.FilterPoint;
import com.tornelix.shift.model.FilterState;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * The favourites file in the files directory; tests write it before launch and read it back to
   * see what was saved.
   */
  private final File file = new File(app.getFilesDir(), "favorites.json");

  /** The edit screen of a user past onboarding with favourites A, B, C saved. */
  private EditScreen launch() throws Exception {
    List<FilterState> states = new ArrayList<>();
    for (String name : new String[] {"A", "B", "C"}) {
      FilterState state = new FilterState();
      state.name = name;
      // Each seeded favourite gets one default point.
      state.points.add(new FilterPoint());
      states.add(state);
    }
    Files.write(file.toPath(), new Gson().toJson(states).getBytes());
    // commit finishes writing the onboarding flag before the activity is launched.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_complete", true).commit();
    EditScreen s = EditScreen.launch();
    settle(s);
    return s;
  }

  private static List<String> names(List<FilterState> states) {
    return states.stream().map(state -> state.name).collect(Collectors.toList());
  }

  private List<String> listed(EditScreen s) {
    return names(s.fragment().favoriteManager.getStates());
  }

  private List<String> saved() throws Exception {
    return names(Arrays.asList(new Gson().fromJson(new FileReader(file), FilterState[].class)));
  }

  /** Animations step frame by frame. */
  private static void settle(EditScreen s) {
    for (int i = 0; i < 25; i++) s.frames(20);
  }

  private static void touch(View row, int action, float y, long time) {
    // Each event is placed at the row's horizontal centre with down time 0, then recycled after
    // dispatch.
    MotionEvent e = MotionEvent.obtain(0, time, action, row.getWidth() / 2f, y, 0);
    row.dispatchTouchEvent(e);
    e.recycle();
  }

  /** The system hands the window a drag event at x along the list; the window adds the local state given to startDrag. */
  private static void drag(EditScreen s, int action, float x) throws Exception {
    View list = s.view(R.id.favorites_list);
    int[] at = new int[2];
    list.getLocationInWindow(at);
    Object window = list.getRootView().getParent(); // the ViewRootImpl
    // x is made window-relative by adding the list's window position, and y sits 10 px into the
    // list.
    DragEvent e = DragEventBuilder.newBuilder().setAction(action).setX(at[0] + x).setY(at[1] + 10).build();
    window.getClass().getMethod("dispatchDragEvent", DragEvent.class).invoke(window, e);
    s.frames(20);
  }

  @Test public void rowSwipedUpIsDeletedByATap() throws Exception {
    EditScreen s = launch();
    RecyclerView list = (RecyclerView) s.view(R.id.favorites_list);
    FavoritesAdapter adapter = (FavoritesAdapter) list.getAdapter();
    View flung = list.findViewHolderForAdapterPosition(2).itemView;
    View row = list.findViewHolderForAdapterPosition(1).itemView;
    float h = row.getHeight();
    touch(flung, MotionEvent.ACTION_DOWN, h - 1, 0);
    // The third row moves h/10 every 5 ms for a short fast swipe. The second row below moves h/5
    // every 50 ms for a long slow one. Both are expected to open their row for deleting.
    for (int i = 1; i <= 3; i++) touch(flung, MotionEvent.ACTION_MOVE, h - 1 - h * i / 10, i * 5);
    touch(flung, MotionEvent.ACTION_UP, h - 1 - h * 3 / 10, 15); // 0.3 of its height up, fast
    settle(s);
    assertTrue(adapter.isInDeleteMode(flung));

    touch(row, MotionEvent.ACTION_DOWN, h - 1, 0);
    for (int i = 1; i <= 4; i++) touch(row, MotionEvent.ACTION_MOVE, h - 1 - h * i / 5, i * 50);
    touch(row, MotionEvent.ACTION_UP, h - 1 - h * 4 / 5, 250); // 0.8 of its height up, slowly
    settle(s);
    // The opened row's image is shifted up by exactly the row's height.
    assertEquals(-h, row.findViewById(R.id.image).getTranslationY(), 0f);
    assertEquals(Arrays.asList("A", "B", "C"), saved()); // a swipe only opens the row for deleting

    // A tap inside the opened row deletes its favourite from both the manager's list and the file,
    // leaving two child views.
    touch(row, MotionEvent.ACTION_DOWN, h / 2, 1000);
    touch(row, MotionEvent.ACTION_UP, h / 2, 1050);
    settle(s);
    assertEquals(Arrays.asList("A", "C"), listed(s));
    assertEquals(Arrays.asList("A", "C"), saved());
    assertEquals(2, list.getChildCount());
    assertFalse(adapter.isInDeleteMode(row)); // its view may show another favourite later
  }

  @Test public void lateCachedPreviewLeavesARowReboundToAnotherFavourite() throws Exception {
    EditScreen s = launch();
    RecyclerView list = (RecyclerView) s.view(R.id.favorites_list);
    FavoritesAdapter adapter = (FavoritesAdapter) list.getAdapter();
    FavoritesAdapter.ViewHolder holder = (FavoritesAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
    List<FilterState> states = s.fragment().favoriteManager.getStates();
    states.get(0).hueShift = 0.5f; // A's preview is cached, B's not yet rendered
    states.get(1).hueShift = 0.25f;
    // A's bitmap is cached under its hashCode as a decimal string; B's key has nothing.
    ShiftApp.get().getBitmapCache().put(String.valueOf(states.get(0).hashCode()), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    adapter.onBindViewHolder(holder, 0); // fast scrolling: A's preview is loading
    adapter.onBindViewHolder(holder, 1); // when the row is bound to B, which has none cached
    s.frames(20);
    // After a frame, the row now bound to B must not show A's cached drawable.
    assertFalse(holder.image.getDrawable() instanceof CacheableBitmapDrawable);
  }

  @Test public void truncatedFavouritesFileLoadsAsNone() throws Exception {
    Files.write(file.toPath(), "[{\"name\":\"A\",\"poi".getBytes()); // an interrupted write
    EditScreen s = EditScreen.launch();
    // The partial JSON is expected to load as an empty list instead of failing the launch.
    assertEquals(0, s.fragment().favoriteManager.getStates().size());
  }

  @Test public void longPressedRowDraggedRightMovesAndIsSavedOnDrop() throws Exception {
    EditScreen s = launch();
    RecyclerView list = (RecyclerView) s.view(R.id.favorites_list);
    View row = list.findViewHolderForAdapterPosition(0).itemView;
    float w = row.getWidth();
    touch(row, MotionEvent.ACTION_DOWN, 10, 0);
    s.frames(1000); // the long press starts the drag
    // Once the drag starts, the dragged row is hidden.
    drag(s, DragEvent.ACTION_DRAG_STARTED, w / 2);
    assertEquals(View.INVISIBLE, row.getVisibility());
    drag(s, DragEvent.ACTION_DRAG_LOCATION, w * 1.5f); // half into B: under its 60% mark
    assertEquals(Arrays.asList("A", "B", "C"), listed(s));
    // At 1.7 row widths the drag is 70% into B, past the mark, so A and B swap. At 2.7 it passes
    // C's mark as well.
    drag(s, DragEvent.ACTION_DRAG_LOCATION, w * 1.7f);
    assertEquals(Arrays.asList("B", "A", "C"), listed(s));
    drag(s, DragEvent.ACTION_DRAG_LOCATION, w * 2.7f);
    assertEquals(Arrays.asList("B", "C", "A"), listed(s));
    // Moves only reorder the manager's list; the file keeps A, B, C until the drop.
    assertEquals(Arrays.asList("A", "B", "C"), saved());

    drag(s, DragEvent.ACTION_DROP, w * 2.7f);
    drag(s, DragEvent.ACTION_DRAG_ENDED, w * 2.7f);
    settle(s);
    // After the drop and the drag's end, the new order is saved, the row shows again, and each
    // row's title matches the saved order.
    assertEquals(Arrays.asList("B", "C", "A"), saved());
    assertEquals(View.VISIBLE, row.getVisibility());
    for (int i = 0; i < 3; i++) { // the rows show the new order
      View title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title);
      assertEquals(saved().get(i), ((TextView) title).getText().toString());
    }
  }
}
