/*
 * Base activity that builds its screen in a fixed order: set the layout, tint the status bar, read
 * the enter-animation type from the intent, then call the parseIntent, initView and initData
 * hooks. Any Exception or Error raised in that sequence is printed rather than thrown. Activities
 * started through its startActivity overloads receive the animation type as an intent extra, and
 * the started activity reads it back to choose its finish animation. One progress dialog at a time
 * is tracked in a field shared by the show and hide methods.
 */
package com.brivanix.kuaiya.ws.component.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.brivanix.kuaiya.ws.base.anim.AnimUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.res.ResUtils;
import com.brivanix.kuaiya.ws.base.thread.UiThreadHandler;
import com.brivanix.kuaiya.ws.base.util.EnvUtils;
import com.brivanix.kuaiya.ws.base.util.LocaleManager;
import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.activity.permission.BasePermissionActivity;
import com.brivanix.kuaiya.ws.component.dialog.progress.DmProgressDialog;
import com.brivanix.kuaiya.ws.component.util.ReleaseUtils;
import com.githang.statusbar.StatusBarCompat;

public abstract class BaseUiActivity extends BasePermissionActivity implements View.OnClickListener {
    public static final String INTENT_DATA_ENTER_ANIM_TYPE = "intent_data_enter_anim_type";

    static {
        // Lets AppCompat inflate vector drawables referenced from resources; the static block
        // applies this once, when the class is initialized and before any subclass creates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Public mutable defaults, read by every subclass that does not override
     * getStatusBarColorResId or isLightStatusBar; changing them affects activities created
     * afterwards.
     */
    public static int DEF_STATUS_BAR_COLOR = R.color.black_50;
    public static boolean IS_LIGHT_STATUS_BAR = true;

    public int mEnterAnimType;
    private DmProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A layout id of zero or below skips setContentView, so no content view is set here.
            if (getLayoutId() > 0) {
                setContentView(getLayoutId());
            }
            if (EnvUtils.supportsStatusBarColor()) {
                StatusBarCompat.setStatusBarColor(this, ResUtils.getColor(getStatusBarColorResId()),
                        isLightStatusBar());
            }
            readEnterAnimType();
            parseIntent();
            initView();
            initData();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected int getStatusBarColorResId() {
        return DEF_STATUS_BAR_COLOR;
    }

    protected boolean isLightStatusBar() {
        return IS_LIGHT_STATUS_BAR;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ReleaseUtils.release(mProgressDialog);
        mProgressDialog = null;
    }

    @Override
    public void finish() {
        super.finish();

        if (!NetworkUtils.shouldSkipAnimation(this)) {
            doFinishAnim();
        }
    }

    protected void parseIntent() {

    }

    private void readEnterAnimType() {
        Intent intent = getIntent();
        if (intent != null) {
            // The field gets -1 when the extra is missing, and -1 matches no case in doFinishAnim;
            // if the intent is null, the field keeps its default of 0.
            mEnterAnimType = intent.getIntExtra(INTENT_DATA_ENTER_ANIM_TYPE, -1);
        }
    }

    private void doFinishAnim() {
        int animType = getFinishAnimationType();

        // Without an explicit exit animation, use the one matching the enter animation
        if (animType == -1) {
            // For example, entering with type 11 while getFinishAnimationType returns -1 gives 21;
            // any enter type other than 10, 11 or 12 leaves -1 to be passed on.
            switch (mEnterAnimType) {
                case 10:
                    animType = 20;
                    break;
                case 11:
                    animType = 21;
                    break;
                case 12:
                    animType = 22;
                    break;
            }
        }
        AnimUtils.doFinishAnim(this, animType);
    }

    /**
     * A subclass returns a type other than -1 to bypass the mapping from the enter type.
     */
    protected int getFinishAnimationType() {
        return -1;
    }

    @Override
    public void onClick(View view) {

    }

    protected abstract int getLayoutId();

    protected void initView() {

    }

    protected void initTitleView() {

    }

    protected void initTitleTabView() {

    }

    protected void initRecyclerView() {

    }

    protected void initViewPager() {

    }

    protected void initEditView() {

    }

    protected void initSearchView() {

    }

    protected void initBottomView() {

    }

    protected void initEmptyView() {

    }

    protected void initItemNumInScreen() {

    }

    protected void initAdapter() {

    }

    protected void initData() {

    }

    protected void initViewModel() {

    }

    public void showProgressDialog(final int msgId, final boolean canCancel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous dialog is dismissed first because the field is about to be
                // overwritten, and the old dialog would otherwise stay on screen with no reference
                // left to close it.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                DmProgressDialog.Builder dmProgressDialogBuilder = new DmProgressDialog.Builder(BaseUiActivity.this);
                dmProgressDialogBuilder.setMessage(msgId);
                dmProgressDialogBuilder.setCancelable(canCancel);
                mProgressDialog = dmProgressDialogBuilder.show();
            }
        });
    }

    public void hideProgressDialog() {
        // mIsDestroyed is checked here and again inside the delayed task, because the activity can
        // be destroyed during the 500 ms wait.
        if (mIsDestroyed) {
            return;
        }

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mIsDestroyed) {
                        return;
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    public void startActivity(Intent intent, int animationType) {
        try {
            // The extra is set before the start so the new activity's readEnterAnimType sees it;
            // passing the same type to AnimUtils.doEnterAnim plays the matching entering
            // transition.
            intent.putExtra(INTENT_DATA_ENTER_ANIM_TYPE, animationType);
            super.startActivity(intent);

            if (!NetworkUtils.shouldSkipAnimation(this)) {
                AnimUtils.doEnterAnim(this, animationType);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, int animationType) {
        try {
            intent.putExtra(INTENT_DATA_ENTER_ANIM_TYPE, animationType);
            super.startActivityForResult(intent, requestCode);

            if (!NetworkUtils.shouldSkipAnimation(this)) {
                AnimUtils.doEnterAnim(this, animationType);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void updateLayoutDirection() {
        if (EnvUtils.supportsLayoutDirection()) {
            // Applies the layout direction reported by LocaleManager to the whole window, only
            // where EnvUtils reports support for it.
            getWindow().getDecorView().setLayoutDirection(LocaleManager.INSTANCE.getLayoutDirection());
        }
    }
}
