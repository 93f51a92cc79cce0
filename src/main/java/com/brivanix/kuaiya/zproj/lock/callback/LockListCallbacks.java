/*
 * Callback contract that delivers a list of lock entries to the requester.
 */
package com.brivanix.kuaiya.zproj.lock.callback;

import com.brivanix.kuaiya.zproj.bean.CommLockInfo;

import java.util.List;

public interface LockListCallbacks {
    interface ResultCallback {
        void onResult(List<CommLockInfo> lockInfos);
    }
}
