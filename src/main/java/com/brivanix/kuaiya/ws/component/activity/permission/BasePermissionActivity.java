/*
 * Two permission flows for activities. For runtime permissions, checkPermission requests any that
 * are missing with request code 0 and reports to one stored listener in
 * onRequestPermissionsResult. When the user has refused for good, it also offers an app-settings
 * dialog. For write-settings and overlay permissions on M and later, checkSignaturePermission
 * opens the matching system settings screen with request code 1, and onActivityResult checks the
 * state again. Each flow keeps a single listener field, so a new request overwrites any pending
 * one of the same kind.
 */
package com.brivanix.kuaiya.ws.component.activity.permission;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.base.res.ResUtils;
import com.brivanix.kuaiya.ws.base.share.ShareHelper;
import com.brivanix.kuaiya.ws.base.util.EnvUtils;
import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.activity.DmBaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.overlay.OverlayPermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class BasePermissionActivity extends DmBaseActivity {
	/* 普通权限 **/
	private PermissionListener mListener;

	/**
	 * Explanation for the settings dialog after a denial, taken from the latest checkPermission
	 * call.
	 */
	private String mExplainText;

	/**
	 * 检查权限
	 * 
	 * @param permission
	 *            权限
	 * @param explainResId
	 *            说明资源ID
	 * @param listener
	 *            权限结果监听器
	 */
	public void checkPermission(String permission, @StringRes int explainResId,
			PermissionListener listener) {
		checkPermission(new String[] { permission },
				ResUtils.getString(explainResId), listener);
	}

	/**
	 * 检查权限
	 * 
	 * @param permission
	 *            权限
	 * @param explainText
	 *            说明文本
	 * @param listener
	 *            权限结果监听器
	 */
	public void checkPermission(String permission, String explainText,
			PermissionListener listener) {
		checkPermission(new String[] { permission }, explainText, listener);
	}

	/**
	 * 检查权限
	 * 
	 * @param permissions
	 *            权限列表
	 * @param explainResId
	 *            说明资源ID
	 * @param listener
	 *            权限结果监听器
	 */
	public void checkPermission(String[] permissions, @StringRes int explainResId,
			PermissionListener listener) {
		checkPermission(permissions, ResUtils.getString(explainResId), listener);
	}

	/**
	 * 检查权限
	 * 
	 * @param permissions
	 *            权限列表
	 * @param explainText
	 *            说明文本
	 * @param listener
	 *            权限结果监听器
	 */
	public void checkPermission(String[] permissions, String explainText,
			PermissionListener listener) {
		// An empty array returns without any listener callback; a null array would throw here.
		if (permissions.length == 0) {
			return;
		}
		// Stored even when everything is already granted, so a later denial shows the text of the
		// most recent call.
		mExplainText = explainText;
		List<String> requestedPermissions = new ArrayList<String>();

		for (String curPermission : permissions) {
			if (ContextCompat.checkSelfPermission(BasePermissionActivity.this,
					curPermission) != PackageManager.PERMISSION_GRANTED) {
				requestedPermissions.add(curPermission);
			}
		}

		if (!requestedPermissions.isEmpty()) {
			ActivityCompat.shouldShowRequestPermissionRationale(
					BasePermissionActivity.this,
					requestedPermissions.get(0));
			// The full original array is requested, not only the missing entries. For example,
			// passing CAMERA and RECORD_AUDIO with only CAMERA granted still requests both.
			requestPermissions(permissions, listener);
		} else if (listener != null) {
			// When all are granted, the listener is called at once with the original array and
			// nothing is requested.
			listener.onGranted(permissions);
		}
	}

	/**
	 * 请求权限
	 * 
	 * @param permissions
	 *            权限列表
	 * @param listener
	 *            权限结果监听器
	 */
	private void requestPermissions(String[] permissions, PermissionListener listener) {
		// Replaces the listener of any earlier request still awaiting its result.
		this.mListener = listener;
		ActivityCompat.requestPermissions(BasePermissionActivity.this,
				permissions, 0);
	}

	/**
	 * 处理检查结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean granted = true;
		// One denied entry marks the whole request denied. An empty result array, which arrives
		// when the request is interrupted, counts as granted here.
		for (int value : grantResults) {
			if (value == PackageManager.PERMISSION_DENIED) {
				granted = false;
				break;
			}
		}
		String permission = "";
		// Only the first permission is used for the rationale check below.
		if (permissions.length > 0) {
			permission = permissions[0];
		}
		if (requestCode == 0) {
			if (granted) {
				if (mListener != null) {
					// The interrupted case, with empty arrays, is reported as a denial with an
					// empty name.
					if (permissions != null && permissions.length > 0) {
						mListener.onGranted(permissions);
					} else {
						mListener.onDenied("");
					}
				}
			} else {
				// After a denial, a false rationale means the system dialog will not appear again.
				// The explanation dialog then points the user to the app's details settings page.
				if (!TextUtils.isEmpty(mExplainText)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(
								BasePermissionActivity.this,
								permission)) {
					showExplainDialog(mExplainText, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareHelper.openAppSettings(BasePermissionActivity.this);
						}
					});
				}

				if (mListener != null) {
					mListener.onDenied(permissions);
				}
			}
		}

		// Cleared for every request code, so a result with another code also drops the pending
		// listener.
		mListener = null;
	}

	private void showExplainDialog(String explainText, View.OnClickListener sureListener) {
		// Cancel only dismisses the dialog; confirm runs sureListener.
		final MessageDialog.Builder builder = new MessageDialog.Builder(BasePermissionActivity.this);
		builder.setTitle(R.string.comm_auth);
		builder.setMessage(explainText);
		builder.setNegativeButton(R.string.comm_cancel, null);
		builder.setPositiveButton(R.string.comm_sure, DialogButtonStyle.BLUE, sureListener);
		builder.setCancelable(true);
		builder.show();
	}

	/* 系统权限 **/
	private String mSignaturePermission;
	/**
	 * Listener for the pending settings-screen request; mSignaturePermission records which
	 * permission it is for.
	 */
	private PermissionListener mSignatureListener;

	/**
	 * 检查权限
	 * 
	 * @param permission
	 *            权限
	 * @param explainResId
	 *            说明资源ID
	 * @param listener
	 *            权限结果监听器
	 */
	public void checkSignaturePermission(String permission,
			@StringRes int explainResId, PermissionListener listener) {
		checkSignaturePermission(permission, ResUtils.getString(explainResId),
				listener);
	}

	/**
	 * 检查权限
	 * 
	 * @param permission
	 *            权限
	 * @param explainText
	 *            说明文本
	 * @param listener
	 *            权限结果监听器
	 */
	public void checkSignaturePermission(final String permission,
			String explainText, PermissionListener listener) {
		// An empty or null permission returns without any callback.
		if (TextUtils.isEmpty(permission)) {
			return;
		}
		// From API 23, write-settings and overlay access are granted in system settings screens
		// rather than through the runtime dialog.
		if (EnvUtils.isAtLeastM()) {
			if (isSignaturePermissionGranted(permission)) {
				if (listener != null) {
					listener.onGranted(permission);
				}
			} else {

				if (!TextUtils.isEmpty(explainText)) {
					// With an explanation, the settings screen opens only after the user confirms.
					// Cancelling the dialog leaves the listener uncalled.
					showExplainDialog(explainText, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestSignaturePermission(permission, listener);
						}
					});
				} else {
					requestSignaturePermission(permission, listener);
				}
			}
		} else {
			// Below M, only the overlay permission is checked. If it is missing, it is requested
			// and the method returns with no callback. Any other permission is reported granted
			// straight away.
			if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
				if (!OverlayPermissionUtils.isGranted(BasePermissionActivity.this)) {
					OverlayPermissionUtils.request(BasePermissionActivity.this);
					return;
				}
			}


			if (listener != null) {
				listener.onGranted(permission);
			}
		}
	}

	 

	private boolean isWriteSettingsPermission(String permission) {
		return Manifest.permission.WRITE_SETTINGS.equals(permission);
	}

	private boolean isSystemAlterWindowPermission(String permission) {
		return Manifest.permission.SYSTEM_ALERT_WINDOW.endsWith(permission);
	}

	/**
	 * 判断是否有相关权限
	 * 
	 * @param permission	权限
	 */
	public boolean isSignaturePermissionGranted(String permission) {
		// On M and later, this returns true only for WRITE_SETTINGS when canWrite is true, or for
		// the overlay permission when canDrawOverlays is true. For example, WRITE_SETTINGS with
		// canWrite false gives false. Below M, or when a check throws, it returns true.
		try {
			if (EnvUtils.isAtLeastM()) {
				boolean writeSettingsPermission = isWriteSettingsPermission(permission)
						&& Settings.System.canWrite(BasePermissionActivity.this);
				if (!writeSettingsPermission) {
					boolean systemAlterWindowPermission = isSystemAlterWindowPermission(permission)
							&& Settings.canDrawOverlays(BasePermissionActivity.this);
					if (!systemAlterWindowPermission) {
						return false;
					}
				}
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 申请指定权限
	 * 
	 * @param permission
	 *            权限
	 * @param listener
	 *            权限结果监听器
	 */
	private void requestSignaturePermission(String permission, PermissionListener listener) {
		try {
			if (EnvUtils.isAtLeastM()) {
				// Stored because onActivityResult receives no permission name and must know what
				// to check again.
				this.mSignaturePermission = permission;
				this.mSignatureListener = listener;

				Intent intent = null;
				Uri uri = Uri.parse("package:" + AppContext.getPackageName());
				// For a permission other than these two, intent stays null and no screen opens.
				if (isWriteSettingsPermission(permission)) {
					intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
				} else if (isSystemAlterWindowPermission(permission)) {
					intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
				}

				if (intent != null) {
					// resultCode is not used; onActivityResult reads the setting itself to decide
					// the outcome.
					startActivityForResult(intent, 1);
				}
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches requestSignaturePermission; other codes pass through untouched.
		if (requestCode == 1) {
			if (isSignaturePermissionGranted(mSignaturePermission)) {
				if (mSignatureListener != null) {
					// A null stored permission is reported as a denial with an empty name.
					if (mSignaturePermission != null) {
						mSignatureListener.onGranted(mSignaturePermission);
					} else {
						mSignatureListener.onDenied("");
					}
				}
			} else {

				if (mSignatureListener != null) {
					mSignatureListener.onDenied(mSignaturePermission);
				}
			}

			// Only the listener is cleared; mSignaturePermission keeps its value until the next
			// request overwrites it.
			mSignatureListener = null;
		}
	}
}
