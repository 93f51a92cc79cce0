package com.brivanix.kuaiya.ws.base.record;

/**
 * Remembers the last text the app itself put on the clipboard.
 */
public class TextRecorder {
    private static volatile String sLastText;

    public static void record(String text) {
        sLastText = text;
    }
}
