/*
 * Binds the saved filter states from SavedStateManager to rows that show a cached preview image
 * and a name. It tracks three kinds of per-row UI state: the selected index, the index being
 * dragged, and the row views swiped open. A swipe on a row records its view as expanded, which
 * isInDeleteMode reports. collapseItem, collapseAllItems and the scroll listener from
 * makeScrollListener animate the image back to rest and forget the view. Drag start, drag stop and
 * moves are reported from outside through startDraggingItemAtPosition, stopDraggingItemAtPosition
 * and itemMoved, and itemMoved keeps the selection on the same favorite.
 */
package com.tornelix.shift.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornelix.common.util.AsyncTaskUtils;
import com.tornelix.shift.R;
import com.tornelix.shift.model.FilterState;
import com.tornelix.shift.util.SavedStateManager;
import com.tornelix.shift.util.SwipeTouchListener;
import com.tornelix.shift.view.BezelImageView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {

    public interface OnFavoriteClickListener {
        void onFavoriteClick(View v, FilterState filterState);
    }

    private Context context;
    private SavedStateManager stateManager;
    private BitmapLruCache bitmapCache;
    private OnFavoriteClickListener listener;
    /**
     * Passed unchanged to every SwipeTouchListener built in onBindViewHolder.
     */
    private int orientation = 0;
    /**
     * Row whose image is drawn activated; NO_POSITION means no row is selected.
     */
    private int selectedIndex = RecyclerView.NO_POSITION;
    /**
     * Row drawn blank while it is dragged; NO_POSITION when no drag is under way.
     */
    private int draggingIndex = RecyclerView.NO_POSITION;

    /**
     * Row views swiped open, in the order they were swiped; a view stays here until one of the
     * collapse methods removes it.
     */
    private List<View> expandedViews = new ArrayList<>();
    /**
     * Collapse animation length in milliseconds, read once from the platform short-animation
     * setting.
     */
    private long animationTime;

    public FavoritesAdapter(Context context, SavedStateManager stateManager, BitmapLruCache bitmapCache, int orientation,
                            OnFavoriteClickListener listener) {
        // Stable ids let RecyclerView match rows across changes by getItemId instead of by
        // position.
        setHasStableIds(true);
        this.context = context;
        this.stateManager = stateManager;
        this.bitmapCache = bitmapCache;
        this.listener = listener;
        this.orientation = orientation;
        animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public FavoritesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_favorite, parent, false);
        return new FavoritesAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FavoritesAdapter.ViewHolder holder, int position) {
        // The dragged row keeps its slot but shows nothing, so the drag shadow looks lifted out of
        // the list; listeners and image from the earlier bind are left as they were.
        if (position == draggingIndex) {
            holder.image.setVisibility(View.INVISIBLE);
            holder.title.setVisibility(View.INVISIBLE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);

            FilterState state = stateManager.getStates().get(position);
            holder.title.setText(state.name);

            // Listeners are rebuilt on every bind because they capture this bind's state and
            // holder. Every swipe may be dismissed, and a dismissed row is only recorded as
            // expanded, not removed, so isInDeleteMode can report it.
            SwipeTouchListener swipeListener = new SwipeTouchListener(holder.itemView, R.id.image, holder, orientation,
                    new SwipeTouchListener.DismissCallbacks() {
                        @Override
                        public boolean canDismiss(Object token) {
                            return true;
                        }

                        @Override
                        public void onDismiss(View view, Object token) {
                            expandedViews.add(view);
                        }
                    });
            holder.itemView.setOnTouchListener(swipeListener);

            holder.itemView.setOnClickListener(v -> listener.onFavoriteClick(v, state));
            holder.itemView.setOnLongClickListener(v -> {
                View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
                // The holder is passed as the drag's local state so a drag listener can tell which
                // row is moving; no clip data is attached.
                v.startDrag(null, shadow, holder, 0);
                return true;
            });

            // Load the cached preview off the main thread. The tag marks the state the row shows now.
            holder.image.setTag(state);
            AsyncTaskUtils.build(
                    params -> bitmapCache.get(String.valueOf(state.hashCode())),
                    drawable -> {
                        // A cache miss gives null and leaves the placeholder set in
                        // onViewRecycled. The key must match the state hash used when the preview
                        // was stored. A row rebound to another state meanwhile keeps its own image.
                        if (drawable != null && holder.image.getTag() == state) holder.image.setImageDrawable((CacheableBitmapDrawable) drawable);
                    }).execute();

            // Set on every bind so a row reused from the selected position loses the activated
            // look.
            holder.image.setActivated(position == selectedIndex);
        }
    }

    /**
     * This will be called whenever the given view holder is going to be recycled. Let's
     * use it as opportunity to unbind previous drawable.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Resets to the background-colour placeholder so a reused row does not show the last
        // favorite's preview until its own loads or misses.
        holder.image.setImageResource(R.color.bg_main);
    }

    public RecyclerView.OnScrollListener makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            private int previousState;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Collapses only on the change into a user drag, not on fling or settle, and not
                // again while the drag goes on.
                if (previousState != newState && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    collapseAllItems();
                }
                previousState = newState;
            }
        };
    }

    public boolean isInDeleteMode(View v) {
        return expandedViews.contains(v);
    }

    /**
     * Drains the list front to back and plays every row's collapse animations in one AnimatorSet
     * so they run in step; an empty list starts nothing.
     */
    public void collapseAllItems() {
        if (!expandedViews.isEmpty()) {
            List<Animator> anims = new ArrayList<>();
            while (!expandedViews.isEmpty()) {
                View v = expandedViews.remove(0);
                anims.addAll(createCollapseAnimations(v));
            }
            runCollapseAnimations(anims);
        }
    }

    public void collapseItem(View v) {
        // remove returns false for a view that is not expanded, so no animation runs for it.
        if (expandedViews.remove(v)) {
            runCollapseAnimations(createCollapseAnimations(v));
        }
    }

    private List<Animator> createCollapseAnimations(View v) {
        View image = getSlidingView(v);

        List<Animator> anims = new ArrayList<>();
        // Both axes go back to 0 so the image returns home whichever way it was swiped.
        anims.add(ObjectAnimator.ofFloat(image, View.TRANSLATION_Y, 0f));
        anims.add(ObjectAnimator.ofFloat(image, View.TRANSLATION_X, 0f));
        return anims;
    }

    private View getSlidingView(View v) {
        return v.findViewById(R.id.image);
    }

    private void runCollapseAnimations(List<Animator> anims) {
        AnimatorSet s = new AnimatorSet();
        s.playTogether(anims);
        s.setDuration(animationTime);
        s.start();
    }

    public int getDraggingPosition() {
        return draggingIndex;
    }

    /**
     * notifyItemChanged rebinds the row so onBindViewHolder hides its image and title.
     */
    public void startDraggingItemAtPosition(int adapterPosition) {
        draggingIndex = adapterPosition;
        notifyItemChanged(adapterPosition);
    }

    public void stopDraggingItemAtPosition(int adapterPosition) {
        // The drag is cleared before the rebind so the row at adapterPosition, which after moves
        // may differ from where the drag began, is drawn visible again.
        draggingIndex = RecyclerView.NO_POSITION;
        notifyItemChanged(adapterPosition);
    }

    @Override
    public int getItemCount() {
        return stateManager.getStates().size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the favorite's name, so two favorites with the same name share an id.
        return stateManager.getStates().get(position).name.hashCode();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public BezelImageView image;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (BezelImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Rebinds both the old and the new row so that only the new one is drawn activated;
        // nothing happens when the index is unchanged.
        if (selectedIndex != this.selectedIndex) {
            notifyItemChanged(this.selectedIndex);
            this.selectedIndex = selectedIndex;
            notifyItemChanged(this.selectedIndex);
        }
    }

    public void itemMoved(int fromIndex, int toIndex) {
        // Keeps the selection on the same item after a move from fromIndex to toIndex. With
        // selected 3, moving 1 to 5 shifts it to 2 and moving 5 to 1 shifts it to 4. Moving 3
        // itself makes it follow to toIndex. A selection outside the moved range is unchanged.
        int selected = selectedIndex;
        int min = Math.min(fromIndex, toIndex);
        int max = Math.max(fromIndex, toIndex);
        if (fromIndex == selected) {
            setSelectedIndex(toIndex);
        } else if (min <= selected && max >= selected) {
            if (fromIndex < selected) {
                setSelectedIndex(--selected);
            } else {
                setSelectedIndex(++selected);
            }
        }
    }

    public void clearSelection() {
        // notifyItemChanged only schedules the rebind, which runs after selectedIndex is reset and
        // so draws the old row without the activated look.
        if (selectedIndex != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedIndex);
            selectedIndex = RecyclerView.NO_POSITION;
        }
    }
}
