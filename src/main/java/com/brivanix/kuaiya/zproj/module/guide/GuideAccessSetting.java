/*
 * An activity that plugs into the BaseActivity hooks with all of them empty and a layout id of 0,
 * so it builds no views, data or listeners.
 */
package com.brivanix.kuaiya.zproj.module.guide;

import android.os.Bundle;

import com.brivanix.kuaiya.zproj.base.BaseActivity;

public class GuideAccessSetting extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
