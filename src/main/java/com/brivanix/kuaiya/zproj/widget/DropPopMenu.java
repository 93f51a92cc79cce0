/*
 * Builds its whole popup in code: a vertical layout holding a triangle indicator and a ListView
 * fed by an inline adapter over menuList. Setters change colours, icon display, the listener and
 * the list; the text colour and icon flag reach rows only when the adapter next builds them. show
 * sizes the popup from the anchor each time and drops it below; a row tap dismisses first, then
 * passes the tapped DropMenuItem to the listener along with the usual AdapterView arguments.
 */
package com.brivanix.kuaiya.zproj.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list dropped under an anchor view: a small indicator triangle over the rows. A row shows
 * the item's icon (when icons are on), its title (bold for the current choice) and a badge dot.
 * A tap closes the menu and reports the item.
 */
public class DropPopMenu {
    /**
     * Lower bound on the popup width, converted to pixels in show.
     */
    private static final int MIN_WIDTH_DP = 180;

    private Context context;
    private PopupWindow popupWindow;
    private ShapeDrawable indicator;
    private ListView listView;
    private List<DropMenuItem> menuList = new ArrayList<>();
    private int itemTextColor = Color.BLACK;
    private boolean showIcon = true;
    private MenuItemClickListener itemClickListener;

    public interface MenuItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, DropMenuItem item);
    }

    public DropPopMenu(Context context) {
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        Path path = new Path();
        // The triangle is drawn in a 20x10 box with its apex at the top middle; PathShape scales
        // it to the 16dp x 8dp view below.
        path.moveTo(0, 10);
        path.lineTo(10, 0);
        path.lineTo(20, 10);
        path.close();
        indicator = new ShapeDrawable(new PathShape(path, 20, 10));
        indicator.getPaint().setColor(Color.WHITE);
        View indicatorView = new View(context);
        indicatorView.setBackgroundDrawable(indicator);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(dp(16), dp(8));
        // End gravity with a 16dp right margin keeps the tip 16dp in from the popup's right edge.
        indicatorParams.gravity = Gravity.END;
        indicatorParams.rightMargin = dp(16);
        content.addView(indicatorView, indicatorParams);

        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // adapter is a field declared further down, yet field initialisers run before the
        // constructor body, so it is already set here.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs, so the menu is already closed when the
                // listener acts.
                popupWindow.dismiss();
                if (itemClickListener != null) {
                    // The item comes from menuList at the tapped position; id is the item's own
                    // id, through getItemId.
                    itemClickListener.onItemClick(parent, view, position, id, menuList.get(position));
                }
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // focusable true gives the popup key and back events; with the transparent background and
        // outside touch on, a tap outside closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setIndicatorColor(int color) {
        indicator.getPaint().setColor(color);
    }

    public void setBackgroundColor(int color) {
        listView.setBackgroundColor(color);
    }

    public void setBackgroundResource(int resId) {
        listView.setBackgroundResource(resId);
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setOnItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMenuList(List<DropMenuItem> menuList) {
        // The given list is held as is, not copied; the adapter reads it for every count and row.
        this.menuList = menuList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the menu under the anchor, at least as wide as the anchor.
     */
    public void show(View anchor) {
        // If dp(180) is 360 px, a 300 px anchor gives a 360 px popup and a 500 px anchor gives 500
        // px.
        popupWindow.setWidth(Math.max(anchor.getWidth(), dp(MIN_WIDTH_DP)));
        popupWindow.showAsDropDown(anchor);
    }

    private int dp(int value) {
        return NumLockPanelView.dip2px(context, value);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids, not positions, are what the click listener receives as id.
            return menuList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DropMenuItem item = menuList.get(position);
            // A fresh row is built on every call without using convertView, so setter changes show
            // in every row built afterwards.
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            // An icon resource of 0 means no icon, which is what the short DropMenuItem
            // constructor sets.
            if (showIcon && item.getIconRes() != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(item.getIconRes());
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
                iconParams.rightMargin = dp(16);
                row.addView(icon, iconParams);
            }
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextColor(itemTextColor);
            title.setTextSize(15);
            title.setTypeface(null, item.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
            // Width 0 with weight 1 lets the title take all spare width, pushing the badge dot to
            // the row's end.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (item.isShowBadge()) {
                ShapeDrawable dot = new ShapeDrawable(new OvalShape());
                dot.getPaint().setColor(Color.RED);
                View badge = new View(context);
                badge.setBackgroundDrawable(dot);
                row.addView(badge, new LinearLayout.LayoutParams(dp(8), dp(8)));
            }
            return row;
        }
    };
}
