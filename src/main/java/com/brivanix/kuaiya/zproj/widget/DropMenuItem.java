/*
 * Immutable value for one DropPopMenu row, filled only by its constructors and read by the menu's
 * adapter.
 */
package com.brivanix.kuaiya.zproj.widget;

/**
 * One row of a DropPopMenu: optional icon, id, title, badge dot, and whether it is the current
 * choice.
 */
public class DropMenuItem {
    private int iconRes;
    /**
     * Returned by the adapter's getItemId, so it is the id a click listener receives.
     */
    private int id;
    private String title;
    private boolean showBadge;
    private boolean selected;

    public DropMenuItem(int id, String title, boolean selected) {
        // Short form: icon 0, which the menu's rows treat as no icon, and no badge.
        this(0, id, title, false, selected);
    }

    public DropMenuItem(int iconRes, int id, String title, boolean showBadge, boolean selected) {
        this.iconRes = iconRes;
        this.id = id;
        this.title = title;
        this.showBadge = showBadge;
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isSelected() {
        return selected;
    }
}
