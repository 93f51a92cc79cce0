/*
 * A persistent record of one app in the lock list, saved through LitePalSupport, with every field
 * except appInfo stored as a column. Records come from the three-argument constructor and are then
 * filled through setters. The no-argument constructor is there for LitePal to build records.
 */
package com.brivanix.kuaiya.zproj.bean;

import android.content.pm.ApplicationInfo;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * One row of the lock list: a launcher package and its lock state.
 */
public class CommLockInfo extends LitePalSupport {
    private String packageName;
    private String appName;
    private boolean isLocked;
    private boolean isSetUnLock;
    private boolean isFaviterApp;
    private boolean isSysApp;
    private String topTitle;
    private byte[] headShot;
    /**
     * Ignored by LitePal, so a record read back from the database has a null appInfo until
     * setAppInfo is called again.
     */
    @Column(ignore = true)
    private ApplicationInfo appInfo;

    public CommLockInfo() {
    }

    /**
     * Sets only these three fields; the other flags start false and the strings and headShot null,
     * and packageName has no setter afterwards.
     */
    public CommLockInfo(String packageName, boolean isLocked, boolean isFaviterApp) {
        this.packageName = packageName;
        this.isLocked = isLocked;
        this.isFaviterApp = isFaviterApp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isSetUnLock() {
        return isSetUnLock;
    }

    public void setSetUnLock(boolean setUnLock) {
        isSetUnLock = setUnLock;
    }

    public boolean isFaviterApp() {
        return isFaviterApp;
    }

    public boolean isSysApp() {
        return isSysApp;
    }

    public void setSysApp(boolean sysApp) {
        isSysApp = sysApp;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    /**
     * Returns the stored array itself, so changes to it change this record's icon bytes.
     */
    public byte[] getHeadShot() {
        return headShot;
    }

    public void setHeadShot(byte[] headShot) {
        this.headShot = headShot;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }
}
