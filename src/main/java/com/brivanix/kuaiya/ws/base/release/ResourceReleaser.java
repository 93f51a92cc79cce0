package com.brivanix.kuaiya.ws.base.release;

import com.brivanix.kuaiya.ws.base.network.event.NetworkChangeEvent;

/**
 * Frees the base library's shared state on exit.
 */
public class ResourceReleaser {

    public static void release() {
        NetworkChangeEvent.getInstance().release();
    }
}
