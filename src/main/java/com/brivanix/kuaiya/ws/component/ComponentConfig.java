package com.brivanix.kuaiya.ws.component;

/**
 * Switches the app sets for the component library. None of the component code this app has reads them, so
 * they are not kept.
 */
public class ComponentConfig {

    public static void setMode(int mode) {
    }

    public static void setEnabled(boolean enabled) {
    }
}
