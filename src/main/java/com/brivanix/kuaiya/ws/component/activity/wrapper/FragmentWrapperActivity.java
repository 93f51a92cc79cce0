/*
 * Hosts a single BaseFragment in the layout_root container, reusing the instance the fragment
 * manager already holds under the subclass's tag when there is one. When that fragment implements
 * BackPressInterceptor, it can consume back presses.
 */
package com.brivanix.kuaiya.ws.component.activity.wrapper;

import android.support.v4.app.Fragment;

import com.brivanix.kuaiya.ws.base.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.fragment.BackPressInterceptor;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.util.ReleaseUtils;

public abstract class FragmentWrapperActivity extends BaseActivity {
    protected BaseFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wrapper;
    }

    @Override
    public void initData() {
        fragment = getOrCreateFragment();
        FragmentUtils.showFragment(getSupportFragmentManager(), R.id.layout_root, fragment,
                FragmentUtils.MODE_ADD, getFragmentTag());
    }

    protected abstract BaseFragment createFragment();

    protected abstract String getFragmentTag();

    protected BaseFragment getOrCreateFragment() {
        if (fragment == null) {
            // A fragment restored by the fragment manager after recreation is found under the same
            // tag, so reusing it avoids adding a second copy; the cast requires that whatever is
            // stored under that tag is a BaseFragment.
            Fragment existed = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
            if (existed == null) {
                fragment = createFragment();
            } else {
                fragment = (BaseFragment) existed;
            }
        }
        return fragment;
    }

    protected BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment == null) {
            super.onBackPressed();
            return;
        }

        boolean intercept = false;

        if (fragment instanceof BackPressInterceptor) {
            // Returning true consumes the press; a false result, or a fragment without the
            // interface, falls through to the default back handling.
            intercept = ((BackPressInterceptor) fragment).onInterceptBackPressed();
        }
        if (!intercept) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ReleaseUtils.release(fragment);
        fragment = null;
    }

}
