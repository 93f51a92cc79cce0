package com.brivanix.kuaiya.ws.base;

/**
 * Build environment of the app. A debug build talks to the debug server.
 */
public class AppEnvironment {
    public static boolean isDebug = false;
}
