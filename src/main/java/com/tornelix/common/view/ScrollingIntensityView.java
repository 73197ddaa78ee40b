/*
 * Provides a slider whose image scrolls under a fixed indicator and maps the scroll offset to a
 * value from 0 to 1. The constructor builds a vertical or horizontal scroll view holding a start
 * spacer, the slider image and an end spacer, plus the indicator and an optional text label.
 * onMeasure sizes the spacers from the indicator's bounds, so either end of the image can be
 * brought under the indicator. onLayout and setValue scroll to the stored value. User scrolling
 * flows through the inner scroll views' onScrollChanged into updateScrollPosition, which turns the
 * offset back into a value, updates the label and notifies the listener.
 */
package com.tornelix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornelix.common.R;

@SuppressWarnings("unused")
public class ScrollingIntensityView extends RelativeLayout {
    /**
     * These values are matched against the orientation attribute, and VERTICAL is the default when
     * the attribute is absent.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface OnValueChangeListener {
        void onValueChange(ScrollingIntensityView intensityView, float percentage);
    }

    // 0 to 1
    private float value;

    /**
     * Field initializers run after the superclass constructor, so getContext is already set here,
     * and the spacers exist before the constructor applies the overflow drawables.
     */
    private View startSpacer = new View(getContext());
    private ImageView background;
    private View endSpacer = new View(getContext());
    private ViewGroup scrollView;
    private ImageView indicator;
    private TextView valueView;
    private int orientation;
    /**
     * valueFormat is a String.format pattern that receives the float value; when it is null or
     * empty, the label is never set.
     */
    private String valueFormat;

    private OnValueChangeListener listener;

    public ScrollingIntensityView(Context context) {
        this(context, null);
    }

    public ScrollingIntensityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingIntensityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        background = new ImageView(context);
        background.setAdjustViewBounds(true);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScrollingIntensityView, defStyle, 0);

        // -1 marks an absent resource; the image setters and spacer backgrounds are applied only
        // for ids other than -1.
        int backgroundId = a.getResourceId(R.styleable.ScrollingIntensityView_slider, -1);
        int indicatorId = a.getResourceId(R.styleable.ScrollingIntensityView_indicator, -1);
        valueFormat = a.getString(R.styleable.ScrollingIntensityView_indicatorFormat);
        orientation = a.getInt(R.styleable.ScrollingIntensityView_orientation, VERTICAL);

        int start = a.getResourceId(R.styleable.ScrollingIntensityView_startOverflowDrawable, -1);
        int end = a.getResourceId(R.styleable.ScrollingIntensityView_endOverflowDrawable, -1);
        a.recycle();

        if (start > -1) {
            startSpacer.setBackgroundResource(start);
        }
        if (end > -1) {
            endSpacer.setBackgroundResource(end);
        }

        // The orientation is fixed at construction; the scroll view type, the container
        // orientation and the layout rules all depend on it.
        if (isVertical()) {
            scrollView = new InternalVerticalScrollView(context);
        } else {
            scrollView = new InternalHorizontalScrollView(context);
        }
        // The indicator's alignment rule refers to this id, so the scroll view must carry it.
        scrollView.setId(getScrollViewId());

        // Disable the scroll bars.
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);

        scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scrollView);

        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        // spacer before the slider, sized in onMeasure
        contentContainer.addView(startSpacer);

        contentContainer.addView(background);

        // spacer after the slider, sized in onMeasure
        contentContainer.addView(endSpacer);
        scrollView.addView(contentContainer);

        // Indicator aligned to the scroll view's right (or bottom) edge and centered across it.
        indicator = new ImageView(context);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // When vertical, the indicator is right-aligned with the scroll view and vertically
        // centred in this view; when horizontal, it is bottom-aligned and horizontally centred.
        indicatorParams.addRule(isVertical() ? ALIGN_RIGHT : ALIGN_BOTTOM, getScrollViewId());
        indicatorParams.addRule(isVertical() ? CENTER_VERTICAL : CENTER_HORIZONTAL);
        indicator.setLayoutParams(indicatorParams);
        addView(indicator);

        valueView = new TextView(context);
        RelativeLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(isVertical() ? CENTER_VERTICAL : CENTER_HORIZONTAL);
        // The label is centred on the same axis as the indicator and pinned to this view's right
        // or bottom edge.
        textParams.addRule(isVertical() ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_BOTTOM);
        valueView.setLayoutParams(textParams);
        addView(valueView);

        if (backgroundId != -1) {
            setSliderImageResource(backgroundId);
        }
        if (indicatorId != -1) {
            setIndicatorImageResource(indicatorId);
        }
    }

    public void setSliderImageResource(int res) {
        background.setImageResource(res);
    }

    public void setIndicatorImageResource(int res) {
        indicator.setImageResource(res);
    }

    @SuppressWarnings("unused")
    public OnValueChangeListener getOnValueChangeListener() {
        return listener;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setValue(float value) {
        setValue(value, true);
    }

    /**
     * Scrolling callbacks pass shouldScroll false, since the scroll view is already at this
     * position; scrolling again would trigger another update. The value is stored unclamped, and
     * clamping happens only when it is turned into a scroll offset.
     */
    public void setValue(float value, boolean shouldScroll) {
        this.value = value;

        if (!TextUtils.isEmpty(valueFormat)) {
            // For example, a pattern of "%.2f" with value 0.5 shows "0.50".
            valueView.setText(String.format(valueFormat, this.value));
        }

        if (shouldScroll) {
            // The scroll is posted to the next animation frame, so it runs after any layout the
            // new value causes.
            ViewCompat.postOnAnimation(this, () -> refreshScrollPosition());
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        // The inner scroll view fills this view and receives the touches, so the listener is also
        // set on it.
        scrollView.setOnTouchListener(l);
    }

    public boolean isVertical() {
        return orientation == VERTICAL;
    }

    private int getScrollViewId() {
        return isVertical() ? R.id.intensity_scroll_view_vertical : R.id.intensity_scroll_view_horizontal;
    }

    // Spacers are sized so the slider ends can be scrolled under the indicator
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The indicator bounds read below come from the most recent layout pass; before the first
        // layout they are all zero.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Top Spacer
        ViewGroup.LayoutParams startParams = startSpacer.getLayoutParams();

        if (isVertical()) {
            int top = indicator.getTop(); // top border
            int indHeight = indicator.getHeight(); // indicator height
            // Example: indicator top 200 and height 40 give a start spacer of 210, so at scroll 0
            // the image's leading edge sits a quarter of the way into the indicator.
            startParams.height = top + indHeight / 4; // add a quarter of indicator
            startParams.width = LayoutParams.MATCH_PARENT;
        } else {
            int left = indicator.getLeft(); // left border
            int indWidth = indicator.getWidth(); // indicator width
            startParams.width = left + indWidth / 4; // add a quarter of indicator
            startParams.height = LayoutParams.MATCH_PARENT;
        }
        startSpacer.setLayoutParams(startParams);

        // Bottom Spacer
        ViewGroup.LayoutParams endParams = endSpacer.getLayoutParams();

        if (isVertical()) {
            int bottom = indicator.getBottom(); // bottom border
            int indHeight = indicator.getHeight(); // indicator height
            // Example: view height 500, indicator bottom 240 and height 40 give 500 - 240 + 10 =
            // 270, letting the image's trailing edge reach a quarter into the indicator from
            // below.
            endParams.height = getHeight() - bottom + indHeight / 4;
            endParams.width = LayoutParams.MATCH_PARENT;
        } else {
            int right = indicator.getRight(); // right border
            int indWidth = indicator.getWidth(); // indicator width
            endParams.width = getWidth() - right + indWidth / 4;
            endParams.height = LayoutParams.MATCH_PARENT;
        }
        endSpacer.setLayoutParams(endParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Content sizes are known only after layout, so the scroll position for the current value
        // is applied here.
        refreshScrollPosition();
    }

    private void refreshScrollPosition() {
        // Example: content 1500 and view 500 give max 1000; value 0.25 scrolls vertically to 750,
        // because vertical is inverted so 1 is the top, and horizontally to 250.
        final float fixedValue = Math.max(0, Math.min(1, value));
        if (isVertical()) {
            int max = scrollView.getChildAt(0).getHeight() - getHeight();
            scrollView.setScrollY((int) (max * (1.0f - fixedValue)));
        } else {
            int max = scrollView.getChildAt(0).getWidth() - getWidth();
            scrollView.setScrollX((int) (max * fixedValue));
        }
    }

    private class InternalVerticalScrollView extends ScrollView {
        public InternalVerticalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Negative offsets are ignored, so only in-range positions update the value.
            if (t < 0) {
                return;
            }
            updateScrollPosition(l, t);
        }
    }

    private class InternalHorizontalScrollView extends HorizontalScrollView {
        public InternalHorizontalScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (l < 0) {
                return;
            }
            updateScrollPosition(l, t);
        }
    }

    /**
     * This is the inverse of refreshScrollPosition: the offset divided by the scrollable range,
     * clamped to 0–1 and inverted for vertical.
     */
    private void updateScrollPosition(int x, int y) {
        int max = isVertical()
                ? scrollView.getChildAt(0).getHeight() - getHeight() // total height minus Visible height
                : scrollView.getChildAt(0).getWidth() - getWidth(); // total width minus Visible width
        // Example: y 250 with max 1000 gives 0.25, which becomes 0.75 after the vertical inversion
        // below.
        float percentage = (isVertical() ? y : x) / (float) max;

        percentage = Math.max(0.0f, Math.min(1.0f, percentage));

        if (isVertical()) {
            percentage = 1 - percentage;
        }

        // The label is updated before the listener is called, and no scroll is requested because
        // the position came from scrolling.
        setValue(percentage, false);

        if (listener != null) {
            listener.onValueChange(this, value);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        // Only value is persisted; the SavedState is built on AbsSavedState.EMPTY_STATE rather
        // than on the state the superclass returned.
        Parcelable superState = AbsSavedState.EMPTY_STATE;

        SavedState state = new SavedState(superState);
        state.value = value;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState sstate = (SavedState) state;
        super.onRestoreInstanceState(sstate.getSuperState());

        // The restored value is not scrolled to here; the next onLayout applies it through
        // refreshScrollPosition.
        value = sstate.value; // restore from state save
    }

    /**
     * Carries value through a Parcel; the constructor reads the superclass state and then one
     * float, matching the write order in writeToParcel.
     */
    static class SavedState extends BaseSavedState {
        float value;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            value = source.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(value);
        }

        //required field that makes Parcelables from a Parcel
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {

                    // Android uses this to rebuild the saved state from the parcel written by
                    // writeToParcel.
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}
