/*
 * Hook that CrashHandler runs on an uncaught exception, before handing it on.
 */
package com.brivanix.kuaiya.ws.base.crash;

public interface CrashCallback {
    void onCrash();
}
