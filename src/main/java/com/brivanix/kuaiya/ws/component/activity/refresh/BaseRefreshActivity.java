/*
 * Coordinates refreshes with the activity lifecycle. A refresh requested while the activity is not
 * resumed is remembered in a flag and run on the next onResume. The first onResume always triggers
 * a refresh because onCreate sets that flag.
 */
package com.brivanix.kuaiya.ws.component.activity.refresh;

import android.os.Bundle;

import com.brivanix.kuaiya.ws.base.thread.handler.RefreshHandler;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.util.ReleaseUtils;

public abstract class BaseRefreshActivity extends BaseUiActivity {
    protected RefreshHandler<?> mRefreshHandler;
    protected boolean mNeedRefreshWhenResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedRefreshWhenResume = true;
        // Runs after BaseUiActivity's onCreate has already called initView and initData, so
        // mRefreshHandler is still null inside those hooks.
        initRefreshHandler();
    }

    protected void initRefreshHandler() {

    }

    protected void refresh() {
        if (mIsResume) {
            if (mRefreshHandler != null) {
                mRefreshHandler.refresh();
            }
        } else {
            // Several calls made while the activity is paused collapse into a single refresh on
            // resume.
            mNeedRefreshWhenResume = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWhenResume();
    }

    private void refreshWhenResume() {
        if (mNeedRefreshWhenResume) {
            mNeedRefreshWhenResume = false;

            if (mRefreshHandler != null) {
                mRefreshHandler.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNeedRefreshWhenResume = false;

        if (mRefreshHandler != null) {
            mRefreshHandler.destroy();
        }
        ReleaseUtils.release(mRefreshHandler);
    }
}
