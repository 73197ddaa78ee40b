/*
 * Holds the user's saved FilterState favourites in memory and mirrors them as Gson JSON in
 * favorites.json under the app's internal files directory. The constructor first moves a copy left
 * in the external cache directory, then reads the list back. Each mutator except moveState
 * rewrites the whole file at once. saveStatesAsync hands the same write to a task, and moveState
 * changes memory only until the next save.
 */
package com.tornelix.shift.util;

import android.content.Context;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tornelix.common.util.AsyncTaskUtils;
import com.tornelix.common.util.IoUtils;
import com.tornelix.shift.model.FilterState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class SavedStateManager {

  private static final String TAG = SavedStateManager.class.getSimpleName();
  private static final String SAVE_FILE_NAME = "favorites.json";

  private Context context;

  private List<FilterState> states;

  public SavedStateManager(Context context) {
    this.context = context;
    // The migration must run before the read so a moved file is the one loaded.
    updgradeSaveLocation();
    states = getStatesFromDisk(context);
  }

  public List<FilterState> getStates() {
    // Returns the held list itself; edits through it reach disk only on the next save.
    return states;
  }

  /**
   * The given list becomes the held list and is written at once.
   */
  public void setStates(List<FilterState> states) {
    this.states = states;
    saveStates();
  }

  public void addState(FilterState state) {
    // Index 0 keeps the newest favourite first.
    states.add(0, state);
    saveStates();
  }

  public void removeState(FilterState state) {
    // Matches by equals; with no match the list is unchanged but still rewritten.
    states.remove(state);
    saveStates();
  }

  public void removeState(int location) {
    // An index out of range throws before anything is written.
    states.remove(location);
    saveStates();
  }

  public void saveStatesAsync() {
    AsyncTaskUtils.build(args -> {
      saveStates();
      return null;
    }).execute();
  }

  public void saveStates() {
    try {
      File file = getSaveFile(context);
      // FileOutputStream truncates the file, so each save replaces the whole content.
      OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
      getGson().toJson(states, writer);
      writer.close();
    } catch (IOException e) {
      Log.e(TAG, "Failed to write favorites to disk.", e);
    }
  }

  private List<FilterState> getStatesFromDisk(Context context) {
    List<FilterState> ret = Lists.newArrayList();
    FileInputStream in = null;
    try {
      in = new FileInputStream(getSaveFile(context));
      Type listType = new TypeToken<List<FilterState>>(){}.getType();
      ret = getGson().fromJson(new InputStreamReader(in), listType);
    } catch (FileNotFoundException | JsonParseException e) {
    } finally {
      IoUtils.closeStream(in);
    }
    // A missing or unreadable file leaves the empty list. An empty file makes Gson return null,
    // which is replaced here.
    if (ret == null) {
      ret = Lists.newArrayList();
    }
    return ret;
  }

  private File getSaveFile(Context context) {
    return new File(context.getFilesDir(), SAVE_FILE_NAME);
  }

  private Gson getGson() {
    // A plain Gson with no adapters, so FilterState fields are stored under their Java names.
    return new Gson();
  }

  public void moveState(int fromPosition, int toPosition) {
    // Swaps the two entries rather than shifting the ones between: from 0 to 2 on [a, b, c] gives
    // [c, b, a].
    Collections.swap(states, fromPosition, toPosition);
  }

  private void updgradeSaveLocation() {
    File oldStore = new File(context.getExternalCacheDir(), SAVE_FILE_NAME);
    if (oldStore.exists()) {
      File newStore = getSaveFile(context);
      InputStream fis = null;
      OutputStream fos = null;
      try {
        fis = new FileInputStream(oldStore);
        fos = new FileOutputStream(newStore);
        IoUtils.copy(fis, fos);
        // The old file is deleted only after the copy succeeds; on failure it stays, and the next
        // construction tries again.
        oldStore.delete();
      } catch (IOException e) {
        Log.e(TAG, "Failed to copy saved filters.", e);
      } finally {
        IoUtils.closeStream(fis);
        IoUtils.closeStream(fos);
      }
    }
  }
}
