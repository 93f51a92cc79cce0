/*
 * Base activity that logs each lifecycle callback under the subclass's name. It tracks whether the
 * activity is in the foreground and whether it is going away. It also reports resume and pause to
 * the Umeng MobclickAgent and hands itself to ReleaseUtils on destroy. Subclasses must call
 * through to super for these flags and reports to stay correct.
 */
package com.brivanix.kuaiya.ws.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivanix.kuaiya.ws.base.log.LogUtils;
import com.brivanix.kuaiya.ws.component.util.ReleaseUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class DmBaseActivity extends AppCompatActivity {
    /**
     * getClass is resolved at runtime, so this is the concrete subclass's simple name, for example
     * "MainActivity", not "DmBaseActivity".
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * True from onResume until the next onPause, onStop or onSaveInstanceState.
     */
    public boolean mIsResume;
    /**
     * Set by finish, onDetachedFromWindow or onDestroy and never cleared, so it turns true as soon
     * as the activity starts going away, before onDestroy runs.
     */
    public boolean mIsDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.log(TAG, "onRestart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        // A failure in super or in the analytics call is printed instead of crashing the activity.
        // Any step after a throwing step is skipped.
        try {
            super.onResume();
            mIsResume = true;
            LogUtils.log(TAG, "onResume");
            MobclickAgent.onResume(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            mIsResume = false;
            LogUtils.log(TAG, "onPause");
            MobclickAgent.onPause(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsResume = false;
        LogUtils.log(TAG, "onStop");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsDestroyed = true;
    }

    @Override
    public void finish() {
        // Set before super.finish, so code running while the activity finishes already sees it.
        mIsDestroyed = true;
        super.finish();
        LogUtils.log(TAG, "onFinish");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy");
        mIsDestroyed = true;
        ReleaseUtils.release((Context) this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.log(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saving state means the activity is leaving the foreground, so the flag is cleared here
        // as well as in onPause.
        mIsResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

}
