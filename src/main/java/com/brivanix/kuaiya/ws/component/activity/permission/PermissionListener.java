/*
 * Receives the names of the granted permissions and of the denied ones as varargs.
 */
package com.brivanix.kuaiya.ws.component.activity.permission;

public interface PermissionListener {
    void onGranted(String... permissions);

    void onDenied(String... permissions);
}
