package com.brivanix.kuaiya.zproj.application.applicationAbout;

import android.app.Activity;
import android.view.View;

import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.zproj.applockz.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The tip shown before free share; confirming it runs onContinue.
 */
public class FreeShareTip {
    public static final FreeShareTip INSTANCE = new FreeShareTip();

    private FreeShareTip() {
    }

    /**
     * needsSetup says whether a hotspot will have to be opened, which the tip then explains.
     */
    public void show(Activity activity, boolean needsSetup, final Function0<Unit> onContinue) {
        MessageDialog.Builder dialog = new MessageDialog.Builder(activity);
        dialog.setTitle(R.string.comm_tip);
        dialog.setMessage(needsSetup ? R.string.freeshare_tip_setup : R.string.freeshare_tip_ready);
        dialog.setNegativeButton(R.string.comm_cancel, null);
        dialog.setPositiveButton(R.string.comm_sure, DialogButtonStyle.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue.invoke();
            }
        });
        dialog.show();
    }
}
