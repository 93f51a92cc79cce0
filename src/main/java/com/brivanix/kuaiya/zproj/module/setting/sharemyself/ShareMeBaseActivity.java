/*
 * Lets the user share this app, either as its apk file or as a text link. initData picks the link
 * by channel: the first and second share channels use a fixed channel link and always count it as
 * usable, and any other channel takes ShareLinkProvider's link and counts it only when it is
 * non-empty. share() then shows a two-item popup (apk, link) when a link is usable, or goes
 * straight to sharing the apk. Apk sharing hands a file path to an ApkPathCallback, either the
 * package resource path itself or, when that file is missing, a copy made on a pool thread.
 * Subclasses decide how the popup is shown and which event ids are reported.
 */
package com.brivanix.kuaiya.zproj.module.setting.sharemyself;

import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.base.file.FileCopier;
import com.brivanix.kuaiya.ws.base.res.ResUtils;
import com.brivanix.kuaiya.ws.base.share.ShareHelper;
import com.brivanix.kuaiya.ws.base.task.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.popupwindow.ListPopupItem;
import com.brivanix.kuaiya.ws.component.popupwindow.OnItemClickListener;
import com.brivanix.kuaiya.ws.component.share.ChannelShareLinks;
import com.brivanix.kuaiya.ws.component.share.ShareLinkProvider;
import com.brivanix.kuaiya.ws.component.path.PathManager;
import com.brivanix.kuaiya.ws.component.umeng.ChannelConfig;
import com.brivanix.kuaiya.ws.component.report.EventReporter;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public abstract class ShareMeBaseActivity extends BaseActivity {
    /**
     * Copies the installed apk to a shareable path, then hands that path to the callback.
     */
    private static class CopyApkTask extends WeakAsyncTask {
        /**
         * Read once when the task is built, so the copy target and the path later given to the
         * callback are the same string.
         */
        private final String apkPath = PathManager.getInstance().getShareApkPath();

        private CopyApkTask(ApkPathCallback callback) {
            super(callback);
        }

        @Override
        protected void onResult(Object result) {
            // copyApk always returns null, so the result carries nothing; the callback only gets
            // apkPath.
            notifyResult((Void) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return copyApk((Void[]) params);
        }

        protected Void copyApk(Void... params) {
            // The copy is skipped when getReference() returns null, meaning no callback is held
            // any more.
            if (getReference() != null) {
                FileCopier.copyFile(AppContext.getApkPath(), apkPath);

            }

            return null;
        }

        protected void notifyResult(Void result) {
            ((ApkPathCallback) getReference()).onApkPathReady(apkPath);
        }
    }

    /**
     * Set by loadShareUrl, appended to the tip text in copyShareLink, and set to null in
     * onDestroy.
     */
    protected String shareUrl;

    /**
     * Starts false and only ever becomes true; share() uses it to choose between the popup and
     * direct apk sharing.
     */
    protected boolean shareLinkAvailable;

    /**
     * Built on the first showSharePopup and kept, so its items and listener are set up only once.
     */
    private DmListPopupWindow popupWindow;


    @Override
    public void initData() {
        loadShareUrl();
    }

    private void loadShareUrl() {
        // The first two branches always mark the link usable, whatever text the channel link
        // holds.
        if (ChannelConfig.isFirstShareChannel()) {
            shareUrl = ChannelShareLinks.getFirstChannelLink(ActivityTracker.getApplication());
            shareLinkAvailable = true;
        } else if (ChannelConfig.isSecondShareChannel()) {
            shareUrl = ChannelShareLinks.getSecondChannelLink(ActivityTracker.getApplication());
            shareLinkAvailable = true;
        } else {
            shareUrl = ShareLinkProvider.getInstance().getShareLink();
            // An empty or null link from the provider leaves shareLinkAvailable false, so share()
            // skips the popup and shares the apk directly.
            if (!TextUtils.isEmpty(shareUrl)) {
                shareLinkAvailable = true;
            }
        }

    }

    protected void share() {
        if (shareLinkAvailable) {
            showSharePopup();
        } else {
            shareApk();
        }
    }

    private void showSharePopup() {
        try {

            // Does nothing while the popup is already showing, so repeated taps don't show it
            // twice.
            if (null == popupWindow || !popupWindow.isShowing()) {
                if (null == popupWindow) {
                    popupWindow = new DmListPopupWindow(this);
                    int activeColor = -1;
                    ArrayList<ListPopupItem> items = new ArrayList<>(2);
                    items.add(new ListPopupItem(R.drawable.vc_share_apk, R.color.dmlistpopupwindow_icon_color, R.string.share_apk));
                    items.add(new ListPopupItem(R.drawable.vc_share_link, R.color.dmlistpopupwindow_icon_color, R.string.share_link));

                    popupWindow.setContent(ResUtils.getString(R.string.share_pupupwindow_title), items,
                            activeColor, new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Positions follow the order the items were added: 0 is the
                                    // apk item, 1 the link item.
                                    if (position == 0) {
                                        shareApk();
                                    } else if (position == 1) {
                                        copyShareLink();
                                    }
                                }
                            });
                }

                showPopupWindow(popupWindow);
            }


        } catch (Exception e) {
            // Any failure while building or showing the popup is printed and dropped, so that tap
            // simply has no effect.
            e.printStackTrace();
        }
    }

    protected abstract void showPopupWindow(DmListPopupWindow popupWindow);

    private void copyShareLink() {
        // The same text (tip followed by the URL) is put on the clipboard and offered to the share
        // sheet, and then the link event is reported.
        String message = ResUtils.getString(R.string.share_link_tip).concat(shareUrl);

        ClipboardUtils.copy(message, R.string.share_link_copied);

        ShareHelper.shareText(message);

        EventReporter.onEvent(getUmengEventIdForShareLink());
    }

    private void shareApk() {
        shareApkFile(new ApkPathCallback() {
            @Override
            public void onApkPathReady(String apkPath) {
                ShareHelper.shareFile(apkPath);

                EventReporter.onEvent(getUmengEventIdForShareApk());
            }
        });
    }

    protected void shareApkFile(ApkPathCallback callback) {

        // When the package resource path exists, the callback runs at once on the calling thread;
        // otherwise it runs only after CopyApkTask has copied the apk in the background.
        final String apkPath = getPackageResourcePath();
        final File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            if (null != callback) {
                callback.onApkPathReady(apkPath);
            }
        } else {
            try {
                // If the task can't be started, the error is printed and the callback is never
                // called.
                new CopyApkTask(callback).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), new Void[0]);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public interface ApkPathCallback {
        void onApkPathReady(String apkPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared after super.onDestroy; shareLinkAvailable keeps its value.
        shareUrl = null;
    }

    /**
     * Get UMeng event id for share apk item.
     */
    protected abstract String getUmengEventIdForShareApk();

    /**
     * Get UMeng event id for share link item.
     */
    protected abstract String getUmengEventIdForShareLink();

}
