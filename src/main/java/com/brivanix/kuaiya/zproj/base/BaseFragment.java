/*
 * Abstract base for fragments that inflates the subclass's layout and options menu, and drives the
 * flow that locks a single app once usage-access permission is granted. onCreateView turns on the
 * options menu only when getOptionsMenuId is overridden, runs the prepareView hook, inflates
 * getContentViewId and passes the root to initViews; findView searches that root.
 * showPermissionDialog stores the list entry, its position and the adapter in fields, then opens
 * the usage-access settings screen on confirmation. onActivityResult reads those same fields to
 * lock the entry, so it depends on showPermissionDialog having run first. appComparator orders
 * entries by their favourite and locked flags.
 */
package com.brivanix.kuaiya.zproj.base;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.zproj.adapter.LockListAdapter;
import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.service.LockService;
import com.brivanix.kuaiya.zproj.utils.PermissionUtils;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.DialogPermission;

import java.util.Comparator;

public abstract class BaseFragment extends Fragment {

    /**
     * These three fields are written only by showPermissionDialog and read in onActivityResult
     * after the user comes back from the settings screen.
     */
    private LockListAdapter adapter;
    private CommLockInfo commLockInfo;
    private int position;
    private View contentView;
    /**
     * Public, so callers can change it; onActivityResult acts only when the returning code equals
     * the value used to start settings.
     */
    public int requestCode = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getOptionsMenuId() != -1) {
            setHasOptionsMenu(true);
        }
        // Runs before inflation, so subclasses can use the inflater, container or saved state
        // first; the default does nothing.
        prepareView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView = inflater.inflate(getContentViewId(), container, false);
        // contentView is already assigned here, so findView calls inside initViews work.
        initViews(contentView);
        return contentView;
    }

    protected abstract int getContentViewId();

    protected abstract void initViews(View contentView);

    protected void prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // -1 is the sentinel for no menu, matching the check in onCreateView that decides
        // setHasOptionsMenu.
        if (getOptionsMenuId() != -1) {
            inflater.inflate(getOptionsMenuId(), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Subclasses return a menu resource id to get both setHasOptionsMenu and inflation; leaving -1
     * disables both.
     */
    protected int getOptionsMenuId() {
        return -1;
    }


    /**
     * The result type comes from the caller's target, so a wrong type fails with
     * ClassCastException at the call site; before onCreateView contentView is null.
     */
    public <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * 根据是否常用应用及是否加锁对应用列表排序
     */
    public Comparator appComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            // A negative result puts info1 first. For example, an unlocked favourite against an
            // unlocked non-favourite gives -1, so the favourite sorts earlier. Two entries of the
            // same favourite/locked category, and flag combinations not listed here, compare as 0.
            CommLockInfo info1 = (CommLockInfo) o1;
            CommLockInfo info2 = (CommLockInfo) o2;
            // Another trace: a locked non-favourite against an unlocked non-favourite reaches the
            // branch returning -1 below, while the reverse pair returns 1, so locked apps sort
            // ahead within non-favourites.
            if (info1.isFaviterApp() && !info1.isLocked() && !info2.isFaviterApp() && !info2.isLocked()) {
                return -1;
            } else if (info1.isFaviterApp() && info1.isLocked() && !info2.isFaviterApp() && !info2.isLocked()) {
                return -1;
            } else if (info1.isFaviterApp() && info1.isLocked() && info2.isFaviterApp() && !info2.isLocked()) {
                // Both entries are favourites and only info1 is locked: the result is 1 when both
                // have app info, so the unlocked favourite sorts first, and 0 otherwise.
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            } else if (!info1.isFaviterApp() && info1.isLocked() && !info2.isFaviterApp() && !info2.isLocked()) {
                return -1;
            } else if (info1.isFaviterApp() && info1.isLocked() && !info2.isFaviterApp() && !info2.isLocked()) {
                return -1;
            } else if (info1.isFaviterApp() && info1.isLocked() && info2.isFaviterApp() && !info2.isLocked()) {
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            } else if (!info1.isFaviterApp() && !info1.isLocked() && info2.isFaviterApp() && !info2.isLocked()) {
                return 1;
            } else if (info1.isFaviterApp() && !info1.isLocked() && info2.isFaviterApp() && !info2.isLocked()) {
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return 0;
                }
                return 0;
            } else if (info1.isFaviterApp() && info1.isLocked() && info2.isFaviterApp() && !info2.isLocked()) {
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return 1;
                }
                return 0;
            } else if (!info1.isFaviterApp() && !info1.isLocked() && !info2.isFaviterApp() && info2.isLocked()) {
                return 1;
            } else if (!info1.isFaviterApp() && !info1.isLocked() && info2.isFaviterApp() && info2.isLocked()) {
                // An unlocked non-favourite against a locked favourite gives 1, so the favourite
                // moves ahead.
                return 1;
            } else if (!info1.isFaviterApp() && info1.isLocked() && info2.isFaviterApp() && info2.isLocked()) {
                return 1;
            } else if (!info1.isFaviterApp() && !info1.isLocked() && !info2.isFaviterApp() && !info2.isLocked()) {
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return 0;
                }
                return 0;

            } else if (info1.isFaviterApp() && info1.isLocked() && info2.isFaviterApp() && info2.isLocked()) {

                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return 0;
                }
                return 0;
            } else if (!info1.isFaviterApp() && !info1.isLocked() && info2.isFaviterApp() && info2.isLocked()) {
                return 1;

            } else if (!info1.isFaviterApp() && info1.isLocked() && !info2.isFaviterApp() && !info2.isLocked()) {
                return -1;
            }
            return 0;
        }
    };


    public void showPermissionDialog(int position, CommLockInfo commLockInfo, LockListAdapter adapter) {
        this.adapter = adapter;
        this.commLockInfo = commLockInfo;
        this.position = position;
        // The dialog text comes from the R.string.dialog_tip resource.
        DialogPermission dialog = new DialogPermission(getContext(), getResources().getString(R.string.dialog_tip), true, "", "", "");
        dialog.show();
        dialog.setOnClickListener(new DialogPermission.PermissionListener() {
            @Override
            public void onResult(int status) {
                // Only status 1 opens settings; any other status leaves the stored fields set but
                // locks nothing.
                if (status == 1) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    // Starting from the fragment routes the result to this fragment's
                    // onActivityResult with this requestCode.
                    startActivityForResult(intent, requestCode);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the grant is detected by querying usage-stats permission
        // directly, so backing out without granting does nothing.
        if (requestCode == this.requestCode && PermissionUtils.hasUsageStatsPermission(getContext())) {
            PrefsManager.getInstance().putBoolean("lock_permission", true);
            AppLockManager lockManager = new AppLockManager(getContext());
            // The stored entry is marked locked before its row is removed from the list.
            commLockInfo.setLocked(true);
            commLockInfo.setSetUnLock(false);
            // Both lock-manager calls are keyed by the entry's package name.
            lockManager.lockApp(commLockInfo.getPackageName());
            lockManager.disallowUnLock(commLockInfo.getPackageName());
            adapter.removeLockedItem(position);
            PrefsManager.getInstance().putBoolean("app_lock_state", true);
            // The service is started last, after the lock state and both preference flags have
            // been written.
            getContext().startService(new Intent(getContext(), LockService.class));
        }
    }
}
