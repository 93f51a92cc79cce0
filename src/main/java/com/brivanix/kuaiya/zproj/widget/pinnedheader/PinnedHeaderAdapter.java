package com.brivanix.kuaiya.zproj.widget.pinnedheader;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter whose header rows PinnedHeaderDecoration pins at the top of the list.
 */
public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract boolean isHeaderPosition(int position);
}
