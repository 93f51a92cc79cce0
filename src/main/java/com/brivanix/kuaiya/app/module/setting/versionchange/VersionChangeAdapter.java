/*
 * Shows version entries in a RecyclerView. setData swaps in the list and redraws every row,
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder fills that holder's
 * two text views from the entry at its position. The list starts empty, so no rows appear until
 * setData is called.
 */
package com.brivanix.kuaiya.app.module.setting.versionchange;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.app.module.setting.versionchange.data.VersionChangeData;
import com.brivanix.kuaiya.zproj.applockz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the version history: each version's name and its change notes.
 */
public class VersionChangeAdapter extends RecyclerView.Adapter<VersionChangeAdapter.ViewHolder> {
    private final Context context;
    private List<VersionChangeData> data = new ArrayList<>();

    public VersionChangeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is kept as is, not copied, so later edits to it show only after another
     * setData or notify call.
     */
    public void setData(List<VersionChangeData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_version_change, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VersionChangeData change = data.get(position);
        // The version name is filled into the format string resource, so the row shows that
        // template with the name in place.
        holder.nameText.setText(context.getString(R.string.version_change_format, change.versionName));
        holder.notesText.setText(change.changes);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView notesText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textview_version_change_name);
            notesText = itemView.findViewById(R.id.textview_version_change_notes);
        }
    }
}
