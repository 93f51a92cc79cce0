/*
 * Walks the user through choosing an app-lock secret twice, either as a drawn pattern or as a
 * numeric code, and saves it only when the second entry matches the first. The stored
 * app_lock_type flag picks which input widget is shown at start and which reset routine the reset
 * button runs. Until confirmation, stepCount and firstPattern hold the in-progress state, and the
 * first numeric entry is parked in the app_lock_temp_num preference. On a match the secret goes to
 * app_lock_num, and the launching intent's action picks the exit: a plain finish, the
 * security-question screen, or the home screen.
 */
package com.brivanix.kuaiya.zproj.module.pwd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.bean.LockStage;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.DropMenuItem;
import com.brivanix.kuaiya.zproj.widget.DropPopMenu;
import com.brivanix.kuaiya.zproj.widget.LockPatternView;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;
import com.brivanix.kuaiya.zproj.widget.PatternLockView;

import java.util.ArrayList;
import java.util.List;

public class CreatePwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView tipText;
    private TextView prePasswordText;
    private PatternLockView patternLockView;
    private NumLockPanelView numLockPanel;
    private ImageView prePasswordView;
    private TextView errorAlertText;
    private TextView resetButton;
    private RelativeLayout topLayout;
    private ImageView moreLockView;
    /**
     * Action of the launching intent. It is compared with fixed strings to decide whether the
     * switch menu is shown and where to go after a successful save.
     */
    private String sourceAction;

    /**
     * Pattern string from the first drawing, compared with the second drawing in checkPattern;
     * resetPatternInput sets it to an empty string.
     */
    private String firstPattern;
    private LockStage stage = LockStage.Introduction;
    protected List<LockPatternView.PatternCell> patternCellList = null;
    /**
     * 0 while waiting for a first entry and 1 after it; the numeric listener uses it to tell a
     * first entry from a confirmation.
     */
    private int stepCount = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        sourceAction = getIntent().getAction();
        prePasswordView = findViewById(R.id.pre_password_view);
        prePasswordView.setVisibility(View.GONE);
        prePasswordText = findViewById(R.id.pre_password_text);
        moreLockView = findViewById(R.id.create_morelock);

        patternLockView = findViewById(R.id.lock_pattern_view);
        numLockPanel = findViewById(R.id.num_unlock_view);
        errorAlertText = findViewById(R.id.error_alert_text);
        // The menu for switching to a numeric code is offered only when the action is
        // CreatePwdActivity.
        if(sourceAction.equals("CreatePwdActivity")){
            moreLockView.setVisibility(View.VISIBLE);
        } else {
            moreLockView.setVisibility(View.GONE);
        }

        // True shows the pattern grid and false shows the number pad; onClick reads the same flag
        // to choose which input to reset.
        if (PrefsManager.getInstance().getBoolean("app_lock_type")) {
            patternLockView.setVisibility(View.VISIBLE);
            numLockPanel.setVisibility(View.GONE);
        } else {
            patternLockView.setVisibility(View.GONE);
            numLockPanel.setVisibility(View.VISIBLE);
        }
        tipText = findViewById(R.id.lock_tip);
        resetButton = findViewById(R.id.btn_reset);
        resetButton.setVisibility(View.GONE);
        topLayout = findViewById(R.id.top_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        resetButton.setOnClickListener(this);
        moreLockView.setOnClickListener(this);
        numLockPanel.setInputListener(new NumLockPanelView.InputListener() {

            @Override
            public void onPasswordEntered(String password) {
                // First numeric entry: it is shown in prePasswordText and stored as
                // app_lock_temp_num, and the pad is cleared for the confirmation. For example,
                // entering 1234 stores 1234, and the next entry is compared with it.
                if (stepCount == 0) {
                    prePasswordText.setText(password);
                    PrefsManager.getInstance().putString("app_lock_temp_num", password);
                    stepCount++;
                    numLockPanel.setVisibility(View.GONE);
                    // The pad is hidden and shown again with slide-out and slide-in animations, so
                    // the confirmation starts on a pad that looks fresh. resetResult clears the
                    // digits entered so far.
                    numLockPanel.setAnimation(AnimationUtils.makeOutAnimation(CreatePwdActivity.this, false));
                    numLockPanel.resetResult();
                    numLockPanel.setVisibility(View.VISIBLE);
                    numLockPanel.setAnimation(AnimationUtils.makeInAnimation(CreatePwdActivity.this, false));
                    numLockPanel.resetResult();
                    tipText.setText(R.string.lock_need_to_num_confirm);
                    resetButton.setVisibility(View.VISIBLE);
                    return;
                }
                // The confirmation is compared with the preference value rather than a field, so
                // the first entry is read back from storage.
                if (PrefsManager.getInstance().getString("app_lock_temp_num").equals(password)) {
                    PrefsManager.getInstance().putString("app_lock_num", password);
                    // Records that app_lock_num now holds a numeric code rather than a pattern.
                    PrefsManager.getInstance().putBoolean("app_lock_type", false);
                    // When launched with the GestureUnlockActivity action, the wrong-attempt
                    // counter is set to 0 before this screen closes.
                    if (sourceAction.equals("GestureUnlockActivity")){
                        PrefsManager.getInstance().putInt("input_pwd_error_times", 0);
                        finish();
                    } else if (sourceAction.equals("CreatePwdActivity")) {
                        Intent intent = new Intent(CreatePwdActivity.this, SecurityPwdActivity.class);
                        ////第一次设置密码时，需要设置密保
                        intent.putExtra("first_to_security",true);
                        startActivity(intent,11);
                        finish();
                    }
                    else {
                        goHome();
                    }
                }
                else {
                    // On a mismatch stepCount stays 1, so every later entry is checked against the
                    // same stored first value until the reset button is pressed.
                    numLockPanel.showErrorStatus();
                    showErrorTip();
                }
            }
        });

        // 22: first pattern entry, 33: confirming the pattern
        patternLockView.setMode(22);
        patternLockView.setGestureListener(new PatternLockView.PatternGestureListener() {
            @Override
            public void onPatternDrawn(String pattern) {
                Bitmap bitmap = PrefsManager.viewToBitmap(patternLockView); //将当前图案转换成bitmap，设置给预览密码的ImageViiew，
                prePasswordView.setImageBitmap(bitmap);
                // Any completed drawing made while the view is in mode 22 becomes the first
                // pattern. Switching to 33 sends later drawings to checkPattern.
                firstPattern = pattern;
                patternLockView.setMode(33);
                stepCount++;
                tipText.setText(R.string.lock_need_to_confirm);
                resetButton.setVisibility(View.VISIBLE);
                prePasswordView.setVisibility(View.VISIBLE);

            }
        });

        patternLockView.setOnUnlockListener(new PatternLockView.PatternUnlockListener() {
            @Override
            public boolean checkPattern(String pattern) {
                // Exact string comparison with the first drawing.
                if (pattern.equals(firstPattern)) {
                    return true;
                }
                return false;
            }

            @Override
            public void onUnlockSuccess() {
                // The pattern string shares the app_lock_num key with the numeric code, and
                // app_lock_type true records which kind is stored.
                PrefsManager.getInstance().putString("app_lock_num", firstPattern);
                PrefsManager.getInstance().putBoolean("app_lock_type", true);
                if (sourceAction != null && sourceAction.equals("GestureUnlockActivity")) {
                    PrefsManager.getInstance().putInt("input_pwd_error_times", 0);
                    finish();
                } else if(sourceAction.equals("CreatePwdActivity")){
                    Intent intent = new Intent(CreatePwdActivity.this, SecurityPwdActivity.class);
                    ////第一次设置密码时，需要设置密保
                    intent.putExtra("first_to_security",true);
                    startActivity(intent,11);
                    finish();
                }
                else {
                    goHome();
                }
            }

            @Override
            public void onUnlockFailed() {

                // A failed confirmation only shows the error; the mode stays 33 and firstPattern
                // is kept, so the user can try the confirmation again.
                showErrorTip();
            }
        });
    }

    /**
     * Swaps the tip text for the error text. A runnable posted to a Handler on the calling
     * thread's looper swaps them back after 2000 ms, and each call posts its own runnable.
     */
    public void showErrorTip() {
        errorAlertText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.INVISIBLE);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                errorAlertText.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.VISIBLE);
            }
        };

        handler.postDelayed(runnable, 2000);
    }

    /**
     * Holds a single entry with id 1, which the menu click handler checks to switch to numeric
     * mode.
     */
    private List<DropMenuItem> getMenuList() {
        List<DropMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new DropMenuItem(1, getResources().getString(R.string.numb_lock_set), false));
        return menuItems;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                if (PrefsManager.getInstance().getBoolean("app_lock_type")) {
                    resetPatternInput();
                } else {
                    resetNumInput();
                }
                // After either reset the button is hidden; it reappears once a new first entry is
                // made.
                resetButton.setVisibility(View.GONE);
                break;
            case R.id.create_morelock:
                DropPopMenu menu = new DropPopMenu(this);
                menu.setBackgroundColor(Color.WHITE);
                menu.setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap);
                menu.setItemTextColor(Color.BLACK);
                menu.setShowIcon(false);

                menu.setOnItemClickListener(new DropPopMenu.MenuItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, DropMenuItem dropMenuItem) {
                        PrefsManager.getInstance().getBoolean("app_lock_type");
                        PrefsManager.getInstance().getBoolean("app_lock_type");

                        if (dropMenuItem.getId() == 1) {
                            // Stores false at once, hides the menu button, swaps the pattern grid
                            // for the number pad, and restarts the numeric flow at step 0.
                            PrefsManager.getInstance().putBoolean("app_lock_type", false);
                            moreLockView.setVisibility(View.GONE);
                            patternLockView.setVisibility(View.GONE);
                            patternLockView.setAnimation(AnimationUtils.makeOutAnimation(CreatePwdActivity.this, false));
                            prePasswordView.setVisibility(View.GONE);
                            prePasswordText.setVisibility(View.VISIBLE);
                            numLockPanel.setVisibility(View.VISIBLE);
                            numLockPanel.setAnimation(AnimationUtils.makeInAnimation(CreatePwdActivity.this, false));
                            resetNumInput();
                        }

                    }
                });
                menu.setMenuList(getMenuList());
                menu.show(v);

                break;
        }
    }

    /**
     * Returns the pattern flow to its first step: mode 22, no preview, an empty first pattern and
     * stepCount 0.
     */
    private void resetPatternInput() {
        patternLockView.setMode(22);
        prePasswordView.setImageBitmap(null);
        prePasswordView.setVisibility(View.GONE);
        firstPattern = "";
        tipText.setText(getString(R.string.lock_first_setting_tip));
        stepCount = 0;
    }

    /**
     * app_lock_temp_num is left in place, but with stepCount back at 0 the next entry overwrites
     * it.
     */
    private void resetNumInput() {
        numLockPanel.resetResult();
        stepCount = 0;
        prePasswordText.setText("");
        tipText.setText(getString(R.string.lock_first_setting_tip));
    }

    /**
     * Sets is_lock to false, then opens the home screen and closes this one.
     */
    private void goHome() {
        PrefsManager.getInstance().putBoolean("is_lock", false);
        startActivity(new Intent(this, HomeActivity.class),11);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_create_pwd;
    }
}
