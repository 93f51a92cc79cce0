package com.brivanix.kuaiya.ws.component;

/**
 * Switches the app sets for the component library.
 */
public class ComponentConfig {
    private static int sMode;
    private static boolean sEnabled = true;

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
