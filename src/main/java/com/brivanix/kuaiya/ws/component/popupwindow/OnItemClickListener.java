/*
 * Receives the zero-based position of the tapped popup row.
 */
package com.brivanix.kuaiya.ws.component.popupwindow;

public interface OnItemClickListener {
    void onItemClick(int position);
}
