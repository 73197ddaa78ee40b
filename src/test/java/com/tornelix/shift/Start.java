package com.tornelix.shift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on its host here, Robolectric (the phone), as the launcher does, and saves a
 * picture of its window to target/start.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Frames follow the main looper's clock, which the loop below moves on.
    ShadowChoreographer.setPaused(true);
    // The host's part: the device reports OpenGL ES 2.0.
    ConfigurationInfo gles = new ConfigurationInfo();
    gles.reqGlEsVersion = 0x20000;
    shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);

    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    ResolveInfo main = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
    launcher.setClassName(app, main.activityInfo.name);
    Activity activity = Robolectric.buildActivity(
        Class.forName(main.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

    // The host's part: the edit screen's GL view gets its surface, and frames run for a few seconds.
    View root = activity.getWindow().getDecorView();
    GLSurfaceView gl = root.findViewById(R.id.filter_edit_view);
    gl.surfaceCreated(gl.getHolder());
    gl.surfaceChanged(gl.getHolder(), PixelFormat.RGBA_8888, gl.getWidth(), gl.getHeight());
    for (int i = 0; i < 200; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(picture));
    File file = new File("target/start.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Started " + activity.getClass().getName() + "; its window: " + file.getAbsolutePath());
  }
}
