/*
 * Shows the update screen: the current version, the check state and, when a newer build is known,
 * its description and an update button. A listener is registered for update events before auto
 * check is switched on. Network errors and null results fall back to the cached latest info. The
 * update button passes the stored info to UpdateManager.confirmUpdate and closes the screen when
 * that returns true.
 */
package com.brivanix.kuaiya.zproj.module.setting.settingaboutme;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.update.UpdateEvents;
import com.brivanix.kuaiya.ws.component.update.UpdateInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.brivanix.kuaiya.zproj.applockz.R;

public class ApplockUpdateActivity extends BaseActivity {
	private TitleView titleView;
	private ItemView currentVersionItem;
	private TextView checkStateText;
	private LinearLayout updateInfoLayout;
	private TextView updateInfoText;
	private WsButton updateButton;

	/**
	 * Set from an event result or from the cache, and read by showUpdateInfo and the update
	 * button. checkLatestVersion stores the cached value even when it is not newer, but only a
	 * newer value makes the button visible through this code.
	 */
	private UpdateInfo latestUpdateInfo;

	@Override
	public void initView() {
		initTitleView();
		currentVersionItem = findViewById(
				R.id.itemview_current_version);
		currentVersionItem.setTitle(
				String.format(getString(R.string.comm_update_current_version),
						AppContext.getVersionName()));
		checkStateText = findViewById(R.id.textview_check_state);
		updateInfoLayout = findViewById(R.id.layout_update_info);
		updateInfoText = findViewById(R.id.textview_update_info);
		updateButton = findViewById(R.id.button_update);
		updateButton.setOnClickListener(this);
		updateButton.setBg(R.drawable.comm_button_blue_gradient_bg);
	}

	@Override
	protected void initTitleView() {
		titleView = findViewById(R.id.titleview);
		titleView.setOnTitleViewListener(new OnTitleViewListener() {

			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initEventListenerProxy() {
		super.initEventListenerProxy();
		getEventListenerProxy().register(UpdateEvents.getInstance(),
				new UpdateEvents.Listener() {

					@Override
					public void onNetworkError() {
						// Callbacks that arrive after destruction are dropped before anything is
						// posted. Each callback posts its view work through runOnUiThread.
						if (mIsDestroyed) {
							return;
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								checkStateText.setText(
										R.string.comm_network_error);
								checkLatestVersion();
							}
						});
					}

					@Override
					public void onChecking() {
						if (mIsDestroyed) {
							return;
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								checkStateText.setText(
										R.string.comm_update_checking);
							}
						});
					}

					@Override
					public void onResult(final UpdateInfo info) {
						if (mIsDestroyed) {
							return;
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Three outcomes: a null result falls back to the cache, and an
								// equal or lower versionCode reports the newest version. Anything
								// higher is stored and shown. With installed 41, a result of 41
								// reads as newest and 42 shows the update.
								if (info == null) {
									checkStateText.setText(
											R.string.comm_update_get_version_info_error);
									checkLatestVersion();
								} else if (info.versionCode <= AppContext
										.getVersionCode()) {
									checkStateText.setText(
											R.string.comm_update_already_newest_version);
								} else {
									latestUpdateInfo = info;
									showUpdateInfo();
								}
							}
						});
					}
				});
		// Auto check is enabled only after the listener is registered, so any events it triggers
		// find the listener in place.
		UpdateManager.setAutoCheck(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_update:
			// On true, super.onBackPressed closes the screen.
			if (UpdateManager.confirmUpdate(latestUpdateInfo, true)) {
				// dismiss self
				super.onBackPressed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		latestUpdateInfo = null;
	}

	private void checkLatestVersion() {
		latestUpdateInfo = UpdateManager.getInstance().getLatestInfo();
		if (latestUpdateInfo != null && latestUpdateInfo.versionCode > AppContext
				.getVersionCode()) {
			showUpdateInfo();
		}
	}

	private void showUpdateInfo() {
		// Assumes latestUpdateInfo is non-null; both callers check or assign a non-null value
		// first.
		checkStateText.setText(String.format(
				getString(R.string.comm_update_new_version_info),
				latestUpdateInfo.versionName));
		updateInfoText.setText(latestUpdateInfo.description);
		updateInfoLayout.setVisibility(View.VISIBLE);
		updateButton.setVisibility(View.VISIBLE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_update;
	}
}
