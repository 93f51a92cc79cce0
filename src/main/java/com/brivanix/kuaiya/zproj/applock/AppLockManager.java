/*
 * Maintains the LitePal table of CommLockInfo rows, keyed by package name, that record whether an
 * app is locked and whether its unlock flag is set. saveInstalledApps and syncInstalledApps turn
 * PackageManager ResolveInfo lists into rows with a label, icon, favourite state and a system or
 * user group title. Both append a row for the package installer when it can be resolved, and
 * record its presence in PrefsManager. syncInstalledApps also carries lock state over from
 * previously saved rows. Smaller helpers update or query the flags by package name, search labels,
 * and order rows by the first pinyin letter. Only the list, delete and build methods are
 * synchronized.
 */
package com.brivanix.kuaiya.zproj.applock;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.bean.FaviterInfo;
import com.brivanix.kuaiya.zproj.utils.HeadShotCache;
import com.brivanix.kuaiya.zproj.utils.PackageUtils;
import com.brivanix.kuaiya.zproj.utils.PinyinHelper;
import com.brivanix.kuaiya.zproj.utils.DebugLog;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.LitePal;

public class AppLockManager {
    private Context context;
    private PackageManager packageManager;
    public AppLockManager(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }
    /**
     * Sorts the fetched list in place. Rows with the same sort letter compare equal, so they keep
     * the database order because Collections.sort is stable.
     */
    public synchronized List<CommLockInfo> getSortedLockInfos() {
        List<CommLockInfo> infos = LitePal.findAll(CommLockInfo.class);
        Collections.sort(infos, appNameComparator);
        return infos;
    }
    public synchronized List<CommLockInfo> getAllLockInfos() {
        return LitePal.findAll(CommLockInfo.class);
    }
    /**
     * Deletes by package name, so every row carrying that name goes, including duplicates, and not
     * only the object passed in.
     */
    public synchronized void deleteLockInfos(List<CommLockInfo> infos) {
        for (CommLockInfo info : infos) {
            LitePal.deleteAll(CommLockInfo.class, "packageName = ?", info.getPackageName());
        }
    }

    /**
     * 同步已安装应用到数据库
     */
    public synchronized void syncInstalledApps(List<ResolveInfo> infos, List<CommLockInfo> savedInfos) throws PackageManager.NameNotFoundException {
        // savedLockInfos keeps only the saved rows that are locked and do not have the unlock
        // flag. isSaved and isLocked capture the installer's saved row; if there are several, the
        // last one wins.
        List<CommLockInfo> installedAppLockInfos = new ArrayList<CommLockInfo>();
        List<CommLockInfo> savedLockInfos = new ArrayList<CommLockInfo>();
        boolean isSaved = false;
        boolean isLocked = false;
        for (CommLockInfo info : savedInfos) {
            if (info.isLocked() && !info.isSetUnLock()) {
                savedLockInfos.add(info);
            }
            if (info.getPackageName().equals("com.android.packageinstaller")) {
                isLocked = info.isLocked();
                isSaved = true;
            }
        }
        // Each resolved app becomes a new row. This skip list leaves out settings, the search app
        // and the excluded package, but, unlike saveInstalledApps, it does not leave out
        // com.brivanix.kuaiya.zproj.
        for (ResolveInfo info : infos) {
            boolean isFavriate = isFavorite(info.activityInfo.packageName);
            CommLockInfo aInfo = new CommLockInfo(info.activityInfo.packageName, false, isFavriate);
            String appName = info.activityInfo.loadLabel(packageManager).toString();
            if (aInfo.getPackageName().equals("com.android.settings") ||
                    aInfo.getPackageName().equals("com.google.android.googlequicksearchbox") ||
                    aInfo.getPackageName().equals(PackageUtils.getExcludedPackageName()) ) {
                // 跳过这些应用
            } else {
                if (aInfo.getPackageName().equals("com.android.packageinstaller")) {
                    DebugLog.d("asdasdasdsadasdasd");
                }
                // Every new row starts unlocked with the unlock flag set; the restore step below
                // may lock it.
                aInfo.setLocked(false);
                aInfo.setSetUnLock(true);
                // The FLAG_SYSTEM bit picks both the sysApp value and the group title.
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    aInfo.setTopTitle("系统应用");
                    aInfo.setSysApp(true);
                } else {
                    aInfo.setSysApp(false);
                    aInfo.setTopTitle("用户应用");
                }
                Drawable drawable = info.loadIcon(packageManager);
                aInfo.setHeadShot( HeadShotCache.getInstance().toHeadShot(drawable));
                aInfo.setAppName(appName);
                installedAppLockInfos.add(aInfo);
            }
        }
        // getPackageInfo throws when the installer is not present. The catch then records
        // is_have_install as false and adds no installer row. When it is present, the installer
        // row keeps its saved lock state, and its unlock flag is the inverse of that state.
        try {
            packageManager.getPackageInfo("com.android.packageinstaller", PackageManager.GET_CONFIGURATIONS);
            CommLockInfo installerInfo = new CommLockInfo("com.android.packageinstaller",
                    false, false);
            installerInfo.setLocked(isLocked);
            installerInfo.setSetUnLock(!isLocked);
            installerInfo.setTopTitle("系统应用");
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.android.packageinstaller", 0);
            String installerApplicationName = packageManager.getApplicationLabel(applicationInfo).toString();
            installerInfo.setAppName(installerApplicationName);
            installedAppLockInfos.add(installerInfo);
            PrefsManager.getInstance().putString("installer_app_name", installerApplicationName);
            PrefsManager.getInstance().putBoolean("is_have_install",true);
        } catch (Exception ex) {
            PrefsManager.getInstance().putBoolean("is_have_install",false);
        }
        // Restores locks only if some saved row was locked. Equal counts lock every row except the
        // installer. If there is exactly one more installed row than saved locked rows, and the
        // installer was saved unlocked, every non-installer row is also locked. For example, 5
        // locked rows against 6 installed rows locks the 5 apps. Otherwise, only packages that
        // match a saved locked row are locked: 3 saved locked rows against 10 installed rows locks
        // just those 3.
        if (savedLockInfos.size() > 0) {
            if (savedLockInfos.size() != installedAppLockInfos.size()) {
                if (installedAppLockInfos.size() - savedLockInfos.size() == 1 && isSaved && !isLocked) {
                    for (CommLockInfo installedApp : installedAppLockInfos) {
                        if (!installedApp.getPackageName().equals("com.android.packageinstaller")) {
                            installedApp.setLocked(true);
                            installedApp.setSetUnLock(false);
                        }
                    }
                } else {
                    for (CommLockInfo saved : savedLockInfos) {
                        for (CommLockInfo installedApp : installedAppLockInfos) {
                            if (saved.getPackageName().equals(installedApp.getPackageName()) && !saved.getPackageName().equals("com.android.packageinstaller")) {
                                installedApp.setLocked(true);
                                installedApp.setSetUnLock(false);
                            }
                        }
                    }
                }
            } else {
                for (CommLockInfo installedApp : installedAppLockInfos) {
                    if (!installedApp.getPackageName().equals("com.android.packageinstaller")) {
                        installedApp.setLocked(true);
                        installedApp.setSetUnLock(false);
                    }
                }
            }
        }
        // Inserts the newly built rows; no existing row is removed here.
        LitePal.saveAll(installedAppLockInfos);
    }

    /**
     * Builds the rows for a first save. Every app, the installer included, is stored unlocked with
     * the unlock flag set, and com.brivanix.kuaiya.zproj is skipped along with the other excluded
     * packages.
     */
    public synchronized void saveInstalledApps(List<ResolveInfo> infos) throws PackageManager.NameNotFoundException {
        List<CommLockInfo> installedAppLockInfos = new ArrayList<CommLockInfo>();
        for (ResolveInfo info : infos) {
            boolean isFavriate = isFavorite(info.activityInfo.packageName);
            CommLockInfo aInfo = new CommLockInfo(info.activityInfo.packageName, false, isFavriate);
            String appName = info.activityInfo.loadLabel(packageManager).toString();
            if (aInfo.getPackageName().equals("com.brivanix.kuaiya.zproj") ||
                    aInfo.getPackageName().equals("com.android.settings") || // 系统设置
                    aInfo.getPackageName().equals("com.google.android.googlequicksearchbox") ||
                    aInfo.getPackageName().equals(PackageUtils.getExcludedPackageName())) {
                // 跳过这些应用
            } else {
                aInfo.setLocked(false);
                aInfo.setSetUnLock(true);
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    aInfo.setTopTitle("系统应用");
                    aInfo.setSysApp(true);
                } else {
                    aInfo.setSysApp(false);
                    aInfo.setTopTitle("用户应用");
                }
                Drawable drawable = info.loadIcon(packageManager);
                aInfo.setHeadShot(HeadShotCache.getInstance().toHeadShot(drawable));
                aInfo.setAppName(appName);
                installedAppLockInfos.add(aInfo);
            }
        }
        try {
            packageManager.getPackageInfo("com.android.packageinstaller", PackageManager.GET_CONFIGURATIONS);
            CommLockInfo installerInfo = new CommLockInfo("com.android.packageinstaller",
                    false, false);
            installerInfo.setLocked(false);
            installerInfo.setSetUnLock(true);
            installerInfo.setTopTitle("系统应用");
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.android.packageinstaller", 0);
            String installAppName = packageManager.getApplicationLabel(applicationInfo).toString();
            installerInfo.setAppName(installAppName);
            installedAppLockInfos.add(installerInfo);
            PrefsManager.getInstance().putString("installer_app_name", installAppName);
            PrefsManager.getInstance().putBoolean("is_have_install", true);
        } catch (Exception ex) {
            PrefsManager.getInstance().putBoolean("is_have_install", false);
        }
        LitePal.saveAll(installedAppLockInfos);
    }

    /**
     * Runs one FaviterInfo query per call, so building the rows issues one query per resolved app.
     */
    public boolean isFavorite(String packageName) {
        List<FaviterInfo> fav = LitePal.where("packageName = ?", packageName).find(FaviterInfo.class);
        return fav.size() > 0;
    }
    public void lockApp(String packageName) {
        setLocked(packageName, true);
    }
    public void unlockApp(String packageName) {
        setLocked(packageName, false);
    }
    /**
     * Updates every row with that package name; if no row matches, nothing changes and no row is
     * created.
     */
    public void setLocked(String packageName, boolean isLocked) {
        ContentValues cv = new ContentValues();
        cv.put("isLocked", isLocked);
        LitePal.updateAll(CommLockInfo.class, cv, "packageName = ?", packageName);
    }
    public void disallowUnLock(String packageName) {
        setUnLockFlag(packageName, false);
    }
    public void allowUnLock(String packageName) {
        setUnLockFlag(packageName, true);
    }
    public void setUnLockFlag(String packageName, boolean isSetUnLock) {
        ContentValues cv = new ContentValues();
        cv.put("isSetUnLock", isSetUnLock);
        LitePal.updateAll(CommLockInfo.class, cv, "packageName = ?", packageName);
    }
    /**
     * True if any row for the package has the flag set; false when there is no row at all.
     */
    public boolean hasUnLockFlag(String packageName) {
        List<CommLockInfo> infos = LitePal.where("packageName = ?", packageName).find(CommLockInfo.class);
        for (CommLockInfo info : infos)  {
            if (info.isSetUnLock()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same scan as hasUnLockFlag, but over isLocked.
     */
    public boolean isLockedByPackage(String packageName) {
        List<CommLockInfo> infos = LitePal.where("packageName = ?", packageName).find(CommLockInfo.class);
        for (CommLockInfo info : infos)  {
            if (info.isLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * str is wrapped in % for a substring LIKE match, so any % or _ inside str still act as
     * wildcards.
     */
    public List<CommLockInfo> searchByName(String str) {
        List<CommLockInfo> infos = LitePal.where("appName like ?", "%" + str + "%").find(CommLockInfo.class);
        return infos;
    }

    /**
     * Performs exactly the same update as setUnLockFlag.
     */
    public void updateUnLockFlag(String packageName, boolean isSetUnLock) {
        ContentValues cv = new ContentValues();
        cv.put("isSetUnLock", isSetUnLock);
        LitePal.updateAll(CommLockInfo.class, cv, "packageName = ?", packageName);
    }
    /**
     * Compares only the sort letters of the app names: equal letters give 0, and "#" sorts after
     * every letter. For example, "Alarm", "7zip" and a name whose letter is "m" order as a, m, #.
     */
    public Comparator appNameComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            CommLockInfo info1 = (CommLockInfo) o1;
            CommLockInfo info2 = (CommLockInfo) o2;
            if (getSortLetter(info1.getAppName()).equals(getSortLetter(info2.getAppName()))) {
                return 0;
            } else {
                if ("#".equals(getSortLetter(info1.getAppName()))) {
                    return 1;
                } else if ("#".equals(getSortLetter(info2.getAppName()))) {
                    return -1;
                }
                return getSortLetter(info1.getAppName()).compareTo(getSortLetter(info2.getAppName()));
            }
        }
    };
    /**
     * Returns a lowercase a–z letter or "#". A null or empty name, or one that starts with a
     * digit, gives "#". Otherwise only the first character is converted by PinyinHelper. The first
     * letter of its first token is used if it falls in a–z; an empty result or a non-letter gives
     * "#".
     */
    static String getSortLetter(String name) {
        if(TextUtils.isEmpty(name)) {
            return "#";
        }
        if (Character.isDigit(name.toLowerCase().charAt(0))) {
            return "#";
        }

        // 取首字拼音的首字母
        ArrayList<PinyinHelper.Token> resultList = PinyinHelper.getInstance().convert(name.substring(0, 1));
        if (resultList != null && resultList.size()>0 && resultList.get(0).pinyin.length() > 0) {
            String result = resultList.get(0).pinyin.substring(0, 1).toLowerCase();
            char c = result.charAt(0);
            if (c >= 'a' && c<= 'z') {
                return result;
            } else {
                return "#";
            }
        }

        return "#";
    }
}
