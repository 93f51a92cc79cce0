/*
 * Loads the app-lock entries from AppLockManager on AsyncTask pool threads and delivers them on
 * the main thread. LoadAllTask returns every entry and SearchTask the entries matching a name.
 * Both drop entries whose package is not found or has no icon, attach the ApplicationInfo and tag
 * each entry as a system or user app. Only the full load also hides the package installer and
 * writes lock summary values to PrefsManager. Only the search adds a placeholder when nothing
 * matches. Full results go to the constructor's callback, and search results go to the listener
 * passed with each search.
 */
package com.brivanix.kuaiya.zproj.lock.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.lock.callback.LockListCallbacks;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.Iterator;
import java.util.List;

public class AppLockLoader {
    private LockListCallbacks.ResultCallback callback;
    private Context context;
    private AppLockManager lockManager;
    private PackageManager packageManager;
    private LoadAllTask loadTask ;

    public AppLockLoader(LockListCallbacks.ResultCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        packageManager = context.getPackageManager();
        // Built from the constructor's context; both tasks query and filter through this manager
        // and the package manager.
        lockManager = new AppLockManager(context);
    }

    public void loadAllApps(Context context) {
        // Each call starts a new task and keeps only the latest one in loadTask.
        loadTask = new LoadAllTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void searchApps(String name, ResultListener listener) {
        // The search term travels as the task's single argument and reaches queryLockInfos as
        // name[0].
        new SearchTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
    }

    private class LoadAllTask extends AsyncTask<Void, Void, List<CommLockInfo>>{


        @Override
        protected List<CommLockInfo> doInBackground(Void... voids) {
         return loadInstalledApps();
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> lockInfos) {
            notifyResult(lockInfos);

        }

        /**
         * Filters the sorted list in place through its iterator, which makes removal during
         * iteration allowed, and counts the entries that remain locked.
         */
        protected List<CommLockInfo> loadInstalledApps(Void... voids) {
            List<CommLockInfo> lockInfos = lockManager.getSortedLockInfos();
            Iterator<CommLockInfo> it = lockInfos.iterator();
            int lockCount = 0;
            while (it.hasNext()) {
                CommLockInfo info = it.next();
                try {
                    // GET_UNINSTALLED_PACKAGES also resolves packages that were removed but kept
                    // their data; a package that is not known at all throws NameNotFoundException
                    // and is dropped in the catch.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(info.getPackageName(),
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (appInfo != null) {
                        Drawable icon = packageManager.getApplicationIcon(appInfo);
                        if (icon == null) {
                            it.remove();
                            continue;
                        }
                    } else {
                        it.remove();
                        continue;
                    }

                    //需要不显示包装入器
                    if (info.getPackageName().equals("com.android.packageinstaller")) {
                        it.remove();
                        continue;
                    }
                    info.setAppInfo(appInfo);
                    // FLAG_SYSTEM picks the section heading: "system apps" for system packages,
                    // "user apps" otherwise.
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        info.setTopTitle("系统应用");
                    } else {
                        info.setTopTitle("用户应用");
                    }
                    // An entry not marked as unlocked, or one that is currently locked, resets the
                    // cancle_locked_all_app flag; any other entry resets locked_all_app.
                    if (!info.isSetUnLock() || info.isLocked()) {
                        PrefsManager.getInstance().putBoolean("cancle_locked_all_app", false);
                    } else {
                        PrefsManager.getInstance().putBoolean("locked_all_app", false);
                    }
                    if (info.isLocked()) {
                        lockCount++;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    it.remove();
                }
            }
            // Stores the number of locked entries that survived filtering; for example, 3 locked
            // among 10 listed stores 3, and an empty list stores 0.
            PrefsManager.getInstance().putInt("lock_faviter_num", lockCount);
            return lockInfos;
        }

        protected void notifyResult(List<CommLockInfo> lockInfos) {
            super.onPostExecute(lockInfos);
            // Runs on the main thread through onPostExecute.
            callback.onResult(lockInfos);
        }
    }

    private class SearchTask extends AsyncTask<String, Void, List<CommLockInfo>> {
        private ResultListener listener;

        public SearchTask(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<CommLockInfo> doInBackground(String... strings) {
            return queryLockInfos(strings);
        }

        protected List<CommLockInfo> queryLockInfos(String ... name) {
            // Uses only the first argument; searchApps always passes exactly one.
            List<CommLockInfo> lockInfos = lockManager.searchByName(name[0]);
            Iterator<CommLockInfo> it = lockInfos.iterator();
            while (it.hasNext()) {
                CommLockInfo info = it.next();
                try {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (appInfo != null) {
                        Drawable icon = packageManager.getApplicationIcon(appInfo);
                        if (icon == null) {
                            it.remove();
                            continue;
                        }
                    } else {
                        it.remove();
                        continue;
                    }
                    info.setAppInfo(appInfo);
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        info.setTopTitle("系统应用");
                    } else {
                        info.setTopTitle("用户应用");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    it.remove();
                }
            }
            return lockInfos;
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> lockInfos) {
            notifyResult(lockInfos);
        }

        protected void notifyResult(List<CommLockInfo> infos) {
            //无结果时添加一个占位项
            if(infos.size() == 0){
                CommLockInfo info = new CommLockInfo();
                info.setAppName("search miss");
                infos.add(info);
            }
            super.onPostExecute(infos);
            listener.onResult(infos);
        }
    }


    public interface ResultListener {
        void onResult(List<CommLockInfo> infos);
    }
}
