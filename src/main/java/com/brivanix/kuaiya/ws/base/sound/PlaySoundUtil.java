package com.brivanix.kuaiya.ws.base.sound;

/**
 * Whether the app plays its sounds.
 */
public class PlaySoundUtil {
    public static boolean playSound = true;
}
