/*
 * Grid adapter offering four icon and label pairs, taken from fixed mipmap and string resources,
 * with a check mark on the selected one. The constructor reads "lock_selected_icon_index" to mark
 * the saved choice. changeState moves the check mark and redraws. getView reuses row holders
 * through the view tag and sizes each cell to a third of the GridView's height.
 */
package com.brivanix.kuaiya.zproj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.bean.PictureItem;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图标的GridView适配器
 */
public class PictureAdapter extends BaseAdapter {
    private Context context;
    private List<PictureItem> pictures;
    /**
     * The row count that getView divides the grid height by.
     */
    private static int ROW_NUMBER = 3;
    private GridView gridView;
    private ImageView selectedBtn;
    /**
     * Index of the checked cell. It stays 0 if the saved index matches none of 0 to 3.
     */
    private int selectorPosition;
    private String[] arrText;
    /**
     * arrText and arrImages are parallel arrays indexed by grid position. The constructor loop and
     * getView both read four entries from each.
     */
    private int[] arrImages = {
            R.mipmap.ic_launcher
            , R.mipmap.ic_weather
            , R.mipmap.ic_video
            , R.mipmap.ic_email
    };

    public PictureAdapter(Context context, GridView gridView) {
        this.context = context;
        String appName = context.getResources().getString(org.litepal.R.string.app_name);
        String weather = context.getResources().getString(R.string.change_appname_weather);
        String video = context.getResources().getString(R.string.change_appname_video);
        String email = context.getResources().getString(R.string.change_appname_email);
        arrText = new String[]{appName, weather, video,email};
        this.gridView = gridView;
        pictures = new ArrayList<PictureItem>();
        for (int i = 0; i < 4; i++) {
            boolean isSelected = false;
            if (PrefsManager.getInstance().getInt("lock_selected_icon_index") == i) {
                isSelected = true;
                selectorPosition = i;
            }
            // The isSelected flag in each PictureItem is set only here. getView shows the check
            // mark from selectorPosition, and changeState does not update the items.
            pictures.add(new PictureItem(arrText[i], arrImages[i], isSelected));
        }

    }

    @Override
    public int getCount() {
        int count = 0;
        if (pictures != null) {
            count = pictures.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ItemHolder holder = null;
        if (v == null) {
            holder = new ItemHolder();
            // Inflated with no parent, so the params set at the end of getView are the cell's only
            // layout params.
            v = LayoutInflater.from(context).inflate(R.layout.layout_select_icon_gridview_item, null);
            holder.iconView = v.findViewById(R.id.iv_item);
            holder.labelView = v.findViewById(R.id.tv_item);
            holder.checkView = v.findViewById(R.id.selected_btn);
            // 缓存起来便于再次使用
            v.setTag(holder);
        } else {
            // 从缓存的地方拿出来
            holder = (ItemHolder) v.getTag();
        }
        holder.iconView.setBackgroundResource(arrImages[position]);
        holder.labelView.setText(arrText[position]);
        if (selectorPosition == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        // gridView.getHeight() is 0 before the grid is laid out, so a cell bound then gets height
        // 0. A 900 px grid gives 300 px cells.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                GridView.LayoutParams.MATCH_PARENT, gridView.getHeight() / ROW_NUMBER);
        v.setLayoutParams(params);

        return v;
    }

    class ItemHolder {
        ImageView iconView;
        ImageView checkView;
        TextView labelView;
    }

    /**
     * Only moves the check mark and redraws. It does not write "lock_selected_icon_index".
     */
    public void changeState(int position) {
        selectorPosition = position;
        this.notifyDataSetChanged();
    }
}
