/*
 * Shows a RecyclerView list of apps, each row with a name, icon, recommend badge and lock switch,
 * plus a placeholder row for an empty search. setItems copies the given list and refreshes.
 * bindHolder either shows the placeholder or fills the row and wires the switch click to
 * onSwitchChanged. That method checks the "lock_permission" preference and updates the
 * CommLockInfo and AppLockManager. It then scans every lock record on a background thread to set
 * the "locked_all_app" or "cancle_locked_all_app" flag, and reports to an optional
 * OnLockChangeListener.
 */
package com.brivanix.kuaiya.zproj.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list of rows. setItems clears and refills it, so later adds or removes in
     * the caller's list do not reach the adapter.
     */
    private List<CommLockInfo> items = new ArrayList<>();
    private OnLockChangeListener listener;
    private PackageManager packageManager;
    private AppLockManager lockManager;
    private Context context;
    /**
     * Receives the what=0 message that each background scan in onSwitchChanged sends when it
     * finishes. Case 0 takes no action, and other codes go to the base Handler handling. The
     * no-argument Handler is bound to the looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns what createHolder builds, which
        // is always an AppViewHolder.
        bindHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AppLockAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        // Each adapter builds its own AppLockManager, and every lock and unlock call in
        // onSwitchChanged goes through it.
        lockManager = new AppLockManager(context);
    }

    /**
     * Replaces the whole list and redraws all rows. An empty list leaves the adapter empty, and a
     * null list makes addAll throw after the clear has already run.
     */
    public void setItems(List<CommLockInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_list, parent, false);
        return new AppViewHolder(view);
    }

    public void bindHolder(final AppViewHolder holder, final int position) {
        final CommLockInfo app = items.get(position);
        // A row whose app name is exactly "search miss" is a marker for an empty search result.
        // Only the placeholder is shown, and no switch listener is set for it.
        if (app.getAppName().equals("search miss")) {
            holder.searchMissLayout.setVisibility(View.VISIBLE);
            holder.searchFindLayout.setVisibility(View.GONE);
        } else {
            holder.searchMissLayout.setVisibility(View.GONE);
            holder.searchFindLayout.setVisibility(View.VISIBLE);
            bindAppInfo(holder.appName, holder.switchView, holder.appIcon, holder.recommendIcon, app);
            // The listener is replaced on each bind, so a recycled row acts on its current app and
            // the position captured at this bind.
            holder.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchChanged(holder.switchView, app, position);
                }
            });
        }

    }

    private void bindAppInfo(TextView appNameView,
                             CheckBox switchView, ImageView iconView, ImageView recommedIcon, CommLockInfo app) {
        // Any exception is swallowed. A missing head shot clears the icon instead of throwing, so
        // a recycled row doesn't keep the previous app's icon and recommend badge.
        try {
            appNameView.setText(app.getAppName());
            // The switch reads the isSetUnLock flag, not isLocked: it shows checked (locked)
            // whenever the app is not marked as allowed to unlock.
            switchView.setChecked(!app.isSetUnLock());
            byte[] bytes = app.getHeadShot();
            Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            BitmapDrawable bd = null;
            bd = new BitmapDrawable(bitmap);
            iconView.setImageDrawable(bd);
            if (app.isFaviterApp()) {// 是否推荐的app
                recommedIcon.setVisibility(View.VISIBLE);

            } else {
                recommedIcon.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Runs from the switch's click listener. A CheckBox toggles itself before its OnClickListener
     * runs, so isChecked is already the state the user asked for.
     */
    public void onSwitchChanged(CheckBox switchView, final CommLockInfo app, final int position) {
        boolean hasPermission = PrefsManager.getInstance().getBoolean("lock_permission");
        if (hasPermission) {
            // Locking clears "cancle_locked_all_app" at once. Whether "locked_all_app" becomes
            // true is left to the background scan.
            if (switchView.isChecked()) {// 上锁
                app.setLocked(true);
                app.setSetUnLock(false);
                PrefsManager.getInstance().putBoolean("cancle_locked_all_app", false);
                lockManager.lockApp(app.getPackageName());
                lockManager.disallowUnLock(app.getPackageName());
                //判断是否全部锁定 除去com.android.packageinstaller

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Message msg = new Message();
                        msg.what = 0;
                        // The scan reads every lock record on a new thread and counts apps, other
                        // than the package installer, that are both unlocked and allowed to
                        // unlock. Only a count of 0 sets "locked_all_app". For example, with B
                        // unlocked and set to unlock, the count is 1 and the flag is left as it
                        // was.
                        List<CommLockInfo> infos = lockManager.getAllLockInfos();
                        int count = 0;
                        for (CommLockInfo info : infos) {
                            if (!info.getPackageName().equals("com.android.packageinstaller")) {//排除该模块
                                // Only a record whose two flags agree on unlocked is counted. A
                                // record with mixed flags does not block the all-locked flag.
                                if (!info.isLocked() && info.isSetUnLock()) {//解锁
                                    count++;
                                }
                            }
                        }
                        if (count == 0) {// 全部锁定
                            PrefsManager.getInstance().putBoolean("locked_all_app", true);
                        }
                        handler.sendMessage(msg);
                    }
                }.start();


            } else {// 解锁
                // Unlocking clears "locked_all_app" at once. The scan below sets
                // "cancle_locked_all_app" only when no app other than the package installer is
                // still both locked and disallowed from unlocking.
                app.setLocked(false);
                app.setSetUnLock(true);
                PrefsManager.getInstance().putBoolean("locked_all_app", false);
                lockManager.unlockApp(app.getPackageName());
                lockManager.allowUnLock(app.getPackageName());
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Message msg = new Message();
                        msg.what = 0;
                        List<CommLockInfo> infos = lockManager.getAllLockInfos();
                        int count = 0;
                        for (CommLockInfo info : infos) {
                            if (!info.getPackageName().equals("com.android.packageinstaller")) {//排除该模块
                                if (info.isLocked() && !info.isSetUnLock()) {
                                    count++;
                                }
                            }
                        }
                        if (count == 0) {
                            PrefsManager.getInstance().putBoolean("cancle_locked_all_app", true);
                        }

                        handler.sendMessage(msg);
                    }
                }.start();

            }
            // Runs right after the thread starts, without waiting for the scan. The row is redrawn
            // from the updated CommLockInfo while the all-locked flags may still be pending.
            notifyItemChanged(position);
            if (null != listener) {
                listener.onLockChanged(app, false, position);
            }

        } else {
            // permissionMissing=true tells the listener that nothing was applied because "lock_permission"
            // is missing.
            if (null != listener) {
                listener.onLockChanged(app, true, position);
            }
            // The reset comes after the listener call, so the listener still sees the switch in
            // the user's new state.
            switchView.setChecked(!switchView.isChecked());// 无权限 重置为开始状态

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the row's views once. searchFindLayout holds the app row and searchMissLayout the
     * empty-search placeholder, and bindHolder shows exactly one of them.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon;
        private TextView appName;
        private ImageView recommendIcon;
        private CheckBox switchView;
        private FrameLayout searchMissLayout;
        private FrameLayout searchFindLayout;

        public AppViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            appName = itemView.findViewById(R.id.app_name);
            switchView = itemView.findViewById(R.id.switch_compat);
            recommendIcon = itemView.findViewById(R.id.recoment_image);
            searchFindLayout = itemView.findViewById(R.id.search_find);
            searchMissLayout = itemView.findViewById(R.id.searchmiss);
        }
    }

    public void setOnLockChangeListener(OnLockChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called from onSwitchChanged. pos is the adapter position captured when the row was last
     * bound.
     */
    public interface OnLockChangeListener {
        void onLockChanged(CommLockInfo app, boolean permissionMissing, int pos);
    }

}
