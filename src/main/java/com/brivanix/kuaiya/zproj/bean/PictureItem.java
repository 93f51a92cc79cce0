/*
 * Holds a title, an icon resource id and a selected flag, all set in the constructor; only the
 * title is read back.
 */
package com.brivanix.kuaiya.zproj.bean;

/**
 * One launcher icon choice in SeniorSetting's grid.
 */
public class PictureItem {
    private String title;
    private int iconResId;
    private boolean selected;

    public PictureItem(String title, int iconResId, boolean selected) {
        this.title = title;
        this.iconResId = iconResId;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }
}
