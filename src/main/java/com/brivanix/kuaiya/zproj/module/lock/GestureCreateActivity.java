/*
 * Lets the user set a new lock, either a drawn pattern or a number, by entering it twice and
 * saving it only when both entries match. initViews picks which input to show from the stored
 * "app_lock_type" and the "lock_fromaction" extra. initAction wires the number panel and pattern
 * view listeners, and the reset button sends whichever input is visible back to its first step.
 * Both paths save the confirmed value under "app_lock_num" and record the type in "app_lock_type"
 * (true for pattern, false for number), then return RESULT_OK and finish. The fields stepCount and
 * firstGesture carry the first entry between callbacks.
 */
package com.brivanix.kuaiya.zproj.module.lock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.bean.LockStage;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.LockPatternView;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;
import com.brivanix.kuaiya.zproj.widget.PatternLockView;

import java.util.List;

public class GestureCreateActivity extends BaseActivity implements View.OnClickListener {

    private NumLockPanelView numPanel;
    private PatternLockView patternView;
    private TextView errorAlertText;
    private TextView tipText;
    private TextView prePasswordText;
    private TextView resetButton;
    private ImageView prePasswordImage;
    private TextView backText;

    private LockStage stage = LockStage.Introduction;
    protected List<LockPatternView.PatternCell> patternCells = null;

    /**
     * Counts completed entries. The number listener treats 0 as the first entry and any other
     * value as the confirmation. The pattern path also increments it, and only resetNumber sets it
     * back to 0.
     */
    private int stepCount = 0;
    /**
     * The first pattern drawn, held until the confirming drawing is checked against it in
     * checkPattern.
     */
    private String firstGesture;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_lock;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        prePasswordImage = this.findViewById(R.id.pre_password_view);
        prePasswordText = this.findViewById(R.id.pre_password_text);
        backText = this.findViewById(R.id.setting_back_text);
        errorAlertText = this.findViewById(R.id.error_alert_text);
        resetButton = this.findViewById(R.id.btn_reset);
        resetButton.setVisibility(View.GONE);

        Intent intent = getIntent();

        tipText = this.findViewById(R.id.lock_tip);
        patternView = this.findViewById(R.id.lock_pattern_view);
        numPanel = this.findViewById(R.id.num_unlock_view);
        // Stored lock type: true means a pattern is saved and false a number, the same values the
        // listeners below write.
        boolean pwdType = PrefsManager.getInstance().getBoolean("app_lock_type");

        // With the "lock_fromaction" extra at its default of 1, the input opposite to the stored
        // type is offered (a stored pattern shows the number panel). Any other value keeps the
        // stored type.
        if (intent.getIntExtra("lock_fromaction", 1) == 1) {
            if (pwdType) {
                // gesture
                patternView.setVisibility(View.GONE);
                numPanel.setVisibility(View.VISIBLE);
                tipText.setText(getResources().getString(R.string.lock_number_tip));
            } else {
                patternView.setVisibility(View.VISIBLE);
                numPanel.setVisibility(View.GONE);
            }
        } else {
            if (pwdType) {
                // gesture
                patternView.setVisibility(View.VISIBLE);
                numPanel.setVisibility(View.GONE);
            } else {
                patternView.setVisibility(View.GONE);
                numPanel.setVisibility(View.VISIBLE);
                tipText.setText(getResources().getString(R.string.lock_number_tip));
            }
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        backText.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        numPanel.setInputListener(new NumLockPanelView.InputListener() {

            @Override
            public void onPasswordEntered(String pwd) {
                // First entry: the value is kept in "app_lock_temp_num" rather than in a field.
                // The panel is then hidden, cleared and shown again with slide animations, so the
                // same panel takes the confirmation.
                if (stepCount == 0) {
                    prePasswordText.setText(pwd);
                    PrefsManager.getInstance().putString("app_lock_temp_num", pwd);
                    stepCount++;
                    numPanel.setVisibility(View.GONE);
                    numPanel.setAnimation(AnimationUtils.makeOutAnimation(GestureCreateActivity.this, false));
                    numPanel.resetResult();

                    tipText.setText(R.string.lock_need_to_num_confirm);

                    numPanel.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.VISIBLE);
                    numPanel.setAnimation(AnimationUtils.makeInAnimation(GestureCreateActivity.this, false));
                } else {
                    // Confirmation: the entry is compared with the kept first entry. For example,
                    // "1234" then "1234" saves "1234" and switches the stored type to number.
                    // "1234" then "1243" shows the error and leaves stepCount at 1, so the user
                    // can retry the confirmation.
                    String gesture = PrefsManager.getInstance().getString("app_lock_temp_num");
                    if (gesture.equals(pwd)) {
                        setResult(RESULT_OK);
                        PrefsManager.getInstance().putString("app_lock_num", pwd);
                        PrefsManager.getInstance().putBoolean("app_lock_type", false);
                        finish();
                    } else {
                        numPanel.showErrorStatus();
                        showErrorTip();
                    }
                }
            }
        });

        // mode for recording a new pattern
        patternView.setMode(22);
        patternView.setGestureListener(new PatternLockView.PatternGestureListener() {

            @Override
            public void onPatternDrawn(String gesture) {

                resetButton.setVisibility(View.VISIBLE);
                // A snapshot of the drawn pattern is shown as a preview while the user redraws it
                // to confirm.
                Bitmap bitmap = PrefsManager.viewToBitmap(patternView);
                prePasswordImage.setImageBitmap(bitmap);
                prePasswordImage.setVisibility(View.VISIBLE);
                firstGesture = gesture;
                // mode for checking a drawn pattern
                patternView.setMode(33);
                stepCount++;
                tipText.setText(R.string.lock_need_to_confirm);
            }
        });

        // Once mode 33 is set, drawings go to this listener, which checks them against
        // firstGesture rather than against a stored lock.
        patternView.setOnUnlockListener(new PatternLockView.PatternUnlockListener() {

            @Override
            public void onUnlockFailed() {
                showErrorTip();
            }
            @Override
            public void onUnlockSuccess() {
                // Saves the first drawing, which equals the confirming one because checkPattern
                // only accepts an exact match.
                PrefsManager.getInstance().putString("app_lock_num", firstGesture);

                PrefsManager.getInstance().putBoolean("app_lock_type", true);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean checkPattern(String gesture) {
                if (gesture.equals(firstGesture)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Swaps the tip for the error text. After 2000 ms, a Handler bound to the calling thread's
     * looper swaps them back.
     */
    public void showErrorTip() {
        errorAlertText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                errorAlertText.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back_text:
                finish();
                break;
            case R.id.btn_reset:
                // The input currently shown is reset, whichever lock type is stored.
                if (patternView.getVisibility() == View.VISIBLE) {
                    resetGesture();
                } else {
                    resetNumber();
                }
                resetButton.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Puts the pattern view back into recording mode and drops the first drawing and its preview,
     * so the next drawing starts over.
     */
    private void resetGesture() {
        patternView.setMode(22);
        prePasswordImage.setImageBitmap(null);
        prePasswordImage.setVisibility(View.GONE);
        firstGesture = "";
        tipText.setText(getString(R.string.lock_first_setting_tip));
    }

    /**
     * Sends the number listener back to its first step. The old "app_lock_temp_num" value is
     * overwritten by the next first entry.
     */
    private void resetNumber() {
        stepCount = 0;
        prePasswordText.setText("");
        tipText.setText(getString(R.string.lock_first_setting_tip));
    }
}
