/*
 * Builds MainActivity under Robolectric for the edit tests and gives them handles on its edit
 * fragment. It runs async tasks inline, pauses the choreographer, reports GL ES 2.0, and sets the
 * activity up. It then hands the GLSurfaceView its surface and waits for the renderer's image
 * rect. Tests advance time with frames(), tap views with click(), and read the fragment's private
 * fields by reflection.
 */
package com.tornelix.shift.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tornelix.shift.activity.MainActivity;
import com.tornelix.shift.model.FilterState;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** MainActivity started as the launcher or another app starts it, with the host's part done. */
class EditScreen {
  final ActivityController<MainActivity> controller;

  EditScreen(Intent intent) throws InterruptedException {
    this(intent, null);
  }

  private EditScreen(Intent intent, Bundle saved) throws InterruptedException {
    // Async tasks then run on the calling thread as soon as they are executed.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Frames follow the clock, so the screen's retry-each-frame posts do not spin.
    ShadowChoreographer.setPaused(true);
    // The device reports OpenGL ES 2.0.
    ConfigurationInfo gles = new ConfigurationInfo();
    gles.reqGlEsVersion = 0x20000;
    Context app = RuntimeEnvironment.getApplication();
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
    controller = Robolectric.buildActivity(MainActivity.class, intent);
    // With a bundle, setup restores from it, as after recreate.
    if (saved == null) controller.setup(); else controller.setup(saved);
    frames(100);
    surface();
  }

  static EditScreen launch() throws InterruptedException {
    return new EditScreen(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
  }

  /** The activity destroyed and built again from its saved state, as on a rotation. */
  EditScreen recreate() throws InterruptedException {
    Bundle saved = new Bundle();
    // Save, pause, stop and destroy run in lifecycle order. The new screen is built from the same
    // intent plus the bundle.
    controller.saveInstanceState(saved).pause().stop().destroy();
    return new EditScreen(controller.getIntent(), saved);
  }

  /** Hands the GLSurfaceView its surface; the GL thread then lays the photo out. */
  private void surface() throws InterruptedException {
    // Calls surfaceCreated, then surfaceChanged with the view's own laid-out size.
    GLSurfaceView view = fragment().filterEditView;
    view.surfaceCreated(view.getHolder());
    view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
    // Polls up to 1000 times with 10 ms sleeps, about 10 s, for the image rect. It then runs a
    // second of frames for work posted after layout.
    for (int i = 0; i < 1000 && fragment().renderer.getImageRect() == null; i++) {
      Thread.sleep(10);
      frames(10);
    }
    frames(1000);
  }

  EditFragment fragment() {
    // Looked up by the "edit" tag on every call, so it always returns the fragment now attached to
    // the controller's activity.
    return (EditFragment) controller.get().getSupportFragmentManager().findFragmentByTag("edit");
  }

  View view(int id) {
    return controller.get().findViewById(id);
  }

  void click(int id) {
    view(id).performClick();
    frames(100);
  }

  FilterState state() {
    return get(fragment(), "state");
  }

  Deque<FilterState> undoList() {
    return get(fragment(), "undoList");
  }

  void frames(long millis) {
    // Runs every main-looper task due within the given time, moving the paused clock forward by
    // that much.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @SuppressWarnings("unchecked")
  static <T> T get(Object o, String name) {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
