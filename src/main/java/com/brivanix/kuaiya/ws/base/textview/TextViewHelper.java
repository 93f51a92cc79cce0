package com.brivanix.kuaiya.ws.base.textview;

import android.graphics.Paint;
import android.widget.TextView;

public class TextViewHelper {

    /**
     * Underlines the whole text, as for a link.
     */
    public static void setUnderline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
