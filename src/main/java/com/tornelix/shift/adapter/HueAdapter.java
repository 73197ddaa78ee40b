/*
 * Supplies an endless strip of coloured bars whose colours cycle through the fixed COLORS table.
 * Each new row is sized once, when it is created, from the parent's shape; binding only sets the
 * colour for the position.
 */
package com.tornelix.shift.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelix.shift.R;

public class HueAdapter extends RecyclerView.Adapter<HueAdapter.ViewHolder> {

    /**
     * Packed colour ints as taken by setBackgroundColor, picked by position modulo the table
     * length.
     */
    public static final int[] COLORS = {
            -4445662, -4248030, -3918557, -3654621, -3456733, -3192796, -2929371, -2731228,
            -2467291, -2137818, -1874138, -1676250, -1412569, -1280219, -1147613, -1146592,
            -1079780, -1012711, -880361, -879085, -812272, -745203, -678390, -545785,
            -478972, -412159, -870647, -1394925, -2181597, -2771667, -3361478, -4016825,
            -4672430, -5393312, -5983123, -6572936, -7228540, -7883886, -8473699, -9195094,
            -9719631, -10048339, -10377047, -10705755, -11034463, -11363171, -11626086, -12020330,
            -12349038, -12546417, -13006454, -13335162, -13598077, -13926785, -14453386, -14387849,
            -13996430, -13604754, -13213335, -12821659, -12495519, -12103843, -11646888, -11189932,
            -10798000, -10341300, -10015161, -9688765, -9231809, -8840133, -8578760, -8316362,
            -7922635, -7660237, -7397838, -7135439, -6807505, -6545107, -6282708, -5954774,
            -5626839, -5429977, -5102042, -4839644, -4577245
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_hue, parent, false);
        // The parent's current size decides the bar shape, so it should already be laid out; a 0
        // by 0 parent falls to the second branch.
        int w = parent.getWidth();
        int h = parent.getHeight();
        Resources res = parent.getContext().getResources();
        int bw = res.getDimensionPixelSize(R.dimen.hue_bar_width);
        int bh = res.getDimensionPixelSize(R.dimen.hue_bar_height);
        int spacing = res.getDimensionPixelSize(R.dimen.hue_bar_padding);
        // Example: a 1920 by 1080 parent takes the first branch, giving bars hue_bar_width wide
        // and hue_bar_height tall with spacing on the left; a 1080 by 1920 parent swaps the two
        // sizes and puts the spacing on top.
        if (w > h) {
            v.setLayoutParams(new ViewGroup.LayoutParams(bw, bh));
            v.setPadding(spacing, 0, 0, 0);
        } else {
            v.setLayoutParams(new ViewGroup.LayoutParams(bh, bw));
            v.setPadding(0, spacing, 0, 0);
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HueAdapter.ViewHolder holder, int position) {
        // The modulo wraps positions past the table end, so position COLORS.length shows COLORS[0]
        // again.
        holder.bar.setBackgroundColor(COLORS[position % COLORS.length]);
    }

    // Effectively endless; the colors repeat
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Holds the bar view found once per row so binding needs no lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View bar;

        public ViewHolder(View itemView) {
            super(itemView);
            bar = itemView.findViewById(R.id.bar);
        }
    }
}
