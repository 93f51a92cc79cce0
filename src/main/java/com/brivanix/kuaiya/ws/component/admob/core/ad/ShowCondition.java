package com.brivanix.kuaiya.ws.component.admob.core.ad;

/**
 * Tells a loader whether a newly loaded ad may be shown right now.
 */
public interface ShowCondition {
    boolean canShow();
}
