/*
 * Runs the photo editing screen. A GL surface shows the image under one FilterState of three
 * colored points, and the point buttons, intensity slider, hue list and favorites strip are kept
 * in step with that state. Gestures, shuffles, favorites and undo all change the single state
 * field, then call renderer.setState and requestRender. Undo snapshots go on a deque. Favorites
 * live in a SavedStateManager, and their thumbnails are drawn on a RenderingThread and cached.
 * Onboarding and tooltips run as delayed frame callbacks whose bodies are the static methods at
 * the end, most of which take the fragment as an argument.
 */
package com.tornelix.shift.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.almeros.android.multitouch.LongPressGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.tornelix.common.gl.GlUtil;
import com.tornelix.common.inspiration.activities.InspirationActivity;
import com.tornelix.common.renderer.MultisamplingEglConfigChooser;
import com.tornelix.common.renderer.PhotoRenderer;
import com.tornelix.common.util.AsyncTaskUtils;
import com.tornelix.common.util.BitmapUtils;
import com.tornelix.common.util.Size;
import com.tornelix.common.view.ScrollingIntensityView;
import com.tornelix.shift.R;
import com.tornelix.shift.ShiftApp;
import com.tornelix.shift.activity.HelpActivity;
import com.tornelix.shift.activity.InfoActivity;
import com.tornelix.shift.activity.ShareActivity;
import com.tornelix.shift.adapter.FavoritesAdapter;
import com.tornelix.shift.adapter.HueAdapter;
import com.tornelix.shift.assets.Assets;
import com.tornelix.shift.assets.PointSetting;
import com.tornelix.shift.assets.ShuffleStyle;
import com.tornelix.shift.assets.Texture;
import com.tornelix.shift.model.FilterPoint;
import com.tornelix.shift.model.FilterState;
import com.tornelix.shift.renderer.FilterRenderer;
import com.tornelix.shift.renderer.RenderingThread;
import com.tornelix.shift.util.AdUtils;
import com.tornelix.shift.util.IabHelper;
import com.tornelix.shift.util.SavedStateManager;
import com.tornelix.shift.util.TooltipManager;
import com.tornelix.shift.util.UiUtils;
import com.tornelix.shift.view.FilterPointButton;
import com.tornelix.shift.widget.CenteringItemAnimator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.solovyev.android.checkout.Purchase;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * Hosts the editor and receives callbacks from its parts: point drags, slider changes, favorite
 * clicks, favorite drag-and-drop, renderer layout, finished thumbnail renders and billing events.
 * The host activity must implement IabHelperProvider, which onAttach checks.
 */
public class EditFragment extends Fragment
		implements FilterPointButton.OnPointMovementListener,
		ScrollingIntensityView.OnValueChangeListener, FavoritesAdapter.OnFavoriteClickListener, View.OnDragListener,
		PhotoRenderer.OnLayoutListener, RenderingThread.Callbacks, IabHelper.Callbacks {

	private static final String TAG = EditFragment.class.getSimpleName();

	/**
	 * Contract for the host. onActivityCreated fetches the helper once, registers this fragment
	 * for its callbacks and starts it.
	 */
	public interface IabHelperProvider {
		IabHelper getIabHelper();
	}

	/**
	 * Argument key for the image to open. If the key is absent, initialize loads the bundled
	 * sample photo instead.
	 */
	private static final String ARG_IMAGE_URI = "image_uri";

	/**
	 * Bundle keys for the undo list, the current state and the image Uri. onSaveInstanceState
	 * writes them and restore reads them back.
	 */
	public static final String KEY_IMAGE_URI = "imageUri";
	public static final String KEY_FILTER_STATE = "filterState";
	public static final String KEY_STATE_LIST = "stateList";

	/**
	 * Default-preferences flag. Once it is set, later launches skip the onboarding that hides the
	 * controls.
	 */
	private static final String KEY_ONBOARDING_COMPLETE = "onboarding_complete";
	private static final String KEY_IMAGE_RECT = "image_rect";

	/**
	 * Tooltip ids. Each is used as a TooltipManager key and as a saved boolean that records
	 * whether that tip was on screen, so onActivityCreated can show it again.
	 */
	private static final String TOOLTIP_SHUFFLE = "tooltip_shuffle";
	private static final String TOOLTIP_SWIPE = "tooltip_swipe";
	private static final String TOOLTIP_FAVORITES = "tooltip_favorites";
	private static final String TOOLTIP_FAVORITE_INFO = "tooltip_favorite_info";
	private static final String TOOLTIP_FAVORITE_ALT = "tooltip_favorite_alt";
	private static final String TOOLTIP_GESTURE = "tooltip_gesture";

	/**
	 * Request code that onActivityResult matches for the photo chooser.
	 */
	private static final int REQUEST_CHOOSE_PHOTO = 10001;

	public static EditFragment newInstance(Uri imageUri) {
		EditFragment f = new EditFragment();
		Bundle args = new Bundle();
		// imageUri must not be null. It is stored as a string and parsed back in initialize.
		args.putString(ARG_IMAGE_URI, imageUri.toString());
		f.setArguments(args);
		return f;
	}

	@InjectView(R.id.container) RelativeLayout container;
	@InjectView(R.id.filter_edit_view) GLSurfaceView filterEditView;
	@InjectView(R.id.tooltip_shuffle) ImageView tooltipShuffle;
	@InjectView(R.id.tooltip_swipe) ImageView tooltipSwipe;
	@InjectView(R.id.tooltip_gesture) ImageView tooltipGesture;
	@InjectView(R.id.tooltip_favorite) ImageView tooltipFavorite;
	@InjectView(R.id.tooltip_favorite_alt) ImageView tooltipFavoriteAlt;
	@InjectView(R.id.tooltip_favorite_info) ImageView tooltipFavoriteInfo;
	@InjectView(R.id.button_mask) FrameLayout buttonMask;
	@InjectView(R.id.shuffle) ImageButton shuffleButton;
	@InjectView(R.id.undo) ImageButton undoButton;
	@InjectView(R.id.intensity) ScrollingIntensityView intensityView;
	@InjectView(R.id.favorite) ImageButton favoriteButton;
	@InjectView(R.id.hue_shift) RecyclerView hueShiftView;
	@InjectView(R.id.favorites_list) RecyclerView favoritesList;
	@InjectView(R.id.toolbar) Toolbar toolbar;

	/**
	 * Progress dialog shown while an export runs. onImageSaved or onRenderFailed dismisses it and
	 * sets the field to null.
	 */
	private ProgressDialog exportDialog;

	/**
	 * Shuffle styles, palette colors, textures and favorite names, read from a raw resource in
	 * onActivityCreated.
	 */
	private Assets assets;
	/**
	 * The three draggable point buttons. A button's list index equals its tag and the index of the
	 * FilterPoint it tracks in state.points.
	 */
	private List<ImageButton> filterPointButtons;
	/**
	 * Undo stack. push adds at the head and undo pops from the head, so the newest snapshot comes
	 * back first.
	 */
	private Deque<FilterState> undoList;

	private ScaleGestureDetector scaleGestureDetector;
	private GestureDetector singleTouchGestureDetector;
	private LongPressGestureDetector longPressGestureDetector;
	private RotateGestureDetector rotateGestureDetector;

	protected FilterRenderer renderer;
	private RenderingThread renderingThread;
	/**
	 * Maps a thumbnail cache key to the favorites row that waits for it. An entry is added when a
	 * render is requested and removed when its row is refreshed.
	 */
	private Map<String, Integer> thumbnailIndices = new HashMap<>();

	/**
	 * The one live filter state. Gestures, shuffles and controls edit it in place, then hand it to
	 * the renderer.
	 */
	private FilterState state = new FilterState();
	protected SavedStateManager favoriteManager;
	private FavoritesAdapter favoriteAdapter;
	private HueAdapter hueAdapter;
	/**
	 * Image bounds from the last layout, stored by updateButtonMask. onPointMoved divides by its
	 * size to turn a button position into a fraction of the image.
	 */
	protected RectF imageRect;

	/**
	 * Runs hidePointRunnable. halfShowPoints and showPoints post it, and cancelPointAnimations
	 * removes it.
	 */
	private Handler buttonVisibilityHandler = new Handler();
	private Runnable hidePointRunnable = HidePointsRunnable.create(this);
	/**
	 * Replaced on each hidePoints call, so cancelPointAnimations can stop the fade that is
	 * running.
	 */
	private AnimatorSet buttonVisibilityAnimatorSet = new AnimatorSet();
	/**
	 * State for reordering favorites by drag: the dragged holder, the x the pointer must pass to
	 * swap, and the holder's current adapter position.
	 */
	private RecyclerView.ViewHolder dragHolder;
	private float dragStartX;
	private int position;
	/**
	 * Becomes true once finishInitialize or finishRestore has run. Until then, shuffle pushes no
	 * undo snapshot.
	 */
	private boolean initialized;
	private TooltipManager tooltipManager;
	private boolean onboardingComplete;
	/**
	 * Counts shuffle calls on this instance. Onboarding completes once the count passes 3.
	 */
	private int shuffleCount;
	private int favoriteIconSize;
	private IabHelperProvider iabHelperProvider;
	private IabHelper iabHelper;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here, before inflation, because onCreateView needs it to decide whether to hide the
		// controls.
		onboardingComplete = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean(KEY_ONBOARDING_COMPLETE, false);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_edit, container, false);
		ButterKnife.inject(this, v);

		// hide buttons for onboarding
		if (!onboardingComplete) {
			// INVISIBLE rather than GONE keeps the layout space of each control.
			// revealShuffleButton and fadeInControls make them visible again.
			shuffleButton.setVisibility(View.INVISIBLE);
			toolbar.setVisibility(View.INVISIBLE);
			favoritesList.setVisibility(View.INVISIBLE);
			undoButton.setVisibility(View.INVISIBLE);
			favoriteButton.setVisibility(View.INVISIBLE);
			intensityView.setVisibility(View.INVISIBLE);
			hueShiftView.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time when the host cannot supply the billing helper that
		// onActivityCreated needs.
		if (!(activity instanceof IabHelperProvider)) {
			throw new RuntimeException(activity.getClass().getSimpleName() + " must impelement IabHelperProvider");
		}
		iabHelperProvider = (IabHelperProvider) activity;
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// hide favorite tooltip initially
		// adjust position based on location of favorite icon
		tooltipFavorite.setVisibility(View.INVISIBLE);
		// Waits for the first pre-draw so both views have measured sizes, then centers the tip on
		// the favorite button along the bar's axis and removes itself. Example: button x 300 and
		// width 100 with a tip 200 wide gives x = 300 - 100 + 50 = 250.
		tooltipFavorite.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override public boolean onPreDraw() {
				tooltipFavorite.getViewTreeObserver().removeOnPreDrawListener(this);
				if (isPortrait()) {
					float x = favoriteButton.getX() - tooltipFavorite.getWidth() / 2 + favoriteButton.getWidth() / 2;
					tooltipFavorite.setX(x);
				} else {
					float y = favoriteButton.getY() - tooltipFavorite.getHeight() / 2 + favoriteButton.getHeight() / 2;
					tooltipFavorite.setY(y);
				}
				// Hidden with GONE after it has been placed. Returning false cancels this draw
				// pass.
				tooltipFavorite.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		tooltipManager = new TooltipManager(getActivity());
		// The helper reports back through onInventoryUpdated, onPurchaseSuccess and
		// onPurchaseFailed.
		iabHelper = iabHelperProvider.getIabHelper();
		iabHelper.setCallbacks(this);
		iabHelper.start();

		AdUtils.get(getActivity()).loadAd();

		// Check if the system supports OpenGL ES 2.0.
		if (!detectOpenGLES20()) {
			// The dialog's listener finishes the activity through closeOnError. The setup below
			// still runs until the user responds.
			UiUtils.makeError(getActivity(), R.string.error_opengl_version, CloseOnErrorClickListener.create(this)).show();
		}

		// The four detectors share the photo's touch stream, and onPhotoTouch passes every event
		// to each of them.
		singleTouchGestureDetector = new GestureDetector(getActivity(), new OnSingleTouchListener());
		scaleGestureDetector = new ScaleGestureDetector(getActivity(), new OnScaleListener());
		rotateGestureDetector = new RotateGestureDetector(getActivity(), new OnRotateListener());
		longPressGestureDetector = new LongPressGestureDetector(getActivity(), new OnLongPressListener());

		filterEditView.setOnTouchListener(PhotoTouchListener.create(this));

		// Set the logo instead of the title
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		ActionBar bar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		bar.setLogo(R.drawable.logo);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayShowTitleEnabled(false);

		assets = Assets.readAssetsFromResource(getActivity(), R.raw.assets);
		// The ES 2 context version and the config chooser are set before setRenderer, because
		// GLSurfaceView only accepts them before a renderer is attached.
		filterEditView.setEGLContextClientVersion(2);
		filterEditView.setEGLConfigChooser(new MultisamplingEglConfigChooser());
		filterEditView.getHolder().setFormat(PixelFormat.RGBA_8888);
		renderer = new FilterRenderer(getActivity());
		renderer.setViewScale(1.0f);
		renderer.setClearColor(getResources().getColor(R.color.bg_main));
		renderer.setPendingTextures(assets.getTextures());
		renderer.setLayoutListener(this);
		filterEditView.setRenderer(renderer);
		// In RENDERMODE_WHEN_DIRTY nothing redraws on its own, so every state change in this class
		// is followed by requestRender.
		filterEditView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// Separate thread for favorite thumbnails. Its results come back through onImageRendered.
		renderingThread = new RenderingThread(getActivity());
		renderingThread.setCallbacks(this);

		favoriteIconSize = getResources().getDimensionPixelSize(R.dimen.favorite_icon_size);
		favoriteManager = new SavedStateManager(getActivity());
		// Favorites run horizontally in portrait and vertically in landscape. The item animator,
		// the adapter and the layout manager all get the same orientation.
		favoritesList.setItemAnimator(new CenteringItemAnimator(favoritesList, isPortrait()));
		favoriteAdapter = new FavoritesAdapter(getActivity(), favoriteManager, ShiftApp.get().getBitmapCache(),
				isPortrait() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, this);
		favoritesList.setAdapter(favoriteAdapter);
		favoritesList.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(isPortrait() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
		favoritesList.setLayoutManager(layoutManager);
		favoritesList.setOnScrollListener(favoriteAdapter.makeScrollListener());

		filterPointButtons = new ArrayList<>();
		// Exactly three buttons, matching the three points that initialize creates. The tag is the
		// point index that onPointMoved reads back.
		for (int i = 0; i < 3; i++) {
			FilterPointButton pointButton = new FilterPointButton(getActivity());
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pointButton.setLayoutParams(p);
			pointButton.setTag(i);
			pointButton.setOnPointMovementListener(this);
			buttonMask.addView(pointButton);
			filterPointButtons.add(pointButton);
		}

		undoList = new ArrayDeque<>();

		intensityView.setOnValueChangeListener(this);

		hueShiftView.setHasFixedSize(true);
		hueAdapter = new HueAdapter();
		hueShiftView.setAdapter(hueAdapter);
		LinearLayoutManager hlm = new LinearLayoutManager(getActivity());
		// The hue list runs along the same axis as the intensity view.
		if (intensityView.isVertical()) {
			hlm.setOrientation(LinearLayoutManager.VERTICAL);
		} else {
			hlm.setOrientation(LinearLayoutManager.HORIZONTAL);
		}
		hueShiftView.setLayoutManager(hlm);
		hueShiftView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Any hue scroll also closes expanded favorite items.
				favoriteAdapter.collapseAllItems();
				// hueShift lives in [-1, 1). The code shifts it to [0, 2), adds the scroll as a
				// fraction of the list length, wraps it and shifts it back, so the hue cycles.
				// Example: 0.9 scrolled by 0.3 of the width gives 2.2, then 0.2, then -0.8.
				// Example: -0.9 scrolled by -0.3 gives -0.2, then 1.8, then 0.8.
				float hue = state.hueShift + 1;
				if (EditFragment.this.isPortrait()) {
					hue += (float) dx / recyclerView.getWidth();
				} else {
					hue += (float) dy / recyclerView.getHeight();
				}
				if (hue < 0) {
					hue = hue + 2;
				}
				state.hueShift = (hue % 2) - 1;
				renderer.setState(state);
				filterEditView.requestRender();
			}
		});
		// Runs on the next frame. centerHueList jumps the list to index Integer.MAX_VALUE / 2.
		ViewCompat.postOnAnimation(hueShiftView, CenterHueListRunnable.create(this));

		// Touching any of these controls re-enables the favorite button and clears the favorites
		// selection. The listener returns false, so the control still receives the event.
		View.OnTouchListener editListener = ControlTouchListener.create(this);
		shuffleButton.setOnTouchListener(editListener);
		intensityView.setOnTouchListener(editListener);
		hueShiftView.setOnTouchListener(editListener);
		undoButton.setOnTouchListener(editListener);

		// Favorite drags are delivered to the fragment's root view, so onDrag reads pointer
		// positions in that view's coordinates.
		getView().setOnDragListener(this);

		// Records whether a gesture tip is queued. If one is, the favorites tip waits 40 s instead
		// of 10 s.
		boolean willShowGestureTooltip = false;
		if (savedInstanceState != null) {
			// restore the tooltips that were showing
			if (savedInstanceState.getBoolean(TOOLTIP_SHUFFLE, false)) {
				ViewCompat.postOnAnimation(filterEditView, RestoreShuffleTooltipRunnable.create(this));
			}
			if (savedInstanceState.getBoolean(TOOLTIP_GESTURE, false)) {
				willShowGestureTooltip = true;
				ViewCompat.postOnAnimation(filterEditView, RestoreGestureTooltipRunnable.create(this));
			}
			if (savedInstanceState.getBoolean(TOOLTIP_FAVORITES, false)) {
				ViewCompat.postOnAnimation(filterEditView, RestoreFavoritesTooltipRunnable.create(this));
			}
			if (savedInstanceState.getBoolean(TOOLTIP_FAVORITE_ALT, false)) {
				ViewCompat.postOnAnimation(filterEditView, RestoreFavoriteAltTooltipRunnable.create(this));
			}
			if (savedInstanceState.getBoolean(TOOLTIP_FAVORITE_INFO, false)) {
				ViewCompat.postOnAnimation(filterEditView, RestoreFavoriteInfoTooltipRunnable.create(this));
			}
			if (savedInstanceState.getBoolean(TOOLTIP_SWIPE, false)) {
				ViewCompat.postOnAnimation(filterEditView, RestoreSwipeTooltipRunnable.create(this));
			}
		}

		// During onboarding only the shuffle button appears, 500 ms later. Afterwards the gesture
		// tip comes at 9.5 s, and the favorites tip comes only while no favorites are saved.
		if (!onboardingComplete) {
			// after a delay show the shuffle button
			ViewCompat.postOnAnimationDelayed(filterEditView, RevealShuffleButtonRunnable.create(this), 500);
		} else {
			// show tips that haven't been shown before
			if (tooltipManager.shouldShowTooltip(TOOLTIP_GESTURE)) {
				willShowGestureTooltip = true;
				ViewCompat.postOnAnimationDelayed(filterEditView, GestureTooltipRunnable.create(this), 9500);
			}

			if (tooltipManager.shouldShowTooltip(TOOLTIP_FAVORITES) && favoriteManager.getStates().isEmpty()) {
				ViewCompat.postOnAnimationDelayed(filterEditView, FavoritesTooltipRunnable.create(this),
						willShowGestureTooltip ? 40000 : 10000);
			}
		}

		// A fresh start builds three points and loads the argument image. A recreated fragment
		// takes everything from the saved bundle.
		if (savedInstanceState == null) {
			initialize(getArguments());
		} else {
			restore(savedInstanceState);
		}
	}

	/**
	 * Rebuilds the fragment from the bundle written by onSaveInstanceState. The saved list holds
	 * the deque head first, and addAll appends in that order, so the next undo pops the same
	 * snapshot as before the restart.
	 */
	private void restore(Bundle bundle) {
		List<FilterState> states = bundle.getParcelableArrayList(KEY_STATE_LIST);
		undoList.addAll(states);
		renderer.setImageUri((Uri) bundle.getParcelable(KEY_IMAGE_URI));
		state = bundle.getParcelable(KEY_FILTER_STATE);
		renderer.setState(state);

		// restore layout, then button positions on the next frame
		updateButtonMask(bundle.getParcelable(KEY_IMAGE_RECT));
		ViewCompat.postOnAnimation(filterEditView, FinishRestoreRunnable.create(this));
	}

	private void initialize(Bundle arguments) {
		// start with an opaque blue, green and red point
		for (int i = 0; i < 3; i++) {
			FilterPoint point = new FilterPoint();
			point.setMultiply(1);
			// Shift binds before OR. i 0 gives 0xff0000ff, i 1 gives 0xff00ff00 and i 2 gives
			// 0xffff0000, each with full alpha from 0xff000000.
			point.setColor(0xff << i * 8 | 0xff000000);
			state.points.add(point);
		}
		renderer.setState(state);

		if (arguments != null && arguments.containsKey(ARG_IMAGE_URI)) {
			String imageUri = arguments.getString(ARG_IMAGE_URI);
			setImage(Uri.parse(imageUri));
		} else {
			setupSamplePhoto();
		}

		// finishInitialize renders every thumbnail and shuffles while initialized is still false.
		// Only after that does it set the flag.
		ViewCompat.postOnAnimation(filterEditView, FinishInitializeRunnable.create(this));
	}

	@Override public void onResume() {
		super.onResume();
		// Asks the renderer to lay the image out again on each resume.
		renderer.layoutImage();
	}

	@Override public void onDestroy() {
		// Shuts down the thumbnail thread created in onActivityCreated.
		renderingThread.destroy();
		super.onDestroy();
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied to an ArrayList in deque order, head first, which is the order restore relies on.
		outState.putParcelableArrayList(KEY_STATE_LIST, new ArrayList<>(undoList));
		outState.putParcelable(KEY_FILTER_STATE, state);
		outState.putParcelable(KEY_IMAGE_URI, renderer.getImageUri());
		// The saved image rect lets restore size the button mask right away.
		outState.putParcelable(KEY_IMAGE_RECT, imageRect);
		outState.putBoolean(TOOLTIP_SHUFFLE, tooltipManager.isShowing(TOOLTIP_SHUFFLE));
		outState.putBoolean(TOOLTIP_GESTURE, tooltipManager.isShowing(TOOLTIP_GESTURE));
		outState.putBoolean(TOOLTIP_FAVORITES, tooltipManager.isShowing(TOOLTIP_FAVORITES));
		outState.putBoolean(TOOLTIP_FAVORITE_ALT, tooltipManager.isShowing(TOOLTIP_FAVORITE_ALT));
		outState.putBoolean(TOOLTIP_FAVORITE_INFO, tooltipManager.isShowing(TOOLTIP_FAVORITE_INFO));
		outState.putBoolean(TOOLTIP_SWIPE, tooltipManager.isShowing(TOOLTIP_SWIPE));
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_edit, menu);
	}

	@Override public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The remove-ads item is hidden unless the helper wants the upsell. While the item is
		// shown, each menu preparation sends an analytics screen view that carries a product
		// impression.
		if (!iabHelper.shouldShowAdRemovalUpsell()) {
			menu.findItem(R.id.menu_remove_ads).setVisible(false);
		} else {
			Product product = new Product()
					.setId("com.tornelix.shift.remove_ads")
					.setName("Remove Ads")
					.setCategory("Menu");

			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
					.addImpression(product, "menu");

			Tracker t = ShiftApp.get().getTracker();
			t.setScreenName("Edit Screen");
			t.send(builder.build());
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Every menu action first closes expanded favorite items.
		favoriteAdapter.collapseAllItems();
		switch (item.getItemId()) {
			case R.id.menu_add:
				tryChoosePhoto();
				break;

			case R.id.menu_export:
				exportImage();
				break;

			case R.id.menu_inspiration:
				Intent i = new Intent(getActivity(), InspirationActivity.class);
				i.putExtra("user_id", "YOUR_USER_ID");
				i.putExtra("access_token", "YOUR_ACCESS_TOKEN");
				i.putExtra("skip_tag", "shiftpromo");
				i.putExtra("username", "sample_gallery");
				startActivity(i);
				break;

			case R.id.menu_info:
				i = new Intent(getActivity(), InfoActivity.class);
				startActivity(i);
				break;

			case R.id.menu_help:
				i = new Intent(getActivity(), HelpActivity.class);
				startActivity(i);
				break;

			case R.id.menu_remove_ads:
				// The result arrives through onPurchaseSuccess or onPurchaseFailed.
				iabHelper.startAdRemovalPurchaseFlow();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Exports at the size of the photo's oriented bitmap bounds, not the view size. The dialog
	 * stays up until onImageSaved or onRenderFailed closes it. The listener passes the rendered
	 * bitmap to saveExportedImage.
	 */
	private void exportImage() {
		exportDialog = new ProgressDialog(getActivity());
		exportDialog.setMessage(getString(R.string.exporting));
		exportDialog.show();

		Rect bounds = BitmapUtils.loadOrientedBitmapBounds(getActivity(), renderer.getImageUri());
		Size size = new Size(bounds.width(), bounds.height());
		renderer.export(filterEditView, size, SaveExportedImageListener.create(this));
	}

	/**
	 * Returns early when the fragment is not resumed. Otherwise it closes the dialog and opens
	 * ShareActivity, passing a JPEG ACTION_SEND intent for the saved file as EXTRA_INTENT.
	 */
	private void onImageSaved(Uri uri) {
		if (!isResumed()) return;

		if (exportDialog != null) {
			if (exportDialog.isShowing()) {
				exportDialog.dismiss();
			}
			exportDialog = null;
		}

		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setAction(Intent.ACTION_SEND);
		i.setType("image/jpeg");
		i.putExtra(Intent.EXTRA_STREAM, uri);

		Intent chooser = new Intent(getActivity(), ShareActivity.class);
		chooser.putExtra(Intent.EXTRA_INTENT, i);

		startActivity(chooser);
	}

	/**
	 * Also called from saveExportedImage when the file cannot be written. It logs the throwable to
	 * Crashlytics and shows a plain alert.
	 */
	@Override public void onRenderFailed(Throwable t) {
		if (exportDialog != null) {
			exportDialog.dismiss();
			exportDialog = null;
		}

		Crashlytics.logException(t);

		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.export_failed)
				.setMessage(R.string.export_failed_message)
				.show();
	}

	/**
	 * A new photo can be picked right away only while the sample photo is shown. Otherwise a
	 * confirm dialog comes first, because setImage clears the undo list.
	 */
	private void tryChoosePhoto() {
		if (getSampleImageUri().equals(renderer.getImageUri())) {
			launchImageChooser();
		} else {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.start_over)
					.setMessage(R.string.new_photo_confirmation)
					.setNegativeButton(R.string.cancel, DismissDialogClickListener.create())
					.setPositiveButton(R.string.new_image, ChooseNewImageClickListener.create(this))
					.show();
		}
	}

	private void launchImageChooser() {
		Intent i = new Intent("com.example.imagechooser.CHOOSE_PHOTO");
		startActivityForResult(i, REQUEST_CHOOSE_PHOTO);
	}

	/**
	 * Only RESULT_OK from the chooser loads a new image. A cancel leaves the current one in place.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CHOOSE_PHOTO:
				if (resultCode == Activity.RESULT_OK) {
					setImage(data.getData());
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Orientation is inferred from the intensity view: a vertical slider means landscape.
	 */
	private boolean isPortrait() {
		return !intensityView.isVertical();
	}

	/**
	 * Loading any image clears the undo history, re-enables saving a favorite and re-renders every
	 * favorite thumbnail with forceAll, since the thumbnails are drawn over the current image. A
	 * shuffle and full point display follow on the next frame.
	 */
	public void setImage(Uri imageUri) {
		resetUndoList();
		renderer.setImageUri(imageUri);
		filterEditView.requestRender();
		favoriteButton.setEnabled(true);
		updateFavoriteIcons(true);
		ViewCompat.postOnAnimation(filterEditView, ShuffleNewImageRunnable.create(this));
	}

	private void setupSamplePhoto() {
		setImage(getSampleImageUri());
	}

	/**
	 * android.resource URI that names the bundled sample by package and resource id.
	 * tryChoosePhoto compares the current image against it.
	 */
	private Uri getSampleImageUri() {
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
				getActivity().getPackageName() + "/" + R.raw.sample_photo);
	}

	/**
	 * Randomizes the three points, may add a texture and resets the hue. The current state goes to
	 * undo first, but only once initialized is set, so shuffles that run during startup add no
	 * undo entry. The isResumed check covers posted callbacks that fire after the fragment pauses.
	 */
	@OnClick(R.id.shuffle) void shuffle() {
		if (!isResumed()) return;
		shuffleCount++;

		if (initialized) {
			addStateToUndo(state);
		}

		Random rand = new Random();

		ShuffleStyle style;

		// Attempt to do an ordered set first if not completed
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// A persisted counter walks the styles in order across launches. With five styles, the
		// first five shuffles use styles 0 to 4, and later shuffles pick at random.
		int count = prefs.getInt("orderedShuffleIntro", 0);
		if (count < assets.getShuffleStyles().size()) {
			style = assets.getShuffleStyles().get(count);
			prefs.edit().putInt("orderedShuffleIntro", count + 1).apply();
		} else {
			style = assets.getShuffleStyles().get(rand.nextInt(assets.getShuffleStyles().size()));
		}

		// Randomly generate the points and their color
		List<String> colors = style.getColorArray();
		// A style without its own colors falls back to the global palette.
		if (colors == null || colors.isEmpty()) {
			colors = assets.getColors();
		}

		// Set the default radius
		state.pointRadius = 1f;

		// Each point gets a uniform random position in 0..1 on both axes, the intensities of one
		// randomly chosen point setting, and a random palette color.
		for (int i = 0; i < state.points.size(); i++) {
			FilterPoint point = state.points.get(i);
			point.clear();
			point.setPosition(new PointF(rand.nextFloat(), rand.nextFloat()));
			PointSetting ps = style.getPointSettings().get(rand.nextInt(style.getPointSettings().size()));
			point.setAdditive(ps.getAdditiveIntensity());
			point.setBrightness(ps.getBrightnessIntensity());
			point.setSaturation(ps.getSaturationIntensity());
			point.setContrast(ps.getContrastIntensity());
			point.setMultiply(ps.getMultiplyIntensity());
			point.setDifference(ps.getDifferenceIntensity());
			String color = colors.get(rand.nextInt(colors.size()));
			point.setColor(Color.parseColor(color));
		}

		// Randomly determine if there is a texture
		int chanceOfTexture = style.getTextureChance();
		// A chance of 0 is treated as 50. rand.nextInt(100) < chance then hits that percentage of
		// the time, so 50 means about half of the shuffles get a texture.
		if (chanceOfTexture == 0) {
			chanceOfTexture = 50;
		}
		List<Texture> textures = renderer.getTextures();
		if (textures != null && !textures.isEmpty() && rand.nextInt(100) < chanceOfTexture) {
			Texture t = textures.get(rand.nextInt(textures.size()));
			state.textureName = t.getName();
			// Strength is 0.7, 0.85 or 1.0. Invert and outside are each 0 or 1.
			state.textureStrength = 0.7f + 0.15f * rand.nextInt(3);
			state.textureInvert = rand.nextInt(2);
			state.textureOutside = rand.nextInt(2);

			// add scale, rotation and offset, randomly
			float[] textureTransform = GlUtil.newIdentityMatrix();
			if (!t.isDisableTextureMovement()) {
				// Scale is 0.8, 1.0 or 1.2, and the diagonal offset is 0, 1/3 or 2/3. Textures
				// that disable movement skip both steps but still get a rotation of 0, 90, 180 or
				// 270 degrees about z.
				float scale = 0.8f + 0.2f * rand.nextInt(3);
				Matrix.scaleM(textureTransform, 0, scale, scale, 0f);
				float position = rand.nextInt(3) / 3f;
				Matrix.translateM(textureTransform, 0, position, position, 0f);
			}
			Matrix.rotateM(textureTransform, 0, 90f * rand.nextInt(4), 0f, 0f, 1f);

			state.textureTransform = textureTransform;
		} else {
			// A null texture name leaves this state without a texture.
			state.textureName = null;
		}

		state.hueShift = 0;
		hueShiftView.scrollToPosition(Integer.MAX_VALUE / 2);

		// set filter strength
		if (state.filterStrength < .4) {
			state.filterStrength = .5f;
		} else if (state.filterStrength > .8) {
			state.filterStrength = .8f;
		}

		// Points flash at 60% alpha and fade half a second later, while the buttons animate to
		// their new spots.
		halfShowPoints();
		updateButtonPositions(state, true);
		renderer.setState(state);
		filterEditView.requestRender();
		Log.d(TAG, renderer.toString());

		if (!onboardingComplete) {
			// Shuffling counts as the user dismissing the shuffle tip.
			tooltipManager.hideTooltip(TOOLTIP_SHUFFLE, TooltipManager.DISMISS_USER_ACTION);

			// Onboarding ends on the fourth shuffle. Shuffles posted by setImage and initialize
			// count too when they run while the fragment is resumed.
			if (shuffleCount > 3) {
				onboardingComplete = true;
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
						.putBoolean(KEY_ONBOARDING_COMPLETE, true).apply();

				// The controls fade in 1.5 s after onboarding ends. The favorites tip is scheduled
				// 40 s after onboarding ends.
				ViewCompat.postOnAnimationDelayed(filterEditView, FadeInControlsRunnable.create(this), 1500);

				ViewCompat.postOnAnimationDelayed(filterEditView, FavoritesTooltipAfterOnboardingRunnable.create(this), 40000);
			}
		}
	}

	/**
	 * Pops the newest snapshot and makes it the live state. An empty stack changes no state, but
	 * the favorite button is still re-enabled and the selection cleared. Taking the last entry
	 * disables the undo button.
	 */
	@OnClick(R.id.undo) void undo() {
		favoriteButton.setEnabled(true);
		favoriteAdapter.clearSelection();
		if (undoList.size() != 0) {
			state = undoList.pop();
			renderer.setState(state);
			filterEditView.requestRender();
			updateButtonPositions(state, true);
			if (undoList.size() == 0) {
				undoButton.setEnabled(false);
			}
		}
	}

	/**
	 * Pushes a new FilterState built from the given one instead of the live object, which keeps
	 * being edited in place.
	 */
	private void addStateToUndo(FilterState state) {
		undoList.push(new FilterState(state));
		undoButton.setEnabled(true);
		favoriteAdapter.collapseAllItems();
	}

	private void resetUndoList() {
		undoList.clear();
		undoButton.setEnabled(false);
	}

	/**
	 * Saves the current state under a random name from the assets, selects it at row 0, and
	 * disables the button until an edit re-enables it. Follow-up tip: the alt or info tip half a
	 * second later if the alt tip has not been shown yet, otherwise the swipe tip once three or
	 * more favorites exist.
	 */
	@OnClick(R.id.favorite) void addToFavorites() {
		favoriteAdapter.collapseAllItems();
		favoriteButton.setEnabled(false);
		Random rand = new Random();
		state.name = assets.getNames().get(rand.nextInt(assets.getNames().size()));
		favoriteManager.addState(new FilterState(state));
		favoriteAdapter.setSelectedIndex(0);
		favoriteAdapter.notifyItemInserted(0);
		favoritesList.smoothScrollToPosition(0);
		updateFavoriteIcons(false);
		tooltipManager.hideTooltip(TOOLTIP_FAVORITES, TooltipManager.DISMISS_USER_ACTION);

		if (tooltipManager.shouldShowTooltip(TOOLTIP_FAVORITE_ALT)) {
			if (tooltipManager.isShowing(TOOLTIP_FAVORITES)) {
				ViewCompat.postOnAnimationDelayed(filterEditView, FavoriteAltTooltipRunnable.create(this), 500);
			} else {
				ViewCompat.postOnAnimationDelayed(filterEditView, FavoriteInfoTooltipRunnable.create(this), 500);
			}
		} else if (tooltipManager.shouldShowTooltip(TOOLTIP_SWIPE)
				&& favoriteManager.getStates().size() > 2) {
			ViewCompat.postOnAnimationDelayed(filterEditView, SwipeTooltipRunnable.create(this), 1000);
		}
	}

	/**
	 * Requests thumbnails over the current image. With forceAll every favorite is re-rendered,
	 * otherwise only those missing from the memory cache.
	 */
	private void updateFavoriteIcons(boolean forceAll) {
		AsyncTaskUtils.build(RenderThumbnailsTask.create(this, forceAll)).execute();
	}

	/**
	 * Each finished render is cached by a task, and its row is then refreshed.
	 */
	@Override public void onImageRendered(RenderingThread.RenderResult result) {
		AsyncTaskUtils.build(CacheThumbnailTask.create(this, result)).execute();
	}

	/**
	 * A row in delete mode removes that favorite. Otherwise a new FilterState built from the
	 * favorite becomes the live state, the old state goes to undo, and the favorite button is
	 * disabled because the live state was just loaded from a saved favorite.
	 */
	@Override public void onFavoriteClick(View view, FilterState state) {
		RecyclerView.ViewHolder holder = favoritesList.getChildViewHolder(view);
		int position = holder.getPosition();
		if (favoriteAdapter.isInDeleteMode(view)) {
			favoriteManager.removeState(state);
			favoriteAdapter.notifyItemRemoved(position);
			favoriteAdapter.collapseItem(view);
		} else {
			addStateToUndo(this.state);
			this.state = new FilterState(state);
			favoriteButton.setEnabled(false);
			favoriteAdapter.setSelectedIndex(position);
			renderer.setState(this.state);
			updateButtonPositions(this.state, true);
			filterEditView.requestRender();
		}
	}

	/**
	 * Dim preview used after a shuffle: 60% alpha for 500 ms, then hidePoints fades the points
	 * out.
	 */
	public void halfShowPoints() {
		cancelPointAnimations();

		// show immediately and fade out points
		for (ImageButton button : filterPointButtons) {
			button.setAlpha(.6f);
		}

		buttonVisibilityHandler.postDelayed(hidePointRunnable, 500);
	}

	/**
	 * Full display during interaction: alpha 1 for 3 s. Any pending hide or running fade is
	 * cancelled first, so repeated calls keep extending the time the points stay visible.
	 */
	public void showPoints() {
		cancelPointAnimations();

		// show immediately and fade out points
		for (ImageButton button : filterPointButtons) {
			button.setAlpha(1f);
		}

		buttonVisibilityHandler.postDelayed(hidePointRunnable, 3000);
	}

	/**
	 * Fades every button from its current alpha to 0 at once. It runs from the handler after a
	 * show delay and at the start of a long press.
	 */
	public void hidePoints() {
		List<Animator> anims = new ArrayList<>();
		for (ImageButton b : filterPointButtons) {
			anims.add(ObjectAnimator.ofFloat(b, View.ALPHA, b.getAlpha(), 0f));
		}
		buttonVisibilityAnimatorSet = new AnimatorSet();
		buttonVisibilityAnimatorSet.playTogether(anims);
		buttonVisibilityAnimatorSet.start();
	}

	public void cancelPointAnimations() {
		buttonVisibilityAnimatorSet.cancel();
		buttonVisibilityHandler.removeCallbacks(hidePointRunnable);
	}

	/**
	 * Moves each button to its point and sets the slider from filterStrength. Buttons are matched
	 * to points by index, so state.points must not hold more points than there are buttons.
	 */
	public void updateButtonPositions(FilterState state, boolean animate) {
		for (int i = 0; i < state.points.size(); i++) {
			FilterPoint point = state.points.get(i);
			ImageButton button = filterPointButtons.get(i);
			updateButtonPosition(button, point, animate);
		}

		intensityView.setValue(state.filterStrength);
	}

	/**
	 * Positions are 0..1 fractions of the renderer's image rect, and the button's center lands on
	 * the point inside buttonMask. Example: a 1000 x 800 rect, point (0.5, 0.25) and a 100 px
	 * button give translation (450, 150).
	 */
	private void updateButtonPosition(ImageButton button, FilterPoint point, boolean animate) {
		RectF imageRect = renderer.getImageRect();
		if (imageRect == null) {
			// Without a rect yet, the call repeats on each frame until the renderer has one.
			ViewCompat.postOnAnimation(filterEditView, RetryButtonPositionRunnable.create(this, button, point, animate));
		} else {
			float translationX = point.getPosition().x * imageRect.width() - button.getWidth() / 2;
			float translationY = point.getPosition().y * imageRect.height() - button.getHeight() / 2;

			if (animate) {
				List<Animator> anims = new ArrayList<>();
				anims.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_X, translationX));
				anims.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Y, translationY));
				AnimatorSet s = new AnimatorSet();
				s.playTogether(anims);
				s.start();
			} else {
				button.setTranslationX(translationX);
				button.setTranslationY(translationY);
			}
		}
	}

	/**
	 * Turns the dragged button's position into image fractions using the imageRect field, then
	 * re-applies the position through updateButtonPosition without animation. A tag beyond the
	 * point list is ignored.
	 */
	@Override public void onPointMoved(FilterPointButton button) {
		int index = (Integer) button.getTag();
		if (index < state.points.size()) {
			FilterPoint point = state.points.get(index);
			final float x = button.getPosition().x / imageRect.width();
			final float y = button.getPosition().y / imageRect.height();
			point.setPosition(new PointF(x, y));
			updateButtonPosition(button, point, false);
			renderer.setState(state);
			filterEditView.requestRender();
			favoriteButton.setEnabled(true);
			favoriteAdapter.clearSelection();
		}
	}

	/**
	 * Keeps the points fully visible while a drag begins.
	 */
	@Override public void willMove(FilterPointButton button, PointF position) {
		showPoints();
	}

	/**
	 * The slider writes the strength straight into the live state and adds no undo entry.
	 */
	@Override public void onValueChange(ScrollingIntensityView view, float newValue) {
		state.filterStrength = newValue;
		renderer.setState(state);
		filterEditView.requestRender();
	}

	/**
	 * The drag's local state must be the favorites ViewHolder being dragged. Returning true for
	 * every event keeps this view receiving the whole drag.
	 */
	@Override public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				dragHolder = (RecyclerView.ViewHolder) event.getLocalState();
				position = dragHolder.getPosition();
				dragHolder.itemView.setVisibility(View.INVISIBLE);
				dragStartX = dragHolder.itemView.getX() + (dragHolder.itemView.getWidth() / 2);
				favoriteAdapter.collapseAllItems();
				break;

			case DragEvent.ACTION_DROP:
				favoriteManager.saveStatesAsync();
				// On drop the new order is saved in the background and the hidden item is shown
				// again. The moves themselves happened during DRAG_LOCATION.
				dragHolder.itemView.setVisibility(View.VISIBLE);
				break;

			case DragEvent.ACTION_DRAG_LOCATION:
				float newX = event.getX();
				RecyclerView.ViewHolder switchHolder;
				int newPosition = -1;
				// Swaps with a neighbour once the pointer passes 40% into the previous item or 60%
				// into the next one. Example: for a previous item at x 200 and 100 wide, the swap
				// happens left of 240.
				if (newX < dragStartX && position > 0) {
					switchHolder = favoritesList.findViewHolderForPosition(position - 1);
					if (newX < switchHolder.itemView.getX() + switchHolder.itemView.getWidth() * 0.4f) {
						newPosition = position - 1;
					}
				} else if (newX > dragStartX && position < favoriteAdapter.getItemCount() - 1) {
					switchHolder = favoritesList.findViewHolderForPosition(position + 1);
					if (newX > switchHolder.itemView.getX() + switchHolder.itemView.getWidth() * 0.6f) {
						newPosition = position + 1;
					}
				} else {
					switchHolder = null;
				}
				if (newPosition > -1 && switchHolder != null) {
					View switchView = switchHolder.itemView;
					// The swap line moves to the center of the swapped slot, so the pointer must
					// travel further before the next swap.
					dragStartX = switchView.getLeft() + switchView.getWidth() / 2;
					// Reorders both the stored list and the adapter. The list is persisted only on
					// drop.
					favoriteManager.moveState(position, newPosition);
					favoriteAdapter.notifyItemMoved(position, newPosition);
					favoriteAdapter.itemMoved(position, newPosition);

					// scroll by one item when near the edge
					if (newPosition < ((LinearLayoutManager) favoritesList.getLayoutManager())
							.findFirstVisibleItemPosition() + 2) {
						// Within two rows of either visible end, the list scrolls one item width
						// in that direction so the drag can continue.
						favoritesList.smoothScrollBy(-switchView.getWidth(), 0);
					} else if (newPosition > ((LinearLayoutManager) favoritesList.getLayoutManager())
							.findLastVisibleItemPosition() - 2) {
						favoritesList.smoothScrollBy(switchView.getWidth(), 0);
					}

					position = newPosition;
				}
				break;
		}
		return true;
	}

	/**
	 * Sizes the mask to the image and moves it to the image's top-left corner, so button
	 * translations are relative to the image. A null rect is ignored and the previous one kept.
	 */
	protected void updateButtonMask(RectF imageRect) {
		if (imageRect != null) {
			this.imageRect = imageRect;
			ViewGroup.LayoutParams p = buttonMask.getLayoutParams();
			p.width = (int) imageRect.width();
			p.height = (int) imageRect.height();
			buttonMask.setLayoutParams(p);
			buttonMask.setTranslationX(imageRect.left);
			buttonMask.setTranslationY(imageRect.top);
		}
	}

	@Override public void onImageLayoutComplete(final RectF imageRect) {
		// The renderer's callback hands the view update to the UI thread before any view is
		// touched.
		getActivity().runOnUiThread(UpdateButtonMaskRunnable.create(this, imageRect));
	}

	/**
	 * A tap shows the points, a double tap pulls them back inside, and a drag moves all points and
	 * the texture together.
	 */
	class OnSingleTouchListener extends GestureDetector.SimpleOnGestureListener {
		@Override public boolean onSingleTapUp(MotionEvent e) {
			showPoints();
			return true;
		}

		@Override public boolean onDoubleTap(MotionEvent e) {
			// when double tapped, pull all points back inside the image
			favoriteButton.setEnabled(true);
			favoriteAdapter.clearSelection();
			// Scales each point toward the origin until neither coordinate exceeds 0.95, then does
			// the same toward (1, 1) on the mirrored point. (1.2, 0.5) becomes (0.95, 0.396).
			// (-0.2, 0.5) mirrors to (1.2, 0.5), shrinks to (0.95, 0.396) and mirrors back to
			// (0.05, 0.604).
			for (FilterPoint p : state.points) {
				PointF position = p.getPosition();

				// keep the point inside the far edges
				float maxPosition = Math.max(position.x, position.y);
				if (maxPosition > 0.95f) {
					position.x *= 0.95f / maxPosition;
					position.y *= 0.95f / maxPosition;
				}

				position.x = 1 - position.x;
				position.y = 1 - position.y;

				// mirrored, then keep it inside the near edges as well
				maxPosition = Math.max(position.x, position.y);
				if (maxPosition > 0.95f) {
					position.x *= 0.95f / maxPosition;
					position.y *= 0.95f / maxPosition;
				}

				position.x = 1 - position.x;
				position.y = 1 - position.y;
			}
			// Also resets the radius, which pinching changes.
			state.pointRadius = 1f;
			renderer.setState(state);
			updateButtonPositions(state, true);
			filterEditView.requestRender();

			return true;
		}

		/**
		 * GestureDetector reports distance as previous minus current position, so points move by
		 * the negated fraction of the mask to follow the finger. Example: a 100 px drag to the
		 * left on a 1000 px mask moves every point 0.1 to the left.
		 */
		@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			showPoints();
			favoriteButton.setEnabled(true);
			favoriteAdapter.clearSelection();

			// turn distance x/y to a percentage of the width & height of the button mask
			final float deltaX = distanceX / buttonMask.getWidth();
			final float deltaY = distanceY / buttonMask.getHeight();

			// update translations of points based on those percentages
			for (FilterPoint p : state.points) {
				p.getPosition().offset(-deltaX, -deltaY);
			}

			// update the texture transform
			Matrix.translateM(state.textureTransform, 0, distanceX / filterEditView.getWidth(),
					distanceY / filterEditView.getHeight(), 0f);

			// Buttons jump without animation so they track the finger.
			updateButtonPositions(state, false);
			renderer.setState(state);
			filterEditView.requestRender();

			return true;
		}
	}

	class OnRotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

		@Override public boolean onRotate(RotateGestureDetector detector) {
			showPoints();
			favoriteButton.setEnabled(true);
			favoriteAdapter.clearSelection();

			float rotation = detector.getRotationDegreesDelta();

			// rotate all of the points around the current center
			float focusX = detector.getFocusX();
			float focusY = detector.getFocusY();

			RectF imageRect = renderer.getImageRect();
			// Turns the focus into a 0..1 position inside the image rect, the same space as the
			// point coordinates.
			PointF center = new PointF(focusX - imageRect.left, focusY - imageRect.top);
			center.x /= imageRect.width();
			center.y /= imageRect.height();

			// rotate points about center
			android.graphics.Matrix rotTransform = new android.graphics.Matrix();
			// Rotates the points by the negated delta about that center. They are packed as x,y
			// pairs for mapPoints and unpacked again afterwards.
			rotTransform.postRotate(-rotation, center.x, center.y);
			float points[] = new float[state.points.size() * 2];
			int i;
			for (i = 0; i < state.points.size(); i++) {
				FilterPoint p = state.points.get(i);
				PointF pos = p.getPosition();
				points[i * 2] = pos.x;
				points[i * 2 + 1] = pos.y;
			}
			rotTransform.mapPoints(points);
			for (i = 0; i < state.points.size(); i++) {
				FilterPoint p = state.points.get(i);
				PointF pos = p.getPosition();
				pos.x = points[i * 2];
				pos.y = points[i * 2 + 1];
			}

			// Corrects the center for aspect before the texture rotation. A 1000 x 500 image
			// (aspect 2) halves center.y, and a 500 x 1000 image (aspect 0.5) halves center.x.
			float aspect = imageRect.width() / imageRect.height();
			if (aspect > 1) {
				center.y /= aspect;
			} else {
				center.x *= aspect;
			}

			// apply rotation to texture transformation
			float[] rotationMat = GlUtil.newIdentityMatrix();
			// Translates to the center, rotates by the positive delta and translates back, then
			// post-multiplies the result into textureTransform in place.
			Matrix.translateM(rotationMat, 0, center.x, center.y, 0f);
			Matrix.rotateM(rotationMat, 0, rotation, 0f, 0f, 1f);
			Matrix.translateM(rotationMat, 0, -center.x, -center.y, 0f);

			float[] textureMatrix = state.textureTransform;
			Matrix.multiplyMM(textureMatrix, 0, textureMatrix, 0, rotationMat, 0);

			updateButtonPositions(state, false);
			renderer.setState(state);
			filterEditView.requestRender();

			return true;
		}
	}

	class OnScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override public boolean onScale(ScaleGestureDetector detector) {
			showPoints();
			favoriteButton.setEnabled(true);
			favoriteAdapter.clearSelection();

			// Scale out of the pivot point
			float scale = detector.getScaleFactor();
			// Points scale about the focus, taken as a fraction of the whole view. Example: with
			// scale 1.2 and center 0.5, a point at 0.8 moves to 0.86. pointRadius grows by the
			// same factor.
			PointF center = new PointF(detector.getFocusX() / filterEditView.getWidth(),
					detector.getFocusY() / filterEditView.getHeight());
			for (FilterPoint p : state.points) {
				PointF position = p.getPosition();
				position.x = (position.x - center.x) * scale + center.x;
				position.y = (position.y - center.y) * scale + center.y;
			}

			state.pointRadius *= scale;

			// update texture transform
			// the apparent center of the image is slightly different for our purposes
			RectF imageRect = renderer.getImageRect();
			center.x = detector.getFocusX() / imageRect.width();
			// vertical inverted
			center.y = 1 - detector.getFocusY() / imageRect.height();
			// Same aspect correction as the rotation gesture, applied to the texture-space center.
			float aspect = imageRect.width() / imageRect.height();
			if (aspect > 1) {
				center.y /= aspect;
			} else {
				center.x *= aspect;
			}

			// scale the opposite direction around center
			float[] scaleMatrix = GlUtil.newIdentityMatrix();
			// The inverse scale, for example 1/1.2, is post-multiplied into textureTransform about
			// the corrected center.
			Matrix.translateM(scaleMatrix, 0, center.x, center.y, 0f);
			Matrix.scaleM(scaleMatrix, 0, 1 / scale, 1 / scale, 1f);
			Matrix.translateM(scaleMatrix, 0, -center.x, -center.y, 0f);

			float[] textureMatrix = state.textureTransform;
			Matrix.multiplyMM(textureMatrix, 0, textureMatrix, 0, scaleMatrix, 0);

			updateButtonPositions(state, false);
			renderer.setState(state);
			filterEditView.requestRender();

			return true;
		}
	}

	/**
	 * While a long press lasts, the renderer draws with filters turned off and the points fade
	 * out. Release turns filters back on, and the points stay hidden until the next show.
	 */
	class OnLongPressListener implements LongPressGestureDetector.OnLongPressGestureListener {
		@Override public void onLongPressBegin(LongPressGestureDetector longPressGestureDetector) {
			renderer.setDrawFilters(false);
			filterEditView.requestRender();
			hidePoints();
		}

		@Override public void onLongPressEnd(LongPressGestureDetector longPressGestureDetector) {
			renderer.setDrawFilters(true);
			filterEditView.requestRender();
		}
	}

	/**
	 * Shows the 10 s gesture tip only while resumed, not yet shown, and with no other tip visible.
	 * If it went up, the pending hide is cancelled and the points fade in at 0, 500 and 1000 ms.
	 */
	private void showGestureTooltip() {
		if (isResumed() && tooltipManager.shouldShowTooltip(TOOLTIP_GESTURE)
				&& !tooltipManager.tooltipsVisible()) {
			tooltipManager.showTooltip(EditFragment.this, TOOLTIP_GESTURE, tooltipGesture, 10000, 0,
					GestureTooltipDismissListener.create(this));

			if (tooltipManager.isShowing(TOOLTIP_GESTURE)) {
				// cancel the pending hide, then fade each point in with a staggered delay
				buttonVisibilityHandler.removeCallbacks(hidePointRunnable);
				for (int i = 0; i < filterPointButtons.size(); i++) {
					final ImageButton b = filterPointButtons.get(i);
					ViewCompat.postOnAnimationDelayed(b, FadeInPointButtonRunnable.create(this, b), i * 500);
				}
			}
		}
	}

	private boolean detectOpenGLES20() {
		ActivityManager am =
				(ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 or more means ES
		// 2.0. Builds whose fingerprint starts with "generic" pass as well.
		return (info.reqGlEsVersion >= 0x20000 || Build.FINGERPRINT.startsWith("generic"));
	}

	@Override public void onInventoryUpdated() {
		// Rebuilds the menu so onPrepareOptionsMenu can hide or show the remove-ads item.
		if (isResumed()) {
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Reports the completed purchase to analytics as a purchase product action that carries the
	 * order id.
	 */
	@Override public void onPurchaseSuccess(Purchase purchase) {
		Product product = new Product()
				.setId("com.tornelix.shift.remove_ads")
				.setName("Remove Ads")
				.setCategory("Menu");

		ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE)
				.setTransactionId(purchase.orderId);

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addProduct(product)
				.setProductAction(action);

		Tracker t = ShiftApp.get().getTracker();
		t.setScreenName("Edit Screen");
		t.send(builder.build());
	}

	/**
	 * Logs any exception and records an ACTION_REMOVE product action. The error dialog appears
	 * only when the fragment is resumed and the user did not cancel.
	 */
	@Override public void onPurchaseFailed(int response, Exception e) {
		if (e != null) {
			Crashlytics.logException(e);
			Log.e(TAG, "Failed to purchase ads.", e);
		}

		// track purchase failure
		Product product = new Product()
				.setId("com.tornelix.shift.remove_ads")
				.setName("Remove Ads")
				.setCategory("Menu");
		ProductAction action = new ProductAction(ProductAction.ACTION_REMOVE);
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
				.addProduct(product)
				.setProductAction(action);
		Tracker t = ShiftApp.get().getTracker();
		t.setScreenName("Edit Screen");
		t.send(builder.build());

		// response 1 means the user canceled
		if (isResumed() && response != 1) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.error)
					.setMessage(R.string.iab_error_message)
					.show();
		}
	}

	// The bodies of the listeners and runnables above. Each one is reached through its class in
	// this package, HidePointsRunnable and the like, whose create stands where it is used.

	static void hidePointsAfterDelay(EditFragment fragment) {
		// Body of hidePointRunnable, run by the handler after the delay set in halfShowPoints or
		// showPoints.
		fragment.hidePoints();
	}

	/**
	 * Every event reaches all four detectors. Unlike ||, the |= form evaluates each call, so a
	 * consumed tap still reaches the scale, rotate and long-press tracking. Touching the photo
	 * also closes expanded favorite items.
	 */
	static boolean onPhotoTouch(EditFragment fragment, View v, MotionEvent event) {
		fragment.favoriteAdapter.collapseAllItems();
		boolean ret = fragment.singleTouchGestureDetector.onTouchEvent(event);
		ret |= fragment.scaleGestureDetector.onTouchEvent(event);
		ret |= fragment.rotateGestureDetector.onTouchEvent(event);
		ret |= fragment.longPressGestureDetector.onTouchEvent(event);
		return ret;
	}

	static void closeOnError(EditFragment fragment, DialogInterface dialog, int which) {
		// Finishes the host only while the fragment is still attached.
		final Activity a = fragment.getActivity();
		if (a != null) a.finish();
	}

	static boolean onControlTouch(EditFragment fragment, View v, MotionEvent event) {
		fragment.favoriteButton.setEnabled(true);
		fragment.favoriteAdapter.clearSelection();
		fragment.favoriteAdapter.collapseAllItems();
		// Returns false so the control underneath still scrolls or clicks.
		return false;
	}

	static void centerHueList(EditFragment fragment) {
		fragment.hueShiftView.scrollToPosition(Integer.MAX_VALUE / 2);
	}

	static void restoreShuffleTooltip(EditFragment fragment) {
		// The restore variants use the longer showTooltip overload with true and a null listener.
		// The shuffle, favorites and swipe tips get -1 as duration, and the alt and info tips get
		// 5000.
		fragment.tooltipManager.showTooltip(fragment, TOOLTIP_SHUFFLE, fragment.tooltipShuffle, -1,
				fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	static void restoreGestureTooltip(EditFragment fragment) {
		fragment.showGestureTooltip();
	}

	static void restoreFavoritesTooltip(EditFragment fragment) {
		fragment.tooltipManager.showTooltip(fragment, TOOLTIP_FAVORITES, fragment.tooltipFavorite, -1,
				fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	static void restoreFavoriteAltTooltip(EditFragment fragment) {
		fragment.tooltipManager.showTooltip(fragment, TOOLTIP_FAVORITE_ALT, fragment.tooltipFavoriteAlt, 5000,
				fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	static void restoreFavoriteInfoTooltip(EditFragment fragment) {
		fragment.tooltipManager.showTooltip(fragment, TOOLTIP_FAVORITE_INFO, fragment.tooltipFavoriteInfo, 5000,
				fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	static void restoreSwipeTooltip(EditFragment fragment) {
		fragment.tooltipManager.showTooltip(fragment, TOOLTIP_SWIPE, fragment.tooltipSwipe, -1,
				fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT, true, null);
	}

	static void revealShuffleButton(EditFragment fragment) {
		// Starts the shuffle button at 30% scale and fully transparent, grows it to 130%, then
		// shows the shuffle tip. fadeInControls later scales it back to 1.
		if (fragment.isResumed()) {
			fragment.shuffleButton.setScaleX(0.3f);
			fragment.shuffleButton.setScaleY(0.3f);
			fragment.shuffleButton.setAlpha(0f);
			fragment.shuffleButton.setVisibility(View.VISIBLE);
			ViewCompat.animate(fragment.shuffleButton)
					.scaleX(1.3f)
					.scaleY(1.3f)
					.alpha(1f)
					.withEndAction(ShuffleTooltipRunnable.create(fragment))
					.start();
		}
	}

	static void showGestureTooltipLater(EditFragment fragment) {
		// Runs after the 9.5 s delay. showGestureTooltip checks its own conditions again.
		fragment.showGestureTooltip();
	}

	static void showFavoritesTooltipLater(EditFragment fragment) {
		// Scheduled at 10 s or 40 s, and skipped when the fragment is not resumed.
		if (fragment.isResumed()) {
			fragment.tooltipManager.showTooltip(fragment, TOOLTIP_FAVORITES, fragment.tooltipFavorite, -1,
					fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT);
		}
	}

	static void finishRestore(EditFragment fragment) {
		// Last step of restore, one frame later: buttons jump into place, only missing thumbnails
		// are rendered, and only then can shuffle add undo entries.
		fragment.updateButtonPositions(fragment.state, false);
		fragment.updateFavoriteIcons(false);
		fragment.initialized = true;
	}

	static void finishInitialize(EditFragment fragment) {
		// Last step of a fresh start. Every thumbnail is rendered against the new image, then
		// shuffle runs while initialized is still false, so it adds no undo entry.
		fragment.updateFavoriteIcons(true);
		fragment.shuffle();
		fragment.initialized = true;
	}

	static void saveExportedImage(EditFragment fragment, Bitmap bitmap) {
		// Math.random() in the name makes exports differ from each other. Files go to the app's
		// external Pictures directory at JPEG quality 100.
		String filename = "shift_" + Math.random() + ".jpg";
		File file = new File(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
		try {
			BitmapUtils.saveJpeg(bitmap, 100, file);
			fragment.onImageSaved(Uri.fromFile(file));
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found while trying to export image.", e);
			fragment.onRenderFailed(e);
		}
	}

	static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	static void chooseNewImage(EditFragment fragment, DialogInterface dialog, int which) {
		// Confirming the start-over dialog opens the chooser, and onActivityResult loads the
		// chosen image.
		fragment.launchImageChooser();
	}

	static void shuffleNewImage(EditFragment fragment) {
		// Posted by setImage, so the shuffle runs a frame later. showPoints then cancels the dim
		// preview that shuffle started and keeps the points fully visible for 3 s.
		fragment.shuffle();
		fragment.showPoints();
	}

	static void fadeInControls(EditFragment fragment) {
		if (fragment.isResumed()) {
			// schedule buttons to animate in
			List<Animator> anims = new ArrayList<>();
			// Only the shuffle button scales, from its revealed 1.3 back to 1. The other controls
			// fade from 0 to 1 alpha.
			anims.add(ObjectAnimator.ofFloat(fragment.toolbar, View.ALPHA, 0, 1));
			anims.add(ObjectAnimator.ofFloat(fragment.undoButton, View.ALPHA, 0, 1));
			anims.add(ObjectAnimator.ofFloat(fragment.favoriteButton, View.ALPHA, 0, 1));
			anims.add(ObjectAnimator.ofFloat(fragment.favoritesList, View.ALPHA, 0, 1));
			anims.add(ObjectAnimator.ofFloat(fragment.intensityView, View.ALPHA, 0, 1));
			anims.add(ObjectAnimator.ofFloat(fragment.hueShiftView, View.ALPHA, 0, 1));
			anims.add(ObjectAnimator.ofFloat(fragment.shuffleButton, View.SCALE_X, 1));
			anims.add(ObjectAnimator.ofFloat(fragment.shuffleButton, View.SCALE_Y, 1));
			AnimatorSet s = new AnimatorSet();
			s.playTogether(anims);
			s.addListener(new Animator.AnimatorListener() {
				@Override public void onAnimationStart(Animator animation) {
					// Alpha is forced to 0 before visibility is turned on, so the controls hidden
					// in onCreateView appear from transparent.
					fragment.toolbar.setAlpha(0f);
					fragment.undoButton.setAlpha(0f);
					fragment.favoriteButton.setAlpha(0f);
					fragment.favoritesList.setAlpha(0);
					fragment.intensityView.setAlpha(0);
					fragment.hueShiftView.setAlpha(0);

					fragment.toolbar.setVisibility(View.VISIBLE);
					fragment.undoButton.setVisibility(View.VISIBLE);
					fragment.favoriteButton.setVisibility(View.VISIBLE);
					fragment.favoritesList.setVisibility(View.VISIBLE);
					fragment.intensityView.setVisibility(View.VISIBLE);
					fragment.hueShiftView.setVisibility(View.VISIBLE);
				}

				@Override public void onAnimationEnd(Animator animation) {}

				@Override public void onAnimationCancel(Animator animation) {}

				@Override public void onAnimationRepeat(Animator animation) {}
			});
			s.start();
		}
	}

	static void showFavoritesTooltipAfterOnboarding(EditFragment fragment) {
		if (fragment.isResumed()) {
			fragment.tooltipManager.showTooltip(fragment, TOOLTIP_FAVORITES, fragment.tooltipFavorite, -1,
					fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT);
		}
	}

	static void showFavoriteAltTooltip(EditFragment fragment) {
		// Clears other tips and shows the alt tip for 5 s. Marking the info tip as shown means
		// only one of the pair ever appears, and showFavoriteInfoTooltip does the reverse.
		if (fragment.isResumed()) {
			fragment.tooltipManager.hideAllTooltips();
			fragment.tooltipManager.showTooltip(fragment, TOOLTIP_FAVORITE_ALT, fragment.tooltipFavoriteAlt, 5000,
					fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT);
			fragment.tooltipManager.markTooltipShown(TOOLTIP_FAVORITE_INFO);
		}
	}

	static void showFavoriteInfoTooltip(EditFragment fragment) {
		if (fragment.isResumed()) {
			fragment.tooltipManager.hideAllTooltips();
			fragment.tooltipManager.showTooltip(fragment, TOOLTIP_FAVORITE_INFO, fragment.tooltipFavoriteInfo, 5000,
					fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT);
			fragment.tooltipManager.markTooltipShown(TOOLTIP_FAVORITE_ALT);
		}
	}

	static void showSwipeTooltip(EditFragment fragment) {
		if (fragment.isResumed()) {
			// Dismisses the alt and info tips as a user action before the swipe tip goes up.
			fragment.tooltipManager.hideTooltip(TOOLTIP_FAVORITE_INFO, TooltipManager.DISMISS_USER_ACTION);
			fragment.tooltipManager.hideTooltip(TOOLTIP_FAVORITE_ALT, TooltipManager.DISMISS_USER_ACTION);
			fragment.tooltipManager.showTooltip(fragment, TOOLTIP_SWIPE, fragment.tooltipSwipe, -1,
					fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT);
		}
	}

	static Object renderThumbnails(EditFragment fragment, boolean forceAll, Object[] args) {
		// Keys thumbnails by the state's hashCode as a string. Favorites with equal hash codes
		// share one key, and the map keeps the later index. Each requested row is recorded for
		// refreshThumbnailRow, and the task result is null.
		final BitmapLruCache cache = ShiftApp.get().getBitmapCache();

		for (int i = 0; i < fragment.favoriteManager.getStates().size(); i++) {
			FilterState state = fragment.favoriteManager.getStates().get(i);
			final String key = String.valueOf(state.hashCode());
			if (forceAll || !cache.containsInMemoryCache(key)) {
				fragment.thumbnailIndices.put(key, i);
				fragment.renderingThread.renderThumbnail(key, fragment.renderer.getImageUri(), state);
			}
		}
		return null;
	}

	static Object cacheThumbnail(EditFragment fragment, RenderingThread.RenderResult result, Object[] args) {
		final BitmapLruCache cache = ShiftApp.get().getBitmapCache();
		// Stores the bitmap under its key, then refreshes its row on the list's next frame.
		cache.put(result.key, result.bitmap);
		ViewCompat.postOnAnimation(fragment.favoritesList, RefreshThumbnailRowRunnable.create(fragment, result));
		return null;
	}

	static void retryButtonPosition(EditFragment fragment, ImageButton button, FilterPoint point, boolean animate) {
		// Re-entry point for the per-frame retry in updateButtonPosition.
		fragment.updateButtonPosition(button, point, animate);
	}

	static void onGestureTooltipDismissed(EditFragment fragment, View tip, int reason) {
		// launch help / controls page
		if (fragment.isResumed() && reason == TooltipManager.DISMISS_PRESSED) {
			Intent i = new Intent(fragment.getActivity(), HelpActivity.class);
			i.putExtra("show_controls", false);
			fragment.startActivity(i);
		}
	}

	static void fadeInPointButton(EditFragment fragment, ImageButton b) {
		// the fragment may no longer be resumed
		if (fragment.isResumed()) {
			ObjectAnimator.ofFloat(b, View.ALPHA, 1f).start();
		}
	}

	static void updateButtonMaskOnUiThread(EditFragment fragment, RectF imageRect) {
		fragment.updateButtonMask(imageRect);
	}

	static void refreshThumbnailRow(EditFragment fragment, RenderingThread.RenderResult result) {
		// Removing the entry means each requested render refreshes its row once. A result with no
		// pending index changes nothing.
		Integer index = fragment.thumbnailIndices.remove(result.key);
		if (index != null) {
			fragment.favoriteAdapter.notifyItemChanged(index);
		}
	}

	static void showShuffleTooltip(EditFragment fragment) {
		// End action of the reveal animation in revealShuffleButton.
		fragment.tooltipManager.showTooltip(fragment, TOOLTIP_SHUFFLE, fragment.tooltipShuffle, -1,
				fragment.isPortrait() ? Gravity.TOP : Gravity.LEFT);
	}
}
