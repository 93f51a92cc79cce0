/*
 * Lets the user pick which launcher icon the app shows, and hosts a panel that slides in and out.
 * Tapping a grid item passes its position to the adapter. It then enables only the matching
 * launcher component and saves the index. Next it kills the background processes of every home
 * app, and finally toasts the item title. The body of onCreate after super.onCreate uses
 * mGridView, closeDialogImg and dialogShow, so initViews must already have found them. initData
 * must set pm before any item click, because switchIcon and restartApp both dereference it.
 */
package com.brivanix.kuaiya.zproj.module.setting;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.kuaiya.zproj.adapter.PictureAdapter;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.bean.PictureItem;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.List;

public class SeniorSetting extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView mGridView;
	private RelativeLayout flowLayout;
	private ImageView closeDialogImg, dialogShow;
	private TextView backButton;

	private ImageView iv;

	private GridView containView;

	private String IMAGE_ITEM = "imgage_item";
	private String TEXT_ITEM = "text_item";

	PictureAdapter selectAdapter;
	/**
	 * PackageManager assigned in initData and shared by switchIcon and restartApp; it is null
	 * until initData runs.
	 */
	PackageManager pm;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		mGridView = findViewById(R.id.juhe_gridview);
		closeDialogImg = findViewById(R.id.close_dialog);
		flowLayout = findViewById(R.id.flow_text_layout);
		dialogShow = findViewById(R.id.dialog_show);

		// The title view doubles as the back button, calling onBackPressed on click.
		backButton = findViewById(R.id.titleview);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is given the grid view itself as well as the context; the same adapter
		// receives changeState calls on each tap.
		selectAdapter = new PictureAdapter(this, mGridView);
		mGridView.setAdapter(selectAdapter);
		mGridView.setOnItemClickListener(this);

		closeDialogImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// X runs from 0 to 1 times the panel's own width with Y fixed, so the panel slides
				// right by its full width over 500 ms. The visibility is switched to GONE straight
				// after the animation starts.
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
				// dy=0
				animation.setDuration(500);
				// 动画开始执行
				flowLayout.startAnimation(animation);
				// Hiding the panel reveals dialogShow, the only way to bring the panel back.
				flowLayout.setVisibility(View.GONE);
				dialogShow.setVisibility(View.VISIBLE);
			}
		});

		dialogShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mirror of the close animation: the panel starts one width to the right and
				// slides back to its place while becoming visible again.
				TranslateAnimation animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
				// dy=0
				animation.setDuration(500);
				// 动画开始执行
				flowLayout.startAnimation(animation);
				flowLayout.setVisibility(View.VISIBLE);
				dialogShow.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The title is read before the icon switch so the toast can show the chosen item's name.
		PictureItem pictureItem = (PictureItem) parent
				.getItemAtPosition(position);
		String title = pictureItem.getTitle();

		// The adapter is told of the selection before the launcher components change, so the grid
		// reflects the tap even if switchIcon fails.
		selectAdapter.changeState(position);

		// 更换桌面图标
		switchIcon(position);

		// 更换完桌面图标，结束桌面应用的后台进程
		restartApp();

		Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只启用选中序号对应的启动图标（launcher），其余图标禁用
	 * 
	 * @param index
	 *            选中图标的序号
	 */
	private void switchIcon(int index) {
		try {
			// Each of the four components is enabled only when index equals its slot, 0 to 3, and
			// disabled otherwise. For index 2, applockz2 is enabled and applockz, applockz1 and
			// applockz3 are disabled; an index outside 0..3 disables all four. The get-before-set
			// check skips components already in the wanted state. DONT_KILL_APP keeps this app's
			// process alive while the change is applied.
			ComponentName componentName = new ComponentName(getBaseContext(),
					"com.brivanix.kuaiya.zproj.applockz");
			int state0 = index == 0 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			if (pm.getComponentEnabledSetting(componentName) != state0) {
				pm.setComponentEnabledSetting(componentName, state0, PackageManager.DONT_KILL_APP);
			}
			ComponentName componentName1 = new ComponentName(getBaseContext(),
					"com.brivanix.kuaiya.zproj.applockz1");
			int state1 = index == 1 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			if (pm.getComponentEnabledSetting(componentName1) != state1) {
				pm.setComponentEnabledSetting(componentName1, state1, PackageManager.DONT_KILL_APP);
			}
			ComponentName componentName2 = new ComponentName(getBaseContext(),
					"com.brivanix.kuaiya.zproj.applockz2");
			int state2 = index == 2 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			if (pm.getComponentEnabledSetting(componentName2) != state2) {
				pm.setComponentEnabledSetting(componentName2, state2, PackageManager.DONT_KILL_APP);
			}
			ComponentName componentName3 = new ComponentName(getBaseContext(),
					"com.brivanix.kuaiya.zproj.applockz3");
			int state3 = index == 3 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			if (pm.getComponentEnabledSetting(componentName3) != state3) {
				pm.setComponentEnabledSetting(componentName3, state3, PackageManager.DONT_KILL_APP);
			}
			// 保存选中的icon index
			PrefsManager.getInstance().putInt(
					"lock_selected_icon_index", index);
		} catch (Exception e) {
			// An exception from any component call skips the remaining components and the saved
			// index, leaving the preference at its previous value.
			e.printStackTrace();
		}

	}

	private void restartApp() {
		// Matches every activity that can act as a home screen, so each installed launcher's
		// package gets its background processes killed and its icons reloaded.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> launchers = pm.queryIntentActivities(i, 0);
		for (ResolveInfo info : launchers) {
			// A ResolveInfo may describe a non-activity component, so entries without activityInfo
			// are skipped. killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES
			// permission.
			if (info.activityInfo != null) {
				((ActivityManager) getSystemService(ACTIVITY_SERVICE))
						.killBackgroundProcesses(info.activityInfo.packageName);
			}
		}
	}

	@Override
	protected void initData() {
		// Must run before any grid tap; both switchIcon and restartApp dereference pm.
		pm = getPackageManager();
	}

	@Override
	protected void initAction() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_seniorsetting;
	}
}
