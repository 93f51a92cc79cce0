package com.brivanix.kuaiya.ws.component.file.media.audio;

/**
 * The component library's audio player. Nothing in this app plays audio through it, so release() has nothing
 * to free.
 */
public class DmAudio {

    public static void release() {
    }
}
