package com.brivanix.kuaiya.ws.component.popupwindow;

/**
 * One row of a DmListPopupWindow: an icon tinted with a colour, and a text.
 */
public class ListPopupItem {
    public final int iconRes;
    public final int iconColorRes;
    public final int textRes;

    public ListPopupItem(int iconRes, int iconColorRes, int textRes) {
        this.iconRes = iconRes;
        this.iconColorRes = iconColorRes;
        this.textRes = textRes;
    }
}
