/*
 * Holds one version's name and notes, and builds a fixed two-entry history: the installed version
 * with the latest notes first, then the first version. Every string except the installed version
 * name comes from string resources through the application context.
 */
package com.brivanix.kuaiya.app.module.setting.versionchange.data;

import android.content.Context;

import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.zproj.applockz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One version of the app and what changed in it.
 */
public class VersionChangeData {
    public final String versionName;
    public final String changes;

    public VersionChangeData(String versionName, String changes) {
        this.versionName = versionName;
        this.changes = changes;
    }

    /**
     * The app's versions, newest (the installed one) first.
     */
    public static List<VersionChangeData> getVersionChanges() {
        // The application object supplies the resources, so callers need not pass a Context.
        Context context = ActivityTracker.getApplication();
        List<VersionChangeData> changes = new ArrayList<>();
        // The name is read from the package info, so it matches the installed build; it is empty
        // when that lookup fails.
        changes.add(new VersionChangeData(AppContext.getVersionName(),
                context.getString(R.string.version_change_notes_latest)));
        changes.add(new VersionChangeData(context.getString(R.string.version_change_name_first),
                context.getString(R.string.version_change_notes_first)));
        return changes;
    }
}
