package com.brivanix.kuaiya.zproj.base;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.brivanix.kuaiya.zproj.application.LockApplication;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.widget.DialogPermission;

/**
 * Base of the app's screens: initViews, initData and initAction run in that order during onCreate,
 * and the screen registers itself with LockApplication while it lives.
 */
public abstract class BaseActivity extends com.brivanix.kuaiya.ws.component.activity.BaseActivity {
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        LockApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        initAction();
    }

    /**
     * Called by the base class's onCreate, before initData.
     */
    @Override
    protected void initView() {
        initViews(mSavedInstanceState);
    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initAction();

    @Override
    public abstract int getLayoutId();

    /**
     * Closes this screen (LockApplication.finishActivities).
     */
    public void clear() {
        finish();
    }

    /**
     * Explains usage access and opens its settings screen under request code 1 when confirmed.
     */
    public void checkPermission() {
        DialogPermission dialog = new DialogPermission(this, getString(R.string.dialog_tip), true, "", "", "");
        dialog.show();
        dialog.setOnClickListener(new DialogPermission.PermissionListener() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockApplication.getInstance().removeActivity(this);
    }
}
