/*
 * Lists auto-lock time choices, with a check icon on the row at selectedIndex. Clicking a row
 * saves its position as "lock_time_index" and tells the OnTimeSelectListener, flagging the last
 * row as the custom choice.
 */
package com.brivanix.kuaiya.zproj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.bean.LockAutoTime;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.List;

public class LockTimeAdapter extends RecyclerView.Adapter {
    private List<LockAutoTime> times;
    private Context context;
    /**
     * Set only in the constructor. Clicks save the index but do not move the check icon, so the
     * shown selection changes only when an adapter is built with another index.
     */
    private int selectedIndex;
    private String filterText = "";
    private OnTimeSelectListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TimeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LockTimeAdapter(List<LockAutoTime> times
            , Context context, int selectedIndex) {
        this.times = times;
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    public void setFilterText(String text) {
        this.filterText = text;
        notifyDataSetChanged();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public TimeViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lock_select_time, null);
        return new TimeViewHolder(view);
    }

    public void bindHolder(TimeViewHolder holder, final int position) {
        final LockAutoTime time = times.get(position);
        holder.titleView.setText(time.getTitle());
        if (position == selectedIndex) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is saved before the listener runs, and also when no listener is set.
                PrefsManager.getInstance().putInt("lock_time_index", position);
                if (null != listener) {
                    // The last entry in times counts as the custom time. With 5 times, position 4
                    // passes isCustom true.
                    if (position == times.size() - 1) {
                        listener.onTimeSelected(time, true);
                    } else {
                        listener.onTimeSelected(time, false);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(LockAutoTime info, boolean isCustom);
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView selectedIcon;

        public TimeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_time);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
        }
    }
}
