/*
 * The constructor inflates one layout as the popup's content, and each setContent call refills its
 * title and rows. Every row is inflated into the list container and given a tinted icon, its text
 * and a click handler that captures its index. The popup must be built with an Activity, whose
 * inflater is also used for the rows.
 */
package com.brivanix.kuaiya.ws.component.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.tint.TintUtils;

import java.util.ArrayList;

/**
 * A popup with a title over a list of icon rows. A tap on a row closes the popup, then tells the
 * listener the row's position.
 */
public class DmListPopupWindow extends PopupWindow {
    private final Activity mActivity;

    public DmListPopupWindow(Activity activity) {
        // The final true makes the popup focusable, so it takes key events such as back. Together
        // with setOutsideTouchable and a background drawable, a touch outside the popup dismisses
        // it.
        super(LayoutInflater.from(activity).inflate(R.layout.dm_list_popup_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    /**
     * An activeColor of -1 keeps the rows' own text colour.
     */
    public void setContent(String title, ArrayList<ListPopupItem> items, int activeColor,
                           final OnItemClickListener listener) {
        View content = getContentView();
        ((TextView) content.findViewById(R.id.dm_list_popup_title)).setText(title);
        LinearLayout list = content.findViewById(R.id.dm_list_popup_items);
        // Removes the rows of an earlier call, so calling setContent again replaces the list
        // instead of appending to it.
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            ListPopupItem item = items.get(i);
            // Passing the list as parent with attachToRoot false gives the row layout params from
            // its XML; addView at the end of the loop attaches it.
            View row = LayoutInflater.from(mActivity).inflate(R.layout.dm_list_popup_item, list, false);
            ((ImageView) row.findViewById(R.id.dm_list_popup_item_icon))
                    .setImageDrawable(TintUtils.getTintedDrawable(item.iconRes, item.iconColorRes));
            TextView text = row.findViewById(R.id.dm_list_popup_item_text);
            text.setText(item.textRes);
            if (activeColor != -1) {
                text.setTextColor(activeColor);
            }
            // Copied into a final local so each handler reports its own index; for example, the
            // third row reports 2.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the popup is already closed when the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            list.addView(row);
        }
    }
}
