/*
 * Shows a contact screen, where a copy button and a contact button both use the email address from
 * the bd_email string resource. Copying puts the address on the clipboard with a confirmation
 * message. The contact button opens email composition to that address with a fixed subject.
 */
package com.brivanix.kuaiya.zproj.module.setting.settingaboutme;

import android.view.View;

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.base.share.ShareHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.tint.TintUtils;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.brivanix.kuaiya.zproj.applockz.R;

public class BdActivity extends BaseActivity {

	private TitleView titleView;
	private Fab copyFab;
	private WsButton contactButton;

	@Override
	public void initView() {
		initTitleView();
		copyFab = findViewById(R.id.fab_copy);
		// The copy icon is tinted with a color resource before it is set on the fab.
		copyFab.setIcon(TintUtils.getTintedDrawable(R.drawable.vc_comm_copy,
				R.color.black_500));
		copyFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ClipboardUtils receives the address and the string resource for its confirmation
				// message.
				ClipboardUtils.copy(getEmail(), R.string.bd_email_copied);
			}
		});
		contactButton = findViewById(R.id.button_contact_us);
		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.sendEmail(BdActivity.this, getEmail(),
						"WebShare SDK");
			}
		});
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

	private String getEmail() {
		// Read from resources on each click, so the address follows the current locale's
		// resources.
		return getString(R.string.bd_email);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_bd;
	}
}
