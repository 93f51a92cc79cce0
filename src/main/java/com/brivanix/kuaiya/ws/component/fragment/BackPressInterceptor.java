package com.brivanix.kuaiya.ws.component.fragment;

/**
 * A fragment that may take the back press before its activity does.
 */
public interface BackPressInterceptor {
    /**
     * True when the back press was handled here and the activity must not act on it.
     */
    boolean onInterceptBackPressed();
}
