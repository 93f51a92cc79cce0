/*
 * Finds the header of the section holding the first visible row, renders a copy of its view
 * through the adapter, and draws that copy over the list after the rows are drawn. getHeaderView
 * keeps one ViewHolder between frames, rebinds it each time, and makes a new one only when the
 * header's view type changes.
 */
package com.brivanix.kuaiya.zproj.widget.pinnedheader;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the header of the section at the top of the list pinned over it. The next header pushes
 * it up as it arrives.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {
    private RecyclerView.ViewHolder headerHolder;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
        int headerPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        // Walks back from the first visible position to the nearest header; NO_POSITION (-1) skips
        // the walk and ends at the check below.
        while (headerPosition >= 0 && !adapter.isHeaderPosition(headerPosition)) {
            headerPosition--;
        }
        if (headerPosition < 0) {
            return;
        }
        View header = getHeaderView(parent, adapter, headerPosition);
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && adapter.isHeaderPosition(position)) {
                // A header 50 px high with the next header's top at 30 gives offset -20, pushing
                // the pinned one 20 px up; a top at 80 gives 0.
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restore();
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, PinnedHeaderAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (headerHolder == null || headerHolder.getItemViewType() != viewType) {
            headerHolder = adapter.createViewHolder(parent, viewType);
        }
        adapter.bindViewHolder(headerHolder, position);
        View header = headerHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Measured exactly to the list's inner width at its natural height, then laid out at the
        // origin, since it never joins the view hierarchy.
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
