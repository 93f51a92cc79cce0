package com.brivanix.kuaiya.zproj.module.setting.settingaboutme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.base.util.LocaleChecker;
import com.brivanix.kuaiya.ws.base.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.task.ViewAsyncTask;
import com.brivanix.kuaiya.ws.base.textview.TextViewHelper;
import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.component.UrlLauncher;
import com.brivanix.kuaiya.ws.component.report.EventReporter;
import com.brivanix.kuaiya.ws.component.report.ReportInfo;
import com.brivanix.kuaiya.ws.component.gdpr.GdprActivity;
import com.brivanix.kuaiya.ws.component.update.UpdateInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.zproj.application.AppConfig;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.module.setting.settingaboutme.versionchange.VersionChangeActivity;
import com.brivanix.kuaiya.zproj.module.setting.settingaboutme.versionchange.VersionHistoryState;
import com.google.ads.consent.ConsentInformation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AboutAppLockZ extends BaseActivity {
	private TitleView titleView;
	private ImageView logoImage;
	private TextView versionNameText;
	private TextView copyrightText1;
	private TextView copyrightText2;
	private ItemView updateItem;
	private ItemView historyVersionItem;
	private ItemView websiteItem;
	private ItemView bdItem;
	private TextView useStatementText;
	private TextView privacyStatementText;
	private TextView gdprText;

	/**
	 * Counts logo taps for the life of the activity and is never reset; every tenth tap shows
	 * diagnostic info.
	 */
	private int logoClickCount;
	/**
	 * Chosen by locale in initData and cleared in onDestroy.
	 */
	private String websiteUrl;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		initTitleView();
		logoImage = findViewById(R.id.imageview_logo);
		// Clicks on the logo, items and statement texts are all routed through this activity's
		// onClick by view id.
		logoImage.setOnClickListener(this);
		versionNameText = findViewById(R.id.textview_version_name);
		copyrightText1 = findViewById(R.id.textview_copyright_1);
		copyrightText2 = findViewById(R.id.textview_copyright_2);
		copyrightText2.setText(R.string.aboutus_copyright_applock);
		updateItem = findViewById(R.id.itemview_update);
		updateItem.setOnClickListener(this);
		historyVersionItem = findViewById(R.id.itemview_history_version);
		historyVersionItem.setOnClickListener(this);
		websiteItem = findViewById(R.id.itemview_view_website);
		websiteItem.setOnClickListener(this);
		bdItem = findViewById(R.id.itemview_bd);
		bdItem.setOnClickListener(this);
		useStatementText = findViewById(R.id.textview_use_statement);
		useStatementText.setOnClickListener(this);
		TextViewHelper.setUnderline(useStatementText);
		privacyStatementText = findViewById(
				R.id.textview_privacy_statement);
		privacyStatementText.setOnClickListener(this);
		TextViewHelper.setUnderline(privacyStatementText);

		updateItem.setType(
				getResources().getInteger(R.integer.itemview_single));
		// These views are hidden at startup, but their onClick cases stay wired.
		// refreshUpdateBadge still sets the badge on the hidden history item.
		historyVersionItem.setVisibility(View.GONE);
		websiteItem.setVisibility(View.GONE);
		useStatementText.setVisibility(View.GONE);
		// gdprText is looked up only inside initGdpr, so it stays null when GDPR is not shown and
		// nothing else touches it.
		if (AppConfig.shouldShowGdpr()) {
			initGdpr();
		}
	}

	@Override
	protected void initTitleView() {
		titleView = findViewById(R.id.titleview);
		titleView.setLeftButtonText(R.string.comm_setting);
		titleView.setOnTitleViewListener(new OnTitleViewListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});
	}

	private void initGdpr() {
		gdprText = findViewById(R.id.textview_gdpr);
		// The consent lookup runs on ThreadPoolManager's executor via subscribeOn, and observeOn
		// returns the result to the main thread so the view changes happen on the UI thread. The
		// observable emits one Boolean, then completes.
		Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter)
					throws Exception {
				emitter.onNext(ConsentInformation.getInstance(AboutAppLockZ.this)
						.isRequestLocationInEeaOrUnknown());
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.from(ThreadPoolManager.getInstance().getExecutor()))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						// The emitted value is cast back to Boolean and unboxed in handleConsent;
						// only true makes the link visible.
						handleConsent((Boolean) o);
					}

					public void handleConsent(Boolean enabled) {
						if (enabled) {
							// On false the link keeps whatever visibility the layout gives it, and
							// no click handler is attached.
							gdprText.setVisibility(View.VISIBLE);
							gdprText.setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											GdprActivity.launcher
													.start(AboutAppLockZ.this);
											EventReporter.report(
													"aboutus_ad_setting");
										}
									});
							TextViewHelper.setUnderline(gdprText);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both steps run on every resume, so changes made in the update or history screens show on
		// return.
		checkUpdate();
		refreshUpdateBadge();
	}

	private void checkUpdate() {
		try {
			// An exception or Error thrown while starting the task is printed and ignored; the
			// update item then keeps its previous note.
			new UpdateCheckTask(updateItem).executeOnExecutor(
					ThreadPoolManager.getInstance().getExecutor());
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	private void refreshUpdateBadge() {
		// The badge is shown while the version history has not been marked as viewed.
		boolean read = VersionHistoryState.getInstance().isViewed();
		historyVersionItem.showBadge(!read);
	}

	@Override
	public void initData() {
		versionNameText.setText(
				String.format(getString(R.string.aboutus_version_num), AppContext.getVersionName()));
		websiteUrl = "http://www.appsite.example";
		// The default site address applies to Chinese locales; every other locale gets the global
		// address.
		if (!LocaleChecker.isChineseLocale()) {
			websiteUrl = "http://www.appsite-global.example";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_logo:
			logoClickCount++;
			// Tap 10 gives 10 % 10 == 0 and shows the toast; taps 11 to 19 do not, and tap 20
			// shows it again.
			if (logoClickCount % 10 == 0) {
				ToastUtils.show(ReportInfo.getInfo());
			}
			break;
		case R.id.itemview_update:
			onUpdateClicked();
			break;
		case R.id.itemview_history_version:
			openHistoryVersion();
			break;
		case R.id.itemview_view_website:
			UrlLauncher.openUrl(websiteUrl);
			EventReporter
					.report("setting_aboutus_officialweb");
			break;
		case R.id.itemview_bd:
			openBdActivity();
			break;
		case R.id.textview_use_statement:
			UrlLauncher.openUrl(
					getString(R.string.statement_use_url_webshare));
			EventReporter
					.report("aboutus_use_statement");
			break;
		case R.id.textview_privacy_statement:
			UrlLauncher.openUrl(
					getString(R.string.statement_privacy_url_applockz));
			EventReporter
					.report("aboutus_privacy_statement");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		websiteUrl = null;
	}

	private void onUpdateClicked() {
		// When online, the update screen is always opened and does its own check. Offline, it
		// opens only if the cached latest info is newer than the installed build: cached 42
		// against installed 41 opens it. A null or non-newer cache shows the network error toast.
		if (NetworkUtils.isConnected()) {
			openUpdateActivity();
		} else {
			UpdateInfo latestInfo = UpdateManager.getInstance()
					.getLatestInfo();
			if (latestInfo != null && latestInfo.versionCode > AppContext
					.getVersionCode()) {
				openUpdateActivity();
			} else {
				ToastUtils.show(R.string.comm_network_error);
			}
		}
	}

	private void openUpdateActivity() {
		Intent intent = new Intent(this, ApplockUpdateActivity.class);
		this.startActivity(intent, 11);
	}

	private void openHistoryVersion() {
		Intent intent = new Intent(this, VersionChangeActivity.class);
		this.startActivity(intent, 11);
		EventReporter.report("setting_aboutus_historyversion");
	}

	private void openBdActivity() {
		Intent intent = new Intent(this, BdActivity.class);
		this.startActivity(intent, 11);
		EventReporter.report("setting_aboutus_bd");
	}

	@Override
	protected void initAction() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_aboutus;
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the item view is reached only
	 * through getAttachedView.
	 */
	private static class UpdateCheckTask
			extends ViewAsyncTask<Void, Void, Boolean, ItemView> {

		private UpdateCheckTask(ItemView view) {
			super(view);
		}

		@Override
		protected Boolean checkUpdateAvailable(Void... voids) {
			ItemView view = getAttachedView();
			// Reports no update when the view is no longer attached, so there is no lookup for a
			// screen that is gone.
			if (view == null) {
				return false;
			}
			UpdateInfo updateInfo = UpdateManager.getInstance()
					.getLatestInfo();
			// Uses the same versionCode comparison as onUpdateClicked, reading only the cached
			// latest info from UpdateManager.
			return updateInfo != null
					&& updateInfo.versionCode > AppContext.getVersionCode();
		}

		@Override
		protected void showUpdateState(Boolean result) {
			ItemView view = getAttachedView();
			// True puts the update-available text on the item; false clears it to an empty string,
			// so an earlier note does not linger.
			if (result) {
				view.setDesc(R.string.comm_update_available);
			} else {
				view.setDesc("");
			}
		}
	}
}
