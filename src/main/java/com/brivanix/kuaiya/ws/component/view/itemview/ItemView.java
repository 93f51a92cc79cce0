package com.brivanix.kuaiya.ws.component.view.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.R;

/**
 * A settings row: the title (the layout's android:text), a badge dot and a description on the
 * right, and a divider below unless the row is of the single type.
 */
public class ItemView extends LinearLayout {
    private final TextView titleText;
    private final TextView descText;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_itemview, this);
        titleText = findViewById(R.id.itemview_title);
        descText = findViewById(R.id.itemview_desc);

        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleText.setText(array.getText(0));
        array.recycle();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setDesc(int resId) {
        descText.setText(resId);
    }

    public void setDesc(String desc) {
        descText.setText(desc);
    }

    public void showBadge(boolean show) {
        findViewById(R.id.itemview_badge).setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The single type (R.integer.itemview_single) is a row standing alone, without a divider.
     */
    public void setType(int type) {
        boolean single = type == getResources().getInteger(R.integer.itemview_single);
        findViewById(R.id.itemview_divider).setVisibility(single ? GONE : VISIBLE);
    }
}
