/*
 * Shows the list of version changes in a RecyclerView under a title bar, and records that the
 * history has been seen. initView finds the views and initData fills the list from
 * VersionChangeData. Leaving by back, from the system key or the title bar's left button, calls
 * VersionHistoryState.markViewed.
 */
package com.brivanix.kuaiya.zproj.module.setting.settingaboutme.versionchange;

import android.support.v7.widget.RecyclerView;

import com.brivanix.kuaiya.app.module.setting.versionchange.VersionChangeAdapter;
import com.brivanix.kuaiya.app.module.setting.versionchange.data.VersionChangeData;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.view.titleview.OnTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.zproj.applockz.R;

public class VersionChangeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TitleView titleView;

    @Override
    public void initView() {
        initTitleView();
        recyclerView = findViewById(R.id.recyclerview);
    }

    @Override
    protected void initTitleView() {
        titleView = findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new OnTitleViewListener() {
            @Override
            public void onLeftClick() {
                VersionChangeActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        VersionChangeAdapter adapter = new VersionChangeAdapter(this);
        adapter.setData(VersionChangeData.getVersionChanges());
        // initData uses recyclerView as set in initView. The adapter gets its full list before it
        // is attached.
        recyclerView.setLayoutManager(new WsLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(). Only the first call ever writes the flag, since
        // markViewed skips the write once viewed is true.
        VersionHistoryState.getInstance().markViewed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_version_change;
    }
}
