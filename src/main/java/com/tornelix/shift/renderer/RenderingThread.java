/*
 * Renders filter thumbnails away from the caller's thread: a HandlerThread owns an EGL context, a
 * square offscreen surface and a FilterRenderer, and handles queued requests in order. Each result
 * or failure is posted back to a handler on the thread that created this object, and that handler
 * forwards it to the registered Callbacks. init runs first on the render thread, and destroy tears
 * everything down there and waits for the thread to end.
 */
package com.tornelix.shift.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.tornelix.common.gles.EglCore;
import com.tornelix.common.gles.OffscreenSurface;
import com.tornelix.common.renderer.PhotoRenderer;
import com.tornelix.shift.R;
import com.tornelix.shift.assets.Assets;
import com.tornelix.shift.model.FilterState;

/**
 * Renderer that runs asynchronously to generate thumbnails for filters and textures.
 */
public class RenderingThread implements Handler.Callback {

  public static final String TAG = RenderingThread.class.getSimpleName();

  /**
   * The only public code; 3 and 4 go to resultHandler, and 5 is handled on the render thread.
   */
  public static final int MSG_RENDER_IMAGE = 1;

  private static final int MSG_IMAGE_RENDERED = 3;
  private static final int MSG_RENDER_FAILED = 4;
  private static final int MSG_DESTROY = 5;

  private Context context;

  private HandlerThread handlerThread;
  private Handler renderHandler;
  /**
   * Created with the creating thread's Looper, so Callbacks run on that thread and the constructor
   * needs a thread that has a Looper. Results that arrive while no callbacks are set are dropped.
   */
  private final Handler resultHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch(msg.what) {
        case MSG_IMAGE_RENDERED:
          if(callbacks != null) {
            callbacks.onImageRendered((RenderResult) msg.obj);
          }
          break;
        case MSG_RENDER_FAILED:
          if(callbacks != null) {
            callbacks.onRenderFailed((Throwable) msg.obj);
          }
          break;
        default:
          super.handleMessage(msg);
      }
    }
  };

  private int thumbnailSize;

  private FilterRenderer renderer;
  private EglCore eglCore;
  private OffscreenSurface thumbnailSurface;

  private Callbacks callbacks;

  public RenderingThread(Context context) {
    this.context = context;
    handlerThread = new HandlerThread("RenderingThread", Process.THREAD_PRIORITY_DISPLAY);
    handlerThread.start();

    renderHandler = new Handler(handlerThread.getLooper(), this);
    // init is posted before any message can be sent, so it runs on the render thread ahead of
    // every render or destroy request.
    renderHandler.post(this::init);
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Every message object is cast to RenderRequest; MSG_DESTROY carries none, and casting null
    // does not throw.
    RenderRequest request = (RenderRequest) msg.obj;
    boolean processed = true;
    switch(msg.what) {
      case MSG_RENDER_IMAGE:
        handleRenderImage(request);
        break;
      case MSG_DESTROY:
        handleDestroy();
        break;
      default:
        processed = false;
    }
    return processed;
  }

  /**
   * Builds the renderer in export mode with crop scaling and queues every texture listed in the
   * raw assets resource, to be uploaded when the renderer's surface is created. The offscreen
   * surface is square, with its side set by the favorite_icon_size dimension in pixels.
   */
  private void init() {
    Assets assets = Assets.readAssetsFromResource(context, R.raw.assets);
    renderer = new FilterRenderer(context);
    renderer.setExporting(true);
    renderer.setViewScale(1.0F);
    renderer.setScaleType(PhotoRenderer.ScaleType.CROP);
    renderer.setPendingTextures(assets.getTextures());

    eglCore = new EglCore();
    eglCore.setRenderer(renderer);
    thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.favorite_icon_size);
    thumbnailSurface = new OffscreenSurface(eglCore, thumbnailSize, thumbnailSize);
  }

  /**
   * Must run on the render thread, because it quits the current thread's Looper. The image is
   * deleted and one frame is rendered before the EGL surface and context are released.
   */
  public void handleDestroy() {
    renderer.deleteImage(); // Release memory
    eglCore.render();

    thumbnailSurface.releaseEglSurface();
    eglCore.release();

    // Ending the loop lets the thread finish, which lets destroy return from its join.
    Looper.myLooper().quit();
  }

  /**
   * Blocks the caller until the render thread has finished; requests queued before this call are
   * handled first.
   */
  public void destroy() {
    renderHandler.sendMessage(renderHandler.obtainMessage(MSG_DESTROY));
    try {
      handlerThread.join();
    } catch(InterruptedException e) {
      Log.w(TAG, "Interrupted while shutting down renderer.");
    }
  }

  public void setCallbacks(Callbacks callbacks) {
    this.callbacks = callbacks;
  }

  /**
   * Queues a request; the bitmap arrives later through Callbacks, tagged with the same key.
   */
  public void renderThumbnail(String key, Uri source, FilterState state) {
    RenderRequest request = new RenderRequest(key, state, source);
    Message msg = renderHandler.obtainMessage(MSG_RENDER_IMAGE, request);
    renderHandler.sendMessage(msg);
  }

  /**
   * Only RuntimeException is caught, and the failure is reported with the exception but without
   * the key.
   */
  private void handleRenderImage(RenderRequest request) {
    RenderResult result = new RenderResult();
    result.key = request.key;
    try {
      result.bitmap = renderImage(request);
    } catch(RuntimeException e) {
      resultHandler.sendMessage(resultHandler.obtainMessage(MSG_RENDER_FAILED, e));
      return;
    }
    Message msg = resultHandler.obtainMessage(MSG_IMAGE_RENDERED, result);
    resultHandler.sendMessage(msg);
  }

  private Bitmap renderImage(RenderRequest request) {
    renderer.setImageUri(request.source);
    renderer.setState(request.state);

    // The surface is made current before every render and then read back as a Bitmap.
    thumbnailSurface.makeCurrent();
    eglCore.render();
    return thumbnailSurface.getBitmap();
  }

  public static class RenderRequest {
    public String key;
    public FilterState state;
    public Uri source;

    public RenderRequest(String key, FilterState state, Uri source) {
      this.key = key;
      this.state = state;
      this.source = source;
    }
  }

  public class RenderResult {
    public String key;
    public Bitmap bitmap;

    public RenderResult() {
    }
  }

  public interface Callbacks {
    void onImageRendered(RenderResult result);
    void onRenderFailed(Throwable throwable);
  }
}
