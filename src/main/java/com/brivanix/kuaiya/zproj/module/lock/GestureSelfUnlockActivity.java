/*
 * Asks for the saved lock, as a pattern or a number depending on "app_lock_type", and on success
 * routes by the "lock_from" extra. The routes lead on to the home screen, to the lock settings, or
 * to unlocking the app named by "lock_package_name". Both inputs compare against "app_lock_num"
 * and share a failure counter kept in preferences as "input_pwd_error_times", so failures add up
 * across both inputs and across visits until a success here resets it. After more than 3 failures
 * the out-of-times screen takes over. The forgot-password menu leads to a security-question
 * dialog, and a correct answer opens CreatePwdActivity.
 */
package com.brivanix.kuaiya.zproj.module.lock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.module.pwd.CreatePwdActivity;
import com.brivanix.kuaiya.zproj.module.pwd.InputPwdOutTimes;
import com.brivanix.kuaiya.zproj.module.setting.LockSettingActivity;
import com.brivanix.kuaiya.zproj.receiver.KeyWatcherReceiver;
import com.brivanix.kuaiya.zproj.utils.MessageToaster;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.DialogForSecurityPwd;
import com.brivanix.kuaiya.zproj.widget.DropMenuItem;
import com.brivanix.kuaiya.zproj.widget.DropPopMenu;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;
import com.brivanix.kuaiya.zproj.widget.PatternLockView;

import java.util.ArrayList;
import java.util.List;

public class GestureSelfUnlockActivity extends BaseActivity implements View.OnClickListener {
    private PatternLockView unlockView;
    private String lockPackageName;
    /**
     * Created in initData. It is used to unlock the guarded app and to set that app's unlock flag.
     */
    private AppLockManager lockManager;
    /**
     * Source tag read from the "lock_from" extra in initData. Every success path calls equals on
     * it, so a value matching none of the four tags leaves the activity open after a correct
     * pattern.
     */
    private String lockFrom;
    private ImageView forgetPwdButton;
    private RelativeLayout topLayout;
    private NumLockPanelView numPanel;

    private DialogForSecurityPwd securityDialog;
    private int retryCount = 0;
    private TextView errorText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_self_unlock;
    }

    private static KeyWatcherReceiver keyWatcher;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        numPanel = this.findViewById(R.id.num_unlock_view);
        unlockView = this.findViewById(R.id.unlock_lock_view);
        forgetPwdButton = this.findViewById(R.id.btn_forgetpwd);

        // True shows the pattern view and false the number panel, the same encoding
        // GestureCreateActivity writes.
        boolean pwdType = PrefsManager.getInstance().getBoolean("app_lock_type");
        if (pwdType) {
            unlockView.setVisibility(View.VISIBLE);
            numPanel.setVisibility(View.GONE);
        } else {
            unlockView.setVisibility(View.GONE);
            numPanel.setVisibility(View.VISIBLE);
        }
        topLayout = this.findViewById(R.id.top_layout);
        errorText = this.findViewById(R.id.errorText);
    }

    @Override
    protected void initData() {
        lockManager = new AppLockManager(this);
        // The guarded app. It is passed to AppLockManager, to the broadcast and to the
        // out-of-times screen.
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
    }

    @Override
    protected void initAction() {
        forgetPwdButton.setOnClickListener(this);

        numPanel.setInputListener(new NumLockPanelView.InputListener() {

            @Override
            public void onPasswordEntered(String pwd) {
                // Number and pattern locks are both saved under this key, so a number is checked
                // as a plain string comparison.
                String gesture = PrefsManager.getInstance().getString("app_lock_num");
                // A correct entry clears the stored failure count. The
                // "lock_from_lock_main_activity" source moves on to HomeActivity here; every other
                // source is routed as a correct pattern is, since both share "app_lock_num".
                if (gesture.equals(pwd)) {
                    PrefsManager.getInstance().putInt("input_pwd_error_times", 0);
                    if (lockFrom.equals("lock_from_lock_main_activity")) {
                        Intent intent = new Intent(GestureSelfUnlockActivity.this, HomeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else {
                        unlockView.submitPattern(pwd);
                    }
                } else {
                    // Wrong number: the failure is counted in preferences. For example, with 3
                    // stored failures this makes 4, which is over the limit and opens the
                    // out-of-times screen. Totals of 1 to 3 only flash the error text for 2000 ms.
                    int errorTimes = PrefsManager.getInstance().getInt("input_pwd_error_times") + 1;
                    PrefsManager.getInstance().putInt("input_pwd_error_times", errorTimes);
                    numPanel.showErrorStatus();
                    if (errorTimes > 3) {
                        openOutTimesScreen(errorTimes);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                errorText.setVisibility(View.INVISIBLE);
                            }
                        }, 2000);
                    }
                }
            }
        });
        // mode for checking a drawn pattern
        unlockView.setMode(33);
        unlockView.setOnUnlockListener(new PatternLockView.PatternUnlockListener() {

            @Override
            public void onUnlockSuccess() {
                PrefsManager.getInstance().putInt("input_pwd_error_times", 0);
                if (lockFrom.equals("lock_from_lock_main_activity")) {
                    Intent intent = new Intent(GestureSelfUnlockActivity.this, HomeActivity.class);
                    // Goes through BaseActivity's startActivity(Intent, int) overload, not the
                    // platform call with a fade that the number path uses for the same source.
                    startActivity(intent, 10);
                    finish();
                } else if (lockFrom.equals("lock_from_finish")) {
                    // Unlocks the app without setting its unlock flag or sending a broadcast,
                    // unlike "lock_from_unlock" below.
                    lockManager.unlockApp(lockPackageName);
                    finish();
                } else if (lockFrom.equals("lock_from_setting")) {
                    Intent intent = new Intent(GestureSelfUnlockActivity.this, LockSettingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                } else if (lockFrom.equals("lock_from_unlock")) {
                    // For "lock_from_unlock", the unlock flag is set before the app is unlocked.
                    // Then "finish_unlock_this_app", naming the app, is broadcast for any listener.
                    lockManager.updateUnLockFlag(lockPackageName, true);
                    lockManager.unlockApp(lockPackageName);
                    sendBroadcast(new Intent("finish_unlock_this_app").putExtra("lock_package_name", lockPackageName));
                    finish();
                }

            }

            @Override
            public boolean checkPattern(String gesture) {
                // Compares the drawn pattern, or the number passed in through submitPattern, with
                // the saved lock.
                String lockGesture = PrefsManager.getInstance().getString("app_lock_num");
                if (lockGesture.equals(gesture)) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onUnlockFailed() {
                // Same counting and limit as a wrong number. Because the key is shared, earlier
                // wrong numbers count toward this total too.
                int errorTimes = PrefsManager.getInstance().getInt("input_pwd_error_times") + 1;
                PrefsManager.getInstance().putInt("input_pwd_error_times", errorTimes);
                if (errorTimes > 3) {
                    openOutTimesScreen(errorTimes);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            errorText.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Passes the guarded package and the source tag on, and finishes this screen so it leaves the
     * back stack. The extra grows by 10 for each failure past 3: 4 failures give 10 and 5 give 20.
     */
    private void openOutTimesScreen(int times) {
        Intent intent = new Intent(GestureSelfUnlockActivity.this, InputPwdOutTimes.class);
        intent.putExtra("lock_package_name", this.lockPackageName);
        intent.putExtra("lock_from", this.lockFrom);
        intent.putExtra("input_pwd_error_times_from", (times - 3) * 10);
        startActivity(intent);
        this.finish();
    }

    /**
     * Holds a single entry with id 1, the id onItemClick checks before opening the security
     * dialog.
     */
    private List<DropMenuItem> getMenuList() {
        List<DropMenuItem> menuList = new ArrayList<DropMenuItem>();
        menuList.add(new DropMenuItem(1,
                getResources().getString(R.string.user_secret_to_reset), false));
        return menuList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgetpwd:
                // A new menu is built on each tap of the forget button and shown against the
                // tapped view.
                DropPopMenu dropPopMenu = new DropPopMenu(GestureSelfUnlockActivity.this);
                dropPopMenu.setIndicatorColor(Color.WHITE);
                dropPopMenu.setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap);
                dropPopMenu.setItemTextColor(Color.BLACK);
                dropPopMenu.setShowIcon(false);
                dropPopMenu.setOnItemClickListener(new DropPopMenu.MenuItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, DropMenuItem item) {
                        boolean pwdType = PrefsManager.getInstance().getBoolean("app_lock_type");
                        boolean isShowPatternSettingItem = PrefsManager.getInstance()
                                .getBoolean("app_lock_type");
                        if (item.getId() == 1) {
                            // Kept in a field so the commit and cancel callbacks can read its
                            // input and dismiss it.
                            securityDialog = new DialogForSecurityPwd(GestureSelfUnlockActivity.this,
                                    R.style.DialogTransparent);
                            securityDialog.setCommitButton(getResources().getString(R.string.isok_action),
                                    new DialogForSecurityPwd.CommitListener() {
                                        @Override
                                        public void onCommit() {
                                            String securityPwd = PrefsManager.getInstance()
                                                    .getString("app_lock_security_question");
                                            // The typed answer must equal the stored security
                                            // answer exactly. A match opens CreatePwdActivity with
                                            // this class's simple name as the intent action and
                                            // closes this screen. A mismatch shows a toast and
                                            // clears the field for another try.
                                            if (securityPwd.equals(securityDialog.getMessage())) {
                                                Intent intent = new Intent(GestureSelfUnlockActivity.this,
                                                        CreatePwdActivity.class);
                                                intent.setAction(GestureSelfUnlockActivity.this.getClass().getSimpleName());
                                                startActivity(intent, 11);
                                                finish();
                                            } else {
                                                MessageToaster.showToast(getResources().getString(R.string.error_answer));
                                                securityDialog.clearInput();
                                            }
                                        }
                                    });
                            securityDialog.setCancelButton(getResources().getString(R.string.cancle_action),
                                    new DialogForSecurityPwd.CancelListener() {
                                        @Override
                                        public void onCancel() {
                                            securityDialog.dismiss();
                                        }
                                    });
                            securityDialog.show();
                        }
                    }
                });
                dropPopMenu.setMenuList(getMenuList());
                dropPopMenu.show(v);
                break;
        }
    }

    @Override
    protected int getFinishAnimationType() {
        return 23;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterLockReceiver in onPause, so registration spans only the time the
        // screen is in the foreground. Both helpers have empty bodies.
        registerLockReceiver(this);
    }

    @Override
    protected void onPause() {
        unregisterLockReceiver(this);
        super.onPause();
    }

    private static void registerLockReceiver(Context context) {
    }

    private static void unregisterLockReceiver(Context context) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
