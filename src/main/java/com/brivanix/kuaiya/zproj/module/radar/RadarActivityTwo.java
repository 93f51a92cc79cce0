/*
 * Runs a two-stage scan screen. On creation it starts the radar view, a rotating tip text and an
 * Rx timer that counts a displayed score down from 100 to a target, tinting the header through
 * updateBackgroundForScore as it goes. When the target is below 100 it shows controls that open
 * the system accessibility settings with a guide on top. onActivityResult then checks PrefsManager
 * and, if the service is enabled, swaps to the optimize layout and runs a second timer that counts
 * the score up to 100 and finishes. currentScore, targetScore and startLevel carry state from the
 * first stage into the second, so the second stage relies on the first having run.
 */
package com.brivanix.kuaiya.zproj.module.radar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.brivanix.kuaiya.zproj.ad.BigBannerAdWrapperView;
import com.brivanix.kuaiya.zproj.application.AppConfig;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.receiver.KeyWatcherReceiver;
import com.brivanix.kuaiya.zproj.service.AccessibilityHelper;
import com.brivanix.kuaiya.zproj.utils.DebugLog;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.ObservableScrollView;
import com.brivanix.kuaiya.zproj.widget.radarView.RadarView;
import com.brivanix.kuaiya.zproj.widget.radarView.RaderWheelView;
import com.brivanix.kuaiya.ws.base.util.LocaleChecker;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RadarActivityTwo extends BaseActivity {

    /**
     * Rotation animators for the spinner images; startOptimizeAnimation replaces them with new
     * instances and updateOptimizeProgress cancels all three when the score reaches 100.
     */
    private	ObjectAnimator animatorOne = new ObjectAnimator();
	private	ObjectAnimator animatorTwo = new ObjectAnimator();
	private	ObjectAnimator animatorThree = new ObjectAnimator();
	/**
	 * Shared by both timers: counted down from 100 in the first stage, reset to targetScore and
	 * counted up to 100 in the second.
	 */
	int currentScore = 100;//第一阶段的分数最大100
	/**
	 * Set by startScoreAnimation and passed to startOptimizeAnimation from onActivityResult, where
	 * it fixes how many optimize ticks run.
	 */
	private int startLevel;
	private RadarView radarView;
	private RaderWheelView wheelView;
	private View checkLayoutTop1;
	private Button accelerateButton;// 一键优化按钮
	private RelativeLayout animatorLayout;
	private TextView tipText;
	private int animationDelay = 300;
	private RelativeLayout accelerateLayout;
	private ImageView spinnerImage1;
	private ImageView spinnerImage2;
	private ImageView spinnerImage3;
	private TextView optimizeCoreText;
	private RelativeLayout optimizeAnimatorLayout;
	private TextView optimizeTipText;
	private RelativeLayout optimizeLayout;
	private RelativeLayout topLayout;
	private TextView scoreText;
	private RelativeLayout fixAppLayout;
	private TextView titleText;
	private Random random = new Random();
	private View checkLayoutTop2;
	private ObservableScrollView scrollView;
	private View statusBar;
	private View statusBar2;
	/**
	 * Score the first stage stops at; it also picks the final header colour band and seeds
	 * currentScore for the second stage.
	 */
	private int targetScore;
	/**
	 * Becomes true only in onActivityResult once accessibility is found enabled; it is returned to
	 * the caller as the get_access_permission extra.
	 */
	private boolean hasAccessPermission;
	private BigBannerAdWrapperView adView;
	/**
	 * Static, so all instances share it; onResume puts a new receiver here each time and onPause
	 * unregisters the current one.
	 */
	private static KeyWatcherReceiver homeKeyReceiver;

	/**
	 * Used both to launch accessibility settings and to match that launch in onActivityResult.
	 */
	private int requestCode = 1000;

	/**
	 * Kept as fields so the score timer can stop the tip ticker with removeCallbacks.
	 */
	private Handler handler;
	private Runnable tickRunnable;
	/**
	 * Selects which of the three scanning strings comes next, cycling 0, 1, 2, 0.
	 */
	private int tickIndex = 0;

	@Override
	public int getLayoutId() {
		return R.layout.radar_activity_main2;

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		titleText = findViewById(R.id.textview_title);
		titleText.setOnClickListener(this);
		fixAppLayout = findViewById(R.id.fix_applock);
		fixAppLayout.setOnClickListener(this);
		statusBar = findViewById(R.id.status_bar_view);
		statusBar2 = findViewById(R.id.status_bar_view_2);
		checkLayoutTop1 = findViewById(R.id.check_layout_top_1);
		checkLayoutTop2 = findViewById(R.id.check_layout_top_2);
		radarView = findViewById(R.id.check_radar_view);
		wheelView = findViewById(R.id.check_radar_wheel_view);
		accelerateButton = findViewById(R.id.wifi_acclerate_btn);
		scrollView = findViewById(R.id.scrollviewcontent);

		accelerateButton.setOnClickListener(this);
		animatorLayout = findViewById(R.id.check_layout_animator);
		tipText = findViewById(R.id.wifi_acclerate_tv_tip);
		accelerateLayout = findViewById(R.id.check_layout_acclerate);
		spinnerImage1 = findViewById(R.id.image1);
		spinnerImage2 = findViewById(R.id.image2);
		spinnerImage3 = findViewById(R.id.image3);
		optimizeCoreText = findViewById(R.id.wifi_acclerate_tv_optimze_core);

		optimizeAnimatorLayout = findViewById(R.id.checkd_layout_animator);
		optimizeTipText = findViewById(R.id.wifi_optimize_tv_tip);
		optimizeLayout = findViewById(R.id.check_layout_optimize);
		topLayout = findViewById(R.id.check_layout_top);
		scoreText = findViewById(R.id.check_tv_score);

		// On KitKat only the translucent-status flag is set; from Lollipop the flag is cleared
		// again and the status bar colour is made transparent instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
		}
	    // 4.4全透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Lets content lay out behind the status bar, which is why statusBar and statusBar2
			// are tinted together with the header layers.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
        // 5.0全透明实现
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		radarView.start();
		// Starts the first-stage countdown, which also stores startLevel for the optimize stage.
		startScoreAnimation(11);
		initAdBanner();
		startTextTicker();
	}

	/**
	 * Cycles tipText through three scanning messages every 300 ms by reposting the same runnable
	 * until the countdown removes it.
	 */
	private void startTextTicker() {
		handler = new Handler();
		tickRunnable = new Runnable() {
			@Override
			public void run() {
				switch (tickIndex) {
					case 0:
						tipText.setText(getResources().getString(R.string.now_radaring));
						break;
					case 1:
						tipText.setText(getResources().getString(R.string.now_radaring1));
						break;
					case 2:
						tipText.setText(getResources().getString(R.string.now_radaring2));
						tickIndex = -1; // the increment below brings it back to 0
						break;
				}
				tickIndex ++;
				// Reposting keeps the loop alive; only the removeCallbacks call at the end of the
				// countdown stops it.
				handler.postDelayed(this, 300);
			}
		};
		handler.postDelayed(tickRunnable, 300);
	}

	/**
	 * @param bits 窗口 flag：on 为 true 时设置 bits，否则清除 bits
	 */
	public static void setWindowFlag (Activity activity,final int bits,boolean on) {
		// setAttributes is what applies the edited flags to the window, so the read, change and
		// write happen in that order.
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if(on){
			winParams.flags |= bits;
		}else{
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initAdBanner() {
		// adView is looked up only when ads are enabled and stays null otherwise.
		if(AppConfig.Ads.isEnabled()){
			adView = findViewById(R.id.adView);
			adView.mAnimFromBottom = true;
		}
	}

	/**
	 * Picks targetScore through the nested switch, then uses a 50 ms Rx interval of 34 ticks in
	 * which only ticks 31 to 33 change anything, so the countdown starts about 1.6 s in and takes
	 * three steps.
	 */
	public void startScoreAnimation(int level) {
		switch (18) {
		case -1:
		case 0:
			targetScore = 50;
			break;
		case 1:
			targetScore = 75;
			break;
		case 2:
			targetScore = 100;
			break;
		case 3:
			targetScore = 100;
			break;
		default:
			switch (18) {
			case 11:
				targetScore = 50;
				break;
			case 12:
				targetScore = 60;
				break;
			case 13:
				targetScore = 65;
				break;
			case 14:
				targetScore = 70;
				break;
			case 15:
				targetScore = 75;
				break;
			case 16:
				targetScore = 80;
				break;
			case 17:
				targetScore = 85;
				break;
			case 18:
				targetScore = 90;
				break;
			case 19:
				targetScore = 95;
				break;
			case 20:
				targetScore = 100;
				break;
			default:
				targetScore = 50;
				break;
			}
			break;
		}


		startLevel = 18;
		// Copy of targetScore, 90 for the selector 18, read by the callback.
		final int target = targetScore;
		// Worked trace for target 90: tick 31 subtracts 1 to 5 from 100, shows 95 to 99 and floors
		// to 95; tick 32 shows 90 to 94 and floors to 90; tick 33 finds 90 not above 90 and runs
		// the finishing branch.
		Observable.interval(50, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).take(34).subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				onTick((Long) o);
			}
			public void onTick(Long tick) {
				// Ticks 0 to 30 only delay while the radar spins.
				if(tick >= 31){
					// Above 60 the score drops by 1 to 5 and is floored to a multiple of 5; at 60
					// or below it drops by 1 to 10 and is floored to a multiple of 10.
					if (currentScore > target) {
						if (currentScore > 60) {
							currentScore = currentScore
									- (random.nextInt(5) + 1);
							updateBackgroundForScore(currentScore);
							scoreText.setText(String.valueOf(currentScore));
							// For non-negative x this equals x floored to a multiple of 5, e.g. 97
							// gives 102 / 5 * 5 - 5 = 95, so the shown value may be off-grid while
							// the next step starts on it.
							currentScore = (currentScore + 5) / 5 * 5 - 5;
						} else {
							currentScore = currentScore
									- (random.nextInt(10) + 1);
							updateBackgroundForScore(currentScore);
							scoreText.setText(String.valueOf(currentScore));
							// Floors to tens, e.g. 53 becomes 50.
							currentScore = currentScore / 10 * 10;
						}
					} else {
						// Final tint uses one value per band: 50 for targets up to 70, 75 up to
						// 90, 100 above; for 90, the value 75 leaves layer 2 invisible and layer 1
						// fully orange.
						if (targetScore <= 70) {
							updateBackgroundForScore(50);
						} else if(targetScore > 70 && targetScore <= 90){
							updateBackgroundForScore(75);
						} else {
							updateBackgroundForScore(100);
						}
						// The radar is reset and its rotation stopped before the marker is placed;
						// for 90 the angle is 90 * 360 / 100 = 324 degrees.
						radarView.stop();
						radarView.setStart(0);
						radarView.setStopRotate(true);
						wheelView.stop();
						scoreText.setText(String.valueOf(target));
						radarView.setCodeAngle(target * 360 / 100);
						// Below 100 the radar restarts and the fix controls appear; at 100 the
						// button is hidden and the radar stays stopped.
						if(target != 100){
							radarView.start();
							accelerateButton.setVisibility(View.VISIBLE);
							tipText.setText(getResources().getString(
									R.string.need_fix));
							fixAppLayout.setVisibility(View.VISIBLE);
							onFixRequired();
						}else{
							accelerateButton.setVisibility(View.GONE);
							radarView.stop();
						}
						// Stops the ticker so it cannot overwrite the need_fix text set just
						// above.
						handler.removeCallbacks(tickRunnable);
					}
				}
			}
		}, e -> logRadarError(e));
	}

	/**
	 * Appends "error" to the message, so a null message logs as "nullerror".
	 */
	private static void logRadarError(Throwable e) {
        Log.e("raderview", e.getMessage() + "error");
	}

	/**
	 * Rotates image between the two angles forever at constant speed; duration is one sweep, e.g.
	 * 90 to 450 in 500 ms is one turn per half second.
	 */
	private void startRotation(ObjectAnimator animator, ImageView image,
			float fromDegree, float toDegree, int duration) {

		// The passed animator is set up here, so the field it came from holds the running one.
		animator.setTarget(image);
		animator.setPropertyName("rotation");
		animator.setFloatValues(fromDegree, toDegree);
		animator.setDuration(duration);// 设置动画的时间
		animator.setInterpolator(new LinearInterpolator());// 设置匀速
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();

	}

	/**
	 * Blends two header layers and their status bar strips with complementary alphas, so one
	 * colour fades into the other as the score moves through a band.
	 */
	public void updateBackgroundForScore(int score) {
		// Above 90 both layers are opaque, with layer 2 green over a transparent layer 1.
		if (score > 90 && score <= 100) {
			checkLayoutTop1.setAlpha(1.0f);
			statusBar.setAlpha(1.0f);
			checkLayoutTop2.setAlpha(1.0f);
			statusBar2.setAlpha(1.0f);

			checkLayoutTop2.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_green));
			statusBar2.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_green));
			checkLayoutTop1.setBackgroundColor(getResources().getColor(R.color.transparent));
			statusBar.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else if (score >= 75 && score <= 90) {
			// 绿色 -> 橙色过渡
			float alpha = (float) ((score - 75) * 0.04);
			// Alpha is 0 at 75 and 0.6 at 90, e.g. 85 gives 0.4; only layer 1 gets a colour here,
			// so layer 2 keeps the colour it was last given.
			checkLayoutTop2.setAlpha(alpha);
			statusBar2.setAlpha(alpha);

			checkLayoutTop1.setAlpha(1 - alpha);
			statusBar.setAlpha(1 - alpha);
			checkLayoutTop1.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_orange));
			statusBar.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_orange));
		} else {
			// Below 75, alpha runs from 0 at 50 to 0.96 at 74, fading red layer 1 into orange
			// layer 2; e.g. 60 gives 0.4.
			float alpha = (float) ((score - 50) * 0.04);
			checkLayoutTop2.setAlpha(alpha);
			statusBar2.setAlpha(alpha);

			checkLayoutTop1.setAlpha(1 - alpha);
			statusBar.setAlpha(1 - alpha);
			checkLayoutTop2.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_orange));
			statusBar2.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_orange));
			checkLayoutTop1.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_red));
			statusBar.setBackgroundColor(getResources().getColor(R.color.wifi_acclerate_red));
		}
	}

	/**
	 * Starts the spinner rotations and an Rx timer whose first tick comes after 500 ms, with
	 * updateOptimizeProgress advancing the score once per tick.
	 */
	public void startOptimizeAnimation(int level) {

		// The fields are replaced before use, so the cancel calls in updateOptimizeProgress reach
		// the animators started here.
		animatorOne = new ObjectAnimator();
		animatorTwo = new ObjectAnimator();
		animatorThree = new ObjectAnimator();

		startRotation(animatorOne, spinnerImage1, 90f, 450f, 500);// 一号转子
		startRotation(animatorThree, spinnerImage3, 360f, 0f, 1000);// 三号转子
		// The second stage starts where the first stopped, 90 with the current selector.
		currentScore = targetScore;

		// The count passed here is 20 - level + 1, which is 3 for startLevel 18.
		Observable.interval(500, 500, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.take(20 - level + 1)
				.subscribe(tick -> updateOptimizeProgress(tick), e -> logThrowable(e));
	}

	/**
	 * Trace from 90 over three ticks: tick 0 shows 91 to 95 and stores 95, tick 1 shows 96 to 100
	 * and stores 100, tick 2 takes the finishing branch and closes the screen.
	 */
	private void updateOptimizeProgress(Long tick) {
		if (currentScore < 100) {
			// From 50 the shown value is 51 to 60 and the stored score jumps to 60, so later ticks
			// use the 5-point branch.
			if (currentScore == 50) { // 50 分时加 10 分
				int shownScore = currentScore + random.nextInt(10) + 1;
				updateBackgroundForScore(shownScore);
				optimizeCoreText.setText(String.valueOf(shownScore));
				currentScore = currentScore + 10;
			} else if (currentScore >= 60 && currentScore < 100) { // 60 分及以上加 5 分
				// The shown value leads the stored score by 1 to 5, so the display can read 100
				// one tick before the finishing branch runs.
				int shownScore = currentScore + random.nextInt(5) + 1;
				updateBackgroundForScore(shownScore);
				optimizeCoreText.setText(String.valueOf(shownScore));
				currentScore = currentScore + 5;
			} else {
				// Any other score below 100 shows a fixed 99 and still steps by 5.
				updateBackgroundForScore(99);
				optimizeCoreText.setText(String.valueOf(99));
				currentScore = currentScore + 5;
			}
		} else {
			updateBackgroundForScore(100);
			optimizeCoreText.setText(String.valueOf(100));
			// The spinners are cancelled before being hidden, then the result is returned and the
			// activity ends.
			animatorOne.cancel();
			animatorTwo.cancel();
			animatorThree.cancel();
			spinnerImage1.setVisibility(View.GONE);
			spinnerImage3.setVisibility(View.GONE);
			optimizeTipText.setText(getResources()
					.getString(R.string.solve));
			finishWithResult();
		}
	}

	private static void logThrowable(Throwable e) {
		Log.e("throwablecore",e.getMessage());
	}

	@Override
	public void onClick(View view) {
		// The accelerate button and the fix layout both open accessibility settings; the title
		// returns the current permission flag like back.
		int id = view.getId();
		if (id == R.id.wifi_acclerate_btn) {
			requestAccessibilityPermission();
		} else if (id == R.id.fix_applock) {
			requestAccessibilityPermission();
		} else if (id == R.id.textview_title) {
			finishWithResult();
		}
	}

	private void requestAccessibilityPermission() {
		// Opens accessibility settings for a result and, 300 ms later, shows a guide: the
		// AccessibilityHelper overlay before Android M, a custom toast from M on.
		final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		startActivityForResult(intent, requestCode);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					AccessibilityHelper.showSettingsGuide(getApplicationContext());
				} else {
					showGuideTip();
				}
			}
		}, 300);
	}

	private void showGuideTip() {
		// Simplified, Taiwan and Hong Kong Chinese locales get the Chinese guide images, all
		// others the _en ones.
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.activity_guide_button_access,
				null);
		RelativeLayout guideLayout = view.findViewById(R.id.guide_tip_view);
		ImageView guide1 = guideLayout.findViewById(R.id.view1);
		ImageView guide2 = guideLayout.findViewById(R.id.view3);
		if (LocaleChecker.isSimplifiedChinese() || LocaleChecker.isTaiwanChinese() || LocaleChecker.isHongKongChinese()) {
			guide1.setImageDrawable(getResources().getDrawable(R.drawable.guide1));
		} else {
			guide1.setImageDrawable(getResources().getDrawable(R.drawable.guide1_en));
		}
		if (LocaleChecker.isSimplifiedChinese() || LocaleChecker.isTaiwanChinese() || LocaleChecker.isHongKongChinese()) {
			guide2.setImageDrawable(getResources().getDrawable(R.drawable.guide2));
		} else {
			guide2.setImageDrawable(getResources().getDrawable(R.drawable.guide2_en));
		}

		// The guide is stretched to the default display's width and the toast is pinned to the top
		// edge.
		Display display = AccessibilityHelper.getWindowManager(getApplicationContext())
				.getDefaultDisplay();
		int width = display.getWidth();
		guideLayout.getLayoutParams().width = width;
		guideLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		Toast toast = new Toast(this); // 创建显示内容的Toast
		toast.setGravity(Gravity.TOP, 0, 0); // 设置toast的位置
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view); // 设置toast要显示的View

		toast.show(); // 显示toast
	}

	/**
	 * Always RESULT_OK; the extra tells the caller whether accessibility was found enabled on this
	 * screen.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("get_access_permission", hasAccessPermission);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// Any result first removes and releases the guide overlay; only the settings launch with
		// requestCode is then rechecked, and the returned result code is not read.
		AccessibilityHelper.hideSettingsGuide(getApplicationContext());
		AccessibilityHelper.releaseSettingsGuide(getApplicationContext());
		if (request == requestCode) {
			// When enabled, both header layers show, the accelerate views give way to the optimize
			// views and the second stage starts with startLevel; otherwise the screen stays as it
			// was so the user can retry.
			if (PrefsManager.getInstance().isAccessibilityEnabled(this)) {
				checkLayoutTop1.setVisibility(View.VISIBLE);
				checkLayoutTop2.setVisibility(View.VISIBLE);
				hasAccessPermission = true;
				accelerateLayout.setVisibility(View.GONE);
				optimizeLayout.setVisibility(View.VISIBLE);
				accelerateButton.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
				startOptimizeAnimation(startLevel);
			}
		}

	}

	/**
	 * Returns the same result as finishWithResult instead of the default back behaviour.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("get_access_permission", hasAccessPermission);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initAction() {

	}

	/**
	 * Called when the first stage ends below 100; its body is empty.
	 */
	public void onFixRequired(){
	}
	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS through KeyWatcherReceiver; each call stores a new
	 * receiver in the static field.
	 */
	private static void registerHomeKeyReceiver(Context context) {
		DebugLog.d("registerHomeKeyReceiver;");
		homeKeyReceiver = new KeyWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(homeKeyReceiver, homeFilter);
	}

	private static void unregisterHomeKeyReceiver(Context context) {
		DebugLog.d("unregisterHomeKeyReceiver;");
		// Acts only when a receiver has been created before.
		if (homeKeyReceiver != null) {
			context.unregisterReceiver(homeKeyReceiver);
		}
	}

	/**
	 * Registration here pairs with onPause, so the receiver is active only while the screen is in
	 * the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerHomeKeyReceiver(this);

	}

	@Override
	protected void onPause() {
		unregisterHomeKeyReceiver(this);

		super.onPause();
	}
}
