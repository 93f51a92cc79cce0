package com.brivanix.kuaiya.ws.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    /**
     * Adds the fragment beside the container's others; any other mode replaces them.
     */
    public static final int MODE_ADD = 3;

    /**
     * Shows the fragment in the container under the tag. One already added is only shown again.
     */
    public static void showFragment(FragmentManager fragmentManager, int containerId, Fragment fragment,
                                    int mode, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else if (mode == MODE_ADD) {
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.replace(containerId, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
