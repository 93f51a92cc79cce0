/*
 * Ties each switch to a stored boolean, the time list to "lock_time_index" and the custom minutes,
 * and two rows to other screens. initViews finds the views, initData copies the stored values into
 * them and builds the time adapter, and initAction wires clicks to onClick, which writes each
 * change straight back to PrefsManager. initData runs again after a time choice and after a
 * finished lock change, so the rows are rebuilt from what is stored.
 */
package com.brivanix.kuaiya.zproj.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brivanix.kuaiya.zproj.adapter.LockTimeAdapter;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.bean.LockAutoTime;
import com.brivanix.kuaiya.zproj.module.lock.GestureCreateActivity;
import com.brivanix.kuaiya.zproj.module.pwd.SecurityPwdActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.setting.SettingKeys;

/**
 * Lock settings: lock all apps, vibrate on a wrong entry, hide the pattern path, installer lock,
 * relock at screen off, the auto-lock time, change the lock and the security question.
 */
public class LockSettingActivity extends BaseActivity implements View.OnClickListener {
    // BasePermissionActivity takes request code 1 as its return from a settings screen.
    private static final int REQUEST_CHANGE_LOCK = 2;

    /**
     * Found in initViews; initData sets their checked state from the stored values and onClick
     * stores it back.
     */
    private SwitchCompat lockAllSwitch;
    private SwitchCompat shakeSwitch;
    private SwitchCompat hideLineSwitch;
    private SwitchCompat installerSwitch;
    private SwitchCompat screenOffSwitch;
    private RecyclerView timeList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_setting;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        lockAllSwitch = findViewById(R.id.switch_lock_all);
        shakeSwitch = findViewById(R.id.switch_lock_shake);
        hideLineSwitch = findViewById(R.id.switch_hide_line);
        installerSwitch = findViewById(R.id.switch_installer_lock);
        screenOffSwitch = findViewById(R.id.switch_auto_screen);
        timeList = findViewById(R.id.lock_time_list);
        // The list needs a layout manager before the adapter built in initData can lay out any
        // rows.
        timeList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Shows every row from the stored settings.
     */
    @Override
    protected void initData() {
        // Each call rereads every key, so calling it again brings the switches back in line with
        // the stored values.
        lockAllSwitch.setChecked(PrefsManager.getInstance().getBoolean("locked_all_app"));
        shakeSwitch.setChecked(PrefsManager.getInstance().getBoolean("lock_set_shake"));
        hideLineSwitch.setChecked(PrefsManager.getInstance().getBoolean("lock_is_hide_line"));
        installerSwitch.setChecked(PrefsManager.getInstance().getBoolean("installer_lock"));
        screenOffSwitch.setChecked(PrefsManager.getInstance().getBoolean("lock_auto_screen"));
        // The stored index tells the adapter which of the six auto-lock rows to mark as chosen.
        LockTimeAdapter timeAdapter = new LockTimeAdapter(LockAutoTime.getAutoTimes(this), this,
                PrefsManager.getInstance().getInt("lock_time_index"));
        timeAdapter.setOnTimeSelectListener(new LockTimeAdapter.OnTimeSelectListener() {
            @Override
            public void onTimeSelected(LockAutoTime info, boolean isCustom) {
                if (isCustom) {
                    // Only the custom row asks for minutes; the dialog stores them later, when OK
                    // is pressed.
                    askCustomMinutes();
                }
                // The dialog does not block, so this rebuild runs at once and makes a fresh
                // adapter from the stored index.
                initData();
            }
        });
        timeList.setAdapter(timeAdapter);
    }

    @Override
    protected void initAction() {
        // Switches get click listeners rather than checked-change listeners, so the setChecked
        // calls in initData never write anything back.
        findViewById(R.id.lock_setting_back).setOnClickListener(this);
        lockAllSwitch.setOnClickListener(this);
        shakeSwitch.setOnClickListener(this);
        hideLineSwitch.setOnClickListener(this);
        installerSwitch.setOnClickListener(this);
        screenOffSwitch.setOnClickListener(this);
        findViewById(R.id.change_lock).setOnClickListener(this);
        findViewById(R.id.security_question_row).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A switch has already toggled itself when its click arrives, so isChecked gives the new
        // state.
        switch (v.getId()) {
            case R.id.lock_setting_back:
                onBackPressed();
                break;
            case R.id.switch_lock_all:
                PrefsManager.getInstance().putBoolean("locked_all_app", lockAllSwitch.isChecked());
                // Besides storing it, the new lock-all value goes to SettingKeys so that its
                // listeners can react.
                SettingKeys.getInstance().notifySettingChanged(lockAllSwitch.isChecked());
                break;
            case R.id.switch_lock_shake:
                PrefsManager.getInstance().putBoolean("lock_set_shake", ((CompoundButton) v).isChecked());
                break;
            case R.id.switch_hide_line:
                PrefsManager.getInstance().putBoolean("lock_is_hide_line", ((CompoundButton) v).isChecked());
                break;
            case R.id.switch_installer_lock:
                PrefsManager.getInstance().putBoolean("installer_lock", ((CompoundButton) v).isChecked());
                break;
            case R.id.switch_auto_screen:
                PrefsManager.getInstance().putBoolean("lock_auto_screen", ((CompoundButton) v).isChecked());
                break;
            case R.id.change_lock:
                // Request code 2 lets onActivityResult tell the return from this screen apart.
                startActivityForResult(new Intent(this, GestureCreateActivity.class), REQUEST_CHANGE_LOCK);
                break;
            case R.id.security_question_row:
                startActivity(new Intent(this, SecurityPwdActivity.class));
                break;
        }
    }

    /**
     * Asks for the custom auto-lock time in minutes and stores it.
     */
    private void askCustomMinutes() {
        final EditText minutesInput = new EditText(this);
        // Digits only, with no sign, so the entry can never be negative.
        minutesInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // At most 7 digits, so the minutes parse and, in seconds, still fit an int.
        minutesInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        int minutes = PrefsManager.getInstance().getInt("lock_time_custom_minutes");
        // A stored value of 0 or less leaves the field empty instead of showing it.
        if (minutes > 0) {
            minutesInput.setText(String.valueOf(minutes));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.home_set_custom_minutes)
                .setView(minutesInput)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = minutesInput.getText().toString();
                        // Empty input keeps the old value. Any 1 to 7 digits parse; "0" stores 0,
                        // which LockService turns into a relock on the first pass after the app
                        // leaves the front.
                        if (text.length() > 0) {
                            PrefsManager.getInstance().putInt("lock_time_custom_minutes", Integer.parseInt(text));
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished lock change (RESULT_OK) shows the toast and reloads the rows; a cancel
        // leaves the screen as it was.
        if (requestCode == REQUEST_CHANGE_LOCK && resultCode == RESULT_OK) {
            Toast.makeText(this, R.string.home_set_lock_changed, Toast.LENGTH_SHORT).show();
            initData();
        }
    }
}
