package com.brivanix.kuaiya.zproj.module.lock;

import android.content.Intent;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;
import com.brivanix.kuaiya.zproj.widget.PatternLockView;

/**
 * The lock screen LockService opens over a locked app ("lock_package_name", "lock_from" =
 * "lock_from_unlock"): the flow of GestureSelfUnlockActivity, with a number checked and routed
 * like a drawn pattern. Back goes to the launcher, never into the locked app.
 */
public class GestureUnlockActivity extends GestureSelfUnlockActivity {

    @Override
    protected void initAction() {
        super.initAction();
        final PatternLockView unlockView = findViewById(R.id.unlock_lock_view);
        final NumLockPanelView numPanel = findViewById(R.id.num_unlock_view);
        numPanel.setInputListener(new NumLockPanelView.InputListener() {
            @Override
            public void onPasswordEntered(String pwd) {
                // Patterns and digit codes share "app_lock_num", so the pattern view's check,
                // counting and routing serve the number too.
                if (!unlockView.submitPattern(pwd)) {
                    numPanel.showErrorStatus();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }
}
