/*
 * Colours part of a string with one fixed foreground colour and returns a new spannable.
 */
package com.brivanix.kuaiya.zproj.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FFFFC107");

    /**
     * The text with [start, end) in the highlight colour.
     */
    public static CharSequence highlightText(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // start and end must fall within the text or setSpan throws; EXCLUSIVE_EXCLUSIVE leaves
        // text inserted at either edge uncoloured.
        spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
