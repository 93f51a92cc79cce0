package com.brivanix.kuaiya.zproj.widget.pinnedheader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the home grids; PinnedHeaderDecoration draws its pinned section title.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
