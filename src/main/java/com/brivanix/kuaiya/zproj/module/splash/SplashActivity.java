/*
 * Startup screen of the app. onCreate applies the saved language, starts the app-list service and,
 * when "app_lock_state" is set, the lock service, then finishes at once if ActivityTracker reports
 * an existing instance. initView shows the version and a slogan that a background task may
 * replace. The first onResume posts a delayed message, and its handler either runs first-launch
 * setup (default settings, lock state from permissions, then password creation) or opens the
 * unlock screen or the error-count screen before finishing. Back presses are ignored, so the
 * screen only closes through the handler.
 */
package com.brivanix.kuaiya.zproj.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.base.os.handler.WeakHandler;
import com.brivanix.kuaiya.ws.base.task.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.lock.GestureSelfUnlockActivity;
import com.brivanix.kuaiya.zproj.module.pwd.CreatePwdActivity;
import com.brivanix.kuaiya.zproj.module.pwd.InputPwdOutTimes;
import com.brivanix.kuaiya.zproj.module.splash.language.LanguageManager;
import com.brivanix.kuaiya.zproj.module.splash.language.SloganFetcher;
import com.brivanix.kuaiya.zproj.service.LoadAppListService;
import com.brivanix.kuaiya.zproj.service.LockService;
import com.brivanix.kuaiya.zproj.utils.PermissionUtils;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

public class SplashActivity extends BaseActivity {

    private TextView sloganView;
    /**
     * Milliseconds the splash stays before the handler decides where to go.
     */
    private final int delayMillis = 1500;
    /**
     * Makes sure only the first onResume schedules the message; later resumes of the same instance
     * post nothing more.
     */
    private boolean hasStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and saved language are applied before super.onCreate, as Android requires for the
        // theme to take effect on this window.
        setTheme(R.style.AppTheme);

        //设置语言
        LanguageManager.applySavedLanguage();

        super.onCreate(savedInstanceState);

        // The app-list service starts on every launch; the lock service only when "app_lock_state"
        // is true, which defaults to false.
        startService(new Intent(this, LoadAppListService.class));
        if (PrefsManager.getInstance().getBoolean("app_lock_state", false)) {
            Intent intent = new Intent(this, LockService.class);
            startService(intent);
        }

        // Calling finish in onCreate keeps onResume from running, so this duplicate instance never
        // schedules the splash message.
        if (ActivityTracker.getExistingActivity(this) != null) {

            finish();
            return;
        }
        try {
            ImageView image = findViewById(R.id.imageview);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // Failures in adjusting the image margin are printed and ignored, so the splash still
            // continues.
            int topMargin = getResources().getDimensionPixelSize(R.dimen.splash_window_img_margin_top);
            params.topMargin = topMargin;
            image.setLayoutParams(params);
        } catch (Exception |Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        try {
            sloganView = findViewById(R.id.slogan_text);
            // The task runs in the background, so the built-in slogan set two lines below shows
            // first and is replaced only if a slogan is fetched.
            loadSlogan();
            ((TextView) findViewById(R.id.textview_version_name)).setText(AppContext.getAppName().concat(" v").concat(AppContext.getVersionName()));
            sloganView.setText(R.string.app_slogan);
        }catch (Exception|Error e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!hasStarted) {
            hasStarted = true;
            scheduleSplash();
        }
    }

    private void scheduleSplash() {
        // Message code 1 is the only one the handler acts on; the handler reaches the activity
        // through WeakHandler.
        new SplashHandler(this).sendEmptyMessageDelayed(1, delayMillis);
    }

    private void openCreatePwd() {
        Intent intent = new Intent(SplashActivity.this, CreatePwdActivity.class);
        intent.setAction("CreatePwdActivity");
        startActivity(intent, 12);
        finish();
    }

    private void loadSlogan() {
        try {
            new SloganTask(sloganView).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), new Void[0]);
        }
        catch (Exception |Error e){
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getStatusBarColorResId() {
        return R.color.white;
    }

    /**
     * Left empty so the back key can't close the splash before the handler moves on.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    private static class SplashHandler extends WeakHandler<SplashActivity> {

        SplashHandler(SplashActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = getOwner();
            // Skips all work once the activity is gone or destroyed, for example after the user
            // left during the delay.
            if (null != activity && !activity.mIsDestroyed) {
                if (msg.what == 1) {
                    // A missing "is_lock" key counts as true, so the first launch takes this
                    // branch and writes the default settings below.
                    if (PrefsManager.getInstance().getBoolean("is_lock", true)) {   //首次启动
                        PrefsManager.getInstance().putBoolean("app_lock_type", true);
                        PrefsManager.getInstance().putInt("input_pwd_error_times_need", 0);
                        PrefsManager.getInstance().putBoolean("lock_is_hide_line", false);
                        PrefsManager.getInstance().putBoolean("lock_set_shake", false);    //默认关闭
                        PrefsManager.getInstance().putBoolean("installer_lock", false); //默认关闭

                        PrefsManager.getInstance().putBoolean("lock_auto_screen", true); //默认开启
                        PrefsManager.getInstance().putBoolean("cancle_locked_all_app", true);
                        PrefsManager.getInstance().putBoolean("locked_all_app", false);

                        // Three outcomes: no permission needed turns lock on and starts the
                        // service; permission needed without usage-stats access turns lock off;
                        // usage-stats access granted turns lock on and starts the service.
                        if (!PermissionUtils.isPermissionRequired(activity)) {
                            PrefsManager.getInstance().putBoolean("lock_permission", true);
                            PrefsManager.getInstance().putBoolean("app_lock_state", true);
                            Intent intent = new Intent(activity, LockService.class);
                            activity.startService(intent);
                        } else {
                            if (!PermissionUtils.hasUsageStatsPermission(activity)) {
                                PrefsManager.getInstance().putBoolean("lock_permission", false);
                                PrefsManager.getInstance().putBoolean("app_lock_state", false);
                            } else {
                                PrefsManager.getInstance().putBoolean("lock_permission", true);
                                PrefsManager.getInstance().putBoolean("app_lock_state", true);
                                Intent intent = new Intent(activity, LockService.class);
                                activity.startService(intent);
                            }
                        }
                        PrefsManager.getInstance().putBoolean("first_push_homepage", true);
                        // Password creation opens and the splash finishes inside openCreatePwd.
                        activity.openCreatePwd();

                    } else {
                        // A nonzero stored error count opens InputPwdOutTimes with that count;
                        // zero opens the gesture unlock screen. Both receive this app's package
                        // name and the same source marker.
                        int errorTimes = PrefsManager.getInstance().getInt("input_pwd_error_times_need");
                        if (errorTimes != 0) {
                            Intent intent = new Intent(activity, InputPwdOutTimes.class);
                            intent.putExtra("lock_package_name", "com.brivanix.kuaiya.zproj");
                            intent.putExtra("lock_from", "lock_from_lock_main_activity");
                            intent.putExtra("input_pwd_error_times_from", errorTimes);
                            activity.startActivity(intent, 12);
                        } else {
                            Intent intent = new Intent(activity, GestureSelfUnlockActivity.class);
                            intent.putExtra("lock_package_name", "com.brivanix.kuaiya.zproj");
                            intent.putExtra("lock_from", "lock_from_lock_main_activity");
                            activity.startActivity(intent,12);
                        }

                        // Finishes in both cases so the splash is not left under the next screen.
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Holds the slogan TextView through WeakAsyncTask's reference, so the task doesn't keep the
     * view alive.
     */
    private static class SloganTask extends WeakAsyncTask {
        public SloganTask(TextView sloganView) {
            super(sloganView);
        }

        @Override
        protected void onResult(Object result) {
            showSlogan((String) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchSlogan((Void[]) params);
        }

        protected String fetchSlogan(Void... params) {
            TextView sloganView = (TextView) getReference();
            // Skips the network call when the view has already been released, returning null.
            if (null == sloganView) {

                return null;
            }

            return SloganFetcher.fetchSlogan();
        }

        protected void showSlogan(String slogan) {
            TextView sloganView = (TextView) getReference();
            // A null or empty result falls back to the built-in slogan.
            if (!TextUtils.isEmpty(slogan)) {
                sloganView.setText(slogan);
            } else {
                sloganView.setText(R.string.app_slogan);
            }
        }
    }

}
