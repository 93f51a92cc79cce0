/*
 * Runs a simulated scan screen that counts a score down while a radar spins, then offers to raise
 * it once an accessibility setting is on. initViews starts the radar, the score countdown in
 * startScan and the rotating tip text. After about five seconds the countdown settles on
 * targetScore and recolors the header through applyScoreColors. Unless that score is 100, it shows
 * a button that opens the system accessibility settings along with a guide. On return,
 * onActivityResult checks PrefsManager and, if enabled, startAnimations counts the shared
 * currentScore up to 100 and reveals a button leading to HomeActivity.
 */
package com.brivanix.kuaiya.zproj.module.radar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.kuaiya.ws.base.util.LocaleChecker;
import com.brivanix.kuaiya.ws.base.textview.TextViewHelper;
import com.brivanix.kuaiya.ws.component.UrlLauncher;
import com.brivanix.kuaiya.ws.component.report.EventReporter;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.service.AccessibilityHelper;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.DialogPermission;
import com.brivanix.kuaiya.zproj.widget.radarView.RadarView;
import com.brivanix.kuaiya.zproj.widget.radarView.RaderWheelView;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import static android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS;

/**
 * Registers itself as the click listener for three views in initViews, so onClick dispatches on
 * the clicked view's id.
 */
public class RadarActivityOne extends BaseActivity {

    private View statusBarView;
    private View statusBarView2;
    private View checkLayoutTop1;
    private View checkLayoutTop2;
    private RadarView radarView;//radar;
    private RaderWheelView wheelView;
    private Button accelerateButton;    //accelerate button
    private Button nextButton;          //next button
    private RelativeLayout checkLayoutAnimator;
    private TextView tipTextView;       //tip Text
    private RelativeLayout accelerateLayout;             //accelerate layout
    private ObjectAnimator outerAnimator = new ObjectAnimator();
    private ObjectAnimator middleAnimator = new ObjectAnimator();
    private ObjectAnimator innerAnimator = new ObjectAnimator();
    private ImageView outerImage;
    private ImageView middleImage;
    private ImageView innerImage;
    private TextView accelerateScoreText;              //分数
    /**
     * Request code for the accessibility settings screen, matched again in onActivityResult.
     */
    private int requestCode = 1000;
    private int targetScore;
    private int radarLevel;
    private RelativeLayout optimizeAnimatorLayout;      //分数控件的布局
    private TextView optimizeTipText;                   //tip
    private RelativeLayout optimizeLayout;              //optimize layout
    private RelativeLayout topLayout;

    private TextView scoreText;                         //radar中心控件
    /**
     * Set only after returning from settings with accessibility on; onBackPressed reads it to
     * decide whether to show the permission dialog.
     */
    boolean accessibilityEnabled;
    private Handler handler;
    private Runnable tipRunnable;
    /**
     * Period in milliseconds of the scan timer in startScan; 34 ticks of 150 ms make the scan last
     * about 5.1 seconds.
     */
    private int  radarDuration=150;//雷达扫描时间间隔
    private Random random=new Random();
    private TextView privacyStatementText;




    @Override
    protected void initViews(Bundle savedInstanceState) {
        statusBarView=findViewById(R.id.status_bar_view);
        statusBarView2=findViewById(R.id.status_bar_view_2);
        checkLayoutTop1 = findViewById(R.id.check_layout_top_1);
        checkLayoutTop2 = findViewById(R.id.check_layout_top_2);
        radarView = findViewById(R.id.check_radar_view);
        wheelView = findViewById(R.id.check_radar_wheel_view);
        accelerateButton = findViewById(R.id.wifi_acclerate_btn);
        accelerateButton.setOnClickListener(this);

        nextButton = findViewById(R.id.push_next_btn);
        nextButton.setOnClickListener(this);
        checkLayoutAnimator = findViewById(R.id.check_layout_animator);
        tipTextView = findViewById(R.id.wifi_acclerate_tv_tip);
        accelerateLayout = findViewById(R.id.check_layout_acclerate);
        outerImage = findViewById(R.id.image1);
        middleImage = findViewById(R.id.image2);
        innerImage = findViewById(R.id.image3);
        accelerateScoreText = findViewById(R.id.wifi_acclerate_tv_optimze_core);
        optimizeAnimatorLayout = findViewById(R.id.checkd_layout_animator);
        optimizeTipText = findViewById(R.id.wifi_optimize_tv_tip);
        optimizeLayout = findViewById(R.id.check_layout_optimize);
        topLayout = findViewById(R.id.check_layout_top);
        scoreText = findViewById(R.id.check_tv_score);
        privacyStatementText=findViewById(R.id.textview_privacy_statement);
        privacyStatementText.setOnClickListener(this);
        // Only API 19 and 20 get the translucent status flag, because that is the sole way to see
        // behind the status bar there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏透明
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        // 设置根布局的参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lays the content out under the status bar, so the status bar views in the layout can
            // fill that strip with the header colors.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // 5.0及以上状态栏透明需要以下代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the translucent flag is cleared, because while it is set the window's
            // own status bar color is ignored; the color is then made transparent.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        TextViewHelper.setUnderline(privacyStatementText);
        radarView.start();
        // The tip rotation must start in this same call, because the scan's last tick removes
        // tipRunnable from handler; both are assigned before the first tick arrives 150 ms later.
        startScan(11);
        startTipRotation();
    }

    /**
     * Copies the window attributes, sets the bits with OR or clears them with AND-NOT, leaves
     * every other flag as it was, and writes the copy back with setAttributes so the window
     * applies it.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Index of the next scanning tip; it runs 0, 1, 2 and then wraps back to 0.
     */
    private int tipIndex = 0;

    /**
     * The Handler is bound to the calling thread's looper, here the main thread. The runnable
     * reposts itself, so the tips keep cycling every 300 ms until startScan's final tick removes
     * it.
     */
    private void startTipRotation() {
        handler = new Handler();

        tipRunnable = new Runnable() {

            @Override
            public void run() {


                switch (tipIndex) {

                    case 0:
                        tipTextView.setText(getResources().getString(R.string.now_radaring));
                        break;

                    case 1:
                        tipTextView.setText(getResources().getString(R.string.now_radaring1));
                        break;
                    case 2:
                        tipTextView.setText(getResources().getString(R.string.now_radaring2));
                        tipIndex = -1; // the increment below brings it back to 0
                        break;
                    default:
                        break;
                }

                tipIndex++;

                // Reposting the same instance keeps the cycle alive; removeCallbacks must be given
                // this same tipRunnable to stop it.
                handler.postDelayed(this, 300);
            }
        };

        handler.postDelayed(tipRunnable, 300);
    }

    /**
     * 扫描，函数入口
     *
     * @param level
     */
    public void startScan(int level) {
        int  finalScore;
        // The selector is the constant 18, which falls to the outer default and then to the inner
        // case 18, so finalScore and targetScore both become 90 and the level argument is not
        // read.
        switch (18) {
            case -1:
            case 0:
                finalScore = targetScore = 50;
                break;
            case 1:
                finalScore = targetScore = 75;
                break;
            case 2:
                finalScore = targetScore = 100;
                break;
            case 3:
                finalScore = targetScore = 100;
                break;
            default:
                switch (18) {
                    case 11:
                        finalScore = targetScore = 50;
                        break;
                    case 12:
                        finalScore = targetScore = 60;
                        break;
                    case 13:
                        finalScore = targetScore = 65;
                        break;
                    case 14:
                        finalScore = targetScore = 70;
                        break;
                    case 15:
                        finalScore = targetScore = 75;
                        break;
                    case 16:
                        finalScore = targetScore = 80;
                        break;
                    case 17:
                        finalScore = targetScore = 85;
                        break;
                    case 18:
                        finalScore = targetScore = 90;
                        break;
                    case 19:
                        finalScore = targetScore = 95;
                        break;
                    case 20:
                        finalScore = targetScore = 100;

                        break;
                    default:
                        finalScore = targetScore = 50;
                        break;
                }
                break;
        }

        // Read later by onActivityResult, which passes it to startAnimations to size that timer.
        radarLevel = 18;

        final int finalsc = finalScore;
        // interval emits its first value after one period, and take(34) yields indices 0 to 33,
        // the last near 5.1 s. observeOn moves each tick to the main thread because the callback
        // changes views.
        Observable.interval(radarDuration, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).take(34).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                onProgress(aLong);
            }

            /**
             * 控制radar刚开始转动的时候，分数的变化
             */
            public void onProgress(Long index) {
                // Only the last three ticks act. With finalsc 90 and currentScore starting at 100,
                // tick 31 shows between 95 and 99 and stores 95. Tick 32 shows between 90 and 94
                // and stores 90. Tick 33 finds 90 not above 90 and finishes the scan.
                if (index >= 31) {

                    if (currentScore > finalsc) {
                        if (currentScore > 60) {
                            currentScore = currentScore - (random.nextInt(5) + 1);
                            applyScoreColors(currentScore);
                            scoreText.setText(String.valueOf(currentScore));
                            // For non-negative values this rounds down to a multiple of 5: 97
                            // gives 102 / 5 = 20, and 20 × 5 − 5 = 95.
                            currentScore = ((currentScore + 5) / 5) * 5 - 5;

                        } else {
                            currentScore = currentScore - (random.nextInt(10) + 1);
                            applyScoreColors(currentScore);
                            scoreText.setText(String.valueOf(currentScore));
                            // Integer division rounds the shown value down to a multiple of ten
                            // before the next tick.
                            currentScore = currentScore / 10 * 10;
                        }

                    } else {

                        // Picks one of three fixed color stages. For 90 it calls
                        // applyScoreColors(75), which draws the first header layer fully orange
                        // and hides the second.
                        if (targetScore <= 70) {

                            applyScoreColors(50);
                        } else if (targetScore > 70 && targetScore <= 90) {

                            applyScoreColors(75);
                        } else {

                            applyScoreColors(100);
                        }
                        radarView.stop();
                        radarView.setStart(0);
                        radarView.setStopRotate(true);
                        wheelView.stop();
                        scoreText.setText(String.valueOf(finalsc));
                        // The angle is 90 × 360 / 100 = 324 degrees. Multiplying before dividing
                        // keeps integer division from truncating the fraction to 0.
                        radarView.setCodeAngle(finalsc * 360 / 100);
                        // A score below 100 restarts the radar and shows the accelerate button
                        // with the fix-needed tip; exactly 100 hides the button and leaves the
                        // radar stopped.
                        if (finalsc != 100) {
                            radarView.start();
                            accelerateButton.setVisibility(View.VISIBLE);
                            tipTextView.setText(getResources().getString(R.string.need_fix));
                        } else {
                            accelerateButton.setVisibility(View.GONE);
                            radarView.stop();
                        }
                        // Stops the tip cycle so the text set just above stays on screen.
                        handler.removeCallbacks(tipRunnable);
                    }
                }

            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                logRadarError(throwable);
            }
        });
    }

    /**
     * 记录Radar错误
     *
     * @param throwable
     */
    private static void logRadarError(Throwable throwable) {

        // String concatenation turns a null message into the text "null", so this logs "nullerror"
        // instead of throwing.
        Log.e("raderview", throwable.getMessage() + "error");
    }

    /**
     * 初始化动画
     *
     * @param animator
     * @param imageView
     * @param from
     * @param to
     * @param duration
     */
    private void startRotation(ObjectAnimator animator, ImageView imageView, float from, float to, int duration) {
        // The passed animator is set up here on imageView, so the field it came from holds the
        // running animator; it rotates the view's "rotation" property from `from` to `to`.
        animator.setTarget(imageView);
        animator.setPropertyName("rotation");
        animator.setFloatValues(new float[]{from, to});
        animator.setDuration((long) duration);
        animator.setInterpolator(new LinearInterpolator());
        // The rotation repeats without end, so only the cancel() calls in updateProgress stop it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }


    /**
     * Cross-fades two stacked header layers, each paired with its status bar view. Above 90 and up
     * to 100, the second layer turns fully green and the first becomes transparent. From 75 to 90
     * the alpha is (score − 75) × 0.04, giving 0 at 75 and 0.6 at 90, with the first layer orange.
     * Every other score uses (score − 50) × 0.04, so 50 gives 0 and 74 gives 0.96, fading a red
     * first layer into an orange second one.
     */
    public void applyScoreColors(int score) {

        if (score > 90 && score <= 100) {
            checkLayoutTop1.setAlpha(1);
            statusBarView.setAlpha(1);
            checkLayoutTop2.setAlpha(1);
            statusBarView2.setAlpha(1);
            checkLayoutTop2.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_green));
            statusBarView2.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_green));
            checkLayoutTop1.setBackgroundColor(getResources().getColor(R.color.transparent));
            statusBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (score >= 75 && score <= 90) {
            float alphafloat = (float) ((score - 75) * 0.04);
            checkLayoutTop2.setAlpha(alphafloat);
            statusBarView2.setAlpha(alphafloat);
            checkLayoutTop1.setAlpha(1 - alphafloat);
            statusBarView.setAlpha(1 - alphafloat);
            checkLayoutTop1.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_orange));
            statusBarView.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_orange));
        } else {
            float alphafloat = (float) ((score - 50) * 0.04);
            checkLayoutTop2.setAlpha(alphafloat);
            statusBarView2.setAlpha(alphafloat);
            checkLayoutTop1.setAlpha(1 - alphafloat);
            statusBarView.setAlpha(1 - alphafloat);
            checkLayoutTop2.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_orange));
            statusBarView2.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_orange));
            checkLayoutTop1.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_red));
            statusBarView.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_red));
        }
    }

    /**
     * Shared by both timers. It starts at 100 for the scan's countdown, and startAnimations resets
     * it to targetScore before counting up.
     */
    int currentScore = 100;

    /**
     * 开始oneKey动画
     */
    public void startAnimations(int acclerateLevel) {
        // New animators are created on every call, so the cancel() calls in updateProgress stop
        // the ones started here.
        outerAnimator = new ObjectAnimator();
        middleAnimator = new ObjectAnimator();
        innerAnimator = new ObjectAnimator();
        // The outer image turns clockwise once every 500 ms starting from 90°, while the inner
        // image turns the other way, 360° to 0°, once a second.
        startRotation(outerAnimator, outerImage, 90.0f, 90.0f + 360.0f, 500);
        startRotation(innerAnimator, innerImage, 360.0f, 0.0f, 1000);
        currentScore = targetScore;
        // The first tick comes after 500 ms. take((20 − level) + 1) gives 3 ticks for level 18,
        // just enough to climb from 90 to 100 and finish.
        Observable.interval(500, 500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .take((20 - acclerateLevel) + 1).subscribe(new Action1<Long>() {
            @Override
            public void call(Long l) {
                updateProgress(l);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logCoreError(throwable);
            }
        });
    }

    /**
     * 设置加速动画进度条增加速率
     *
     * @param l
     */

    private void updateProgress(Long l) {
        // Traced from 90: tick 0 shows 91 to 95 and stores 95, tick 1 shows 96 to 100 and stores
        // 100, and tick 2 reaches the completion branch.
        if (currentScore < 100) {

            // A score of exactly 50 shows a jump of 1 to 10 and then advances the stored score by
            // 10.
            if (currentScore==50) {
               int shownScore=currentScore + random.nextInt(10) + 1;
                applyScoreColors(shownScore);
                accelerateScoreText.setText(String.valueOf(shownScore));
                currentScore += 10;
            }else if(currentScore>= 60&& currentScore<100) {
                int  shownScore=currentScore + random.nextInt(5) + 1;
                applyScoreColors(shownScore);
                accelerateScoreText.setText(String.valueOf(shownScore));
                currentScore += 5;
            }else {
                applyScoreColors(99);
                accelerateScoreText.setText(String.valueOf(99));
                currentScore += 5;
            }


        } else {
            // Completion pins the display at 100, stops the rotations, hides the spinning images
            // and reveals the button that leads to goHome.
            applyScoreColors(100);
            accelerateScoreText.setText(String.valueOf(100));
            outerAnimator.cancel();
            middleAnimator.cancel();
            innerAnimator.cancel();
            outerImage.setVisibility(View.GONE);
            innerImage.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            optimizeTipText.setText(getResources().getString(R.string.solve));

        }


    }

    /**
     * 记录分数错误
     *
     * @param throwable
     */
    private static void logCoreError(Throwable throwable) {

        // Unlike logRadarError, the message is passed alone as the log text.
        Log.e("throwablecore", throwable.getMessage());
    }


    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // The guide overlay is hidden and released on every result, before the request code or
        // setting is checked.
        AccessibilityHelper.hideSettingsGuide(getApplicationContext());
        AccessibilityHelper.releaseSettingsGuide(getApplicationContext());

        // If the user came back without enabling the setting, nothing changes and the accelerate
        // button stays available.
        if (request == requestCode&&PrefsManager.getInstance().isAccessibilityEnabled(RadarActivityOne.this)) {
            accessibilityEnabled = true;
            accelerateLayout.setVisibility(View.GONE);
            optimizeLayout.setVisibility(View.VISIBLE);
            accelerateButton.setVisibility(View.GONE);
            tipTextView.setVisibility(View.GONE);
            // radarLevel is 18 after startScan, so the count-up below runs for 3 ticks.
            startAnimations(radarLevel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_acclerate_btn:
                // Starting settings for a result is what makes onActivityResult run when the user
                // comes back.
                startActivityForResult(new Intent(ACTION_ACCESSIBILITY_SETTINGS), requestCode);
                showAccessibilityGuide();
                break;
            case R.id.push_next_btn:
                goHome();
                break;
            case R.id.textview_privacy_statement:
                // Opens the privacy statement URL and records a named event for it.
                UrlLauncher.openUrl(this.getString(R.string.statement_privacy_url_applockz));
                EventReporter.report("aboutus_privacy_statement");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called. Once accessibility is enabled the press does nothing; before
        // that, it shows the dialog.
        if (!accessibilityEnabled) {
            final DialogPermission permissionDialog =
                    new DialogPermission(this, getResources().getString(R.string.alert_tip_show), true, getResources().getString(R.string.alert_no_access),
                            getResources().getString(R.string.to_solve), getResources().getString(R.string.risk_retention));
            permissionDialog.show();
            permissionDialog.setOnClickListener(new DialogPermission.PermissionListener() {
                @Override
                public void onResult(int result) {
                    // A result of 1 restarts the settings flow with its guide; any other result
                    // leaves for the home screen.
                    if (result == 1) {
                        Intent intent = new Intent(ACTION_ACCESSIBILITY_SETTINGS);
                        startActivityForResult(intent, requestCode);
                        showAccessibilityGuide();
                    } else {
                        goHome();
                    }
                }


            });

        }
    }

    /**
     * Posts after 300 ms, so the guide is shown after settings has been launched. Below Android
     * 6.0 it uses AccessibilityHelper's guide, and from 6.0 on it uses the custom toast.
     */
    public void showAccessibilityGuide() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    AccessibilityHelper.showSettingsGuide(getApplicationContext());

                } else {
                    showGuideToast();
                }

            }
        }, 300);
    }

    private void showGuideToast() {
        View view = getLayoutInflater().inflate(R.layout.activity_guide_button_access, null);
        RelativeLayout toastView = view.findViewById(R.id.guide_tip_view);
        ImageView imgView1 = toastView.findViewById(R.id.view1);
        ImageView imgView3 = toastView.findViewById(R.id.view3);

        // Any of the three Chinese locales gets the Chinese guide images; every other locale gets
        // the English ones.
        if (LocaleChecker.isSimplifiedChinese() || LocaleChecker.isTaiwanChinese() || LocaleChecker.isHongKongChinese()) {
            imgView1.setImageDrawable(getResources().getDrawable(R.drawable.guide1));
            imgView3.setImageDrawable(getResources().getDrawable(R.drawable.guide2));

        } else {
            imgView1.setImageDrawable(getResources().getDrawable(R.drawable.guide1_en));
            imgView3.setImageDrawable(getResources().getDrawable(R.drawable.guide2_en));

        }
        // Stretches the guide view to the full display width in pixels so the toast spans the top
        // of the screen.
        int width = AccessibilityHelper.getWindowManager(getApplicationContext()).getDefaultDisplay().getWidth();
        toastView.getLayoutParams().width = width;
        toastView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A Toast with a custom view set through setView; it is shown at the top edge for the long
        // duration.
        Toast toast = new Toast(this);
        //设置toast显示的位置
        toast.setGravity(Gravity.TOP, 0, 0);
        //设置显示时间
        toast.setDuration(Toast.LENGTH_LONG);
        //设置布局文件
        toast.setView(view);
        toast.show();
    }

    private void goHome() {
        // Clears the "is_lock" preference before opening HomeActivity, then finishes this screen
        // so back does not return to it.
        PrefsManager.getInstance().putBoolean("is_lock", false);
        Intent intent = new Intent(RadarActivityOne.this, HomeActivity.class);
        startActivity(intent, 11);
        finish();
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseActivity; every id looked up in initViews must exist in it.
        return R.layout.radar_activity_main;
    }

    @Override
    protected void initData() {



    }

    @Override
    protected void initAction() {

    }

}
