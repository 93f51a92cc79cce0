package com.brivanix.kuaiya.zproj.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.List;

/**
 * Fills the lock table from the launcher apps on its own worker thread, then stores in
 * "load_app_in_database" how many rows the home list will show.
 */
public class LoadAppListService extends IntentService {

    public LoadAppListService() {
        super("LoadAppListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(launcherIntent, 0);
        AppLockManager lockManager = new AppLockManager(this);
        try {
            List<CommLockInfo> savedInfos = lockManager.getAllLockInfos();
            if (savedInfos.isEmpty()) {
                lockManager.saveInstalledApps(infos);
            } else {
                // Sync only saves, so the old rows go first; their lock states come back from savedInfos.
                lockManager.deleteLockInfos(savedInfos);
                lockManager.syncInstalledApps(infos, savedInfos);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The home list leaves out the package installer.
        int count = 0;
        for (CommLockInfo info : lockManager.getAllLockInfos()) {
            if (!"com.android.packageinstaller".equals(info.getPackageName())) {
                count++;
            }
        }
        PrefsManager.getInstance().putInt("load_app_in_database", count);
    }
}
