package com.brivanix.kuaiya.ws.component.file.media.audio;

import android.media.MediaPlayer;

/**
 * Holds the app's one audio player; release() stops and frees it.
 */
public class DmAudio {
    private static MediaPlayer sPlayer;

    public static synchronized void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}
