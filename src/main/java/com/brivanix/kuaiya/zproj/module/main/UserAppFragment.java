/*
 * Shows the user-installed apps, the entries whose isSysApp is false, in the same four-column
 * grouped grid as the system tab: locked, favorite, then A~Z. initViews builds its groups and
 * displayItems once. HomeActivity then changes lock states through updateSearchResults, lockApp
 * and setAllStatus, each of which goes through the adapter. Unlike the system tab, it has no
 * banner and takes no part in the first-run guide.
 */
package com.brivanix.kuaiya.zproj.module.main;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.brivanix.kuaiya.zproj.adapter.LockListAdapter;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseFragment;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.pinnedheader.PinnedHeaderRecyclerView;
import com.brivanix.kuaiya.zproj.widget.pinnedheader.PinnedHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserAppFragment extends BaseFragment {
    private PinnedHeaderRecyclerView recyclerView;
    private List<CommLockInfo> lockInfos;
    private LockListAdapter lockListAdapter;
    private List<CommLockInfo> lockedItems;
    private List<CommLockInfo> favoriteItems;
    private List<CommLockInfo> otherItems;
    private ArrayList<Object> displayItems;

    /**
     * Keeps the caller's list in a field, which initViews reads when building the groups.
     */
    public static UserAppFragment newInstance(List<CommLockInfo> loadedInfos) {
        UserAppFragment fragment = new UserAppFragment();
        fragment.lockInfos = loadedInfos;
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_grid_recycler;
    }

    @Override
    protected void initViews(View rootView) {

        recyclerView = findView(R.id.recycler_grid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // String headers and Boolean entries return gridLayoutManager.getSpanCount(), and app entries return
        // 1. The lookup indexes displayItems, so it must match the adapter's list.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isBooleanEntry = displayItems.get(position) instanceof Boolean;
                boolean isStringHeader = displayItems.get(position).getClass().equals(String.class);
                if (isBooleanEntry) {
                    return gridLayoutManager.getSpanCount();
                } else if (isStringHeader) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }

            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        lockedItems = new ArrayList<>();
        favoriteItems = new ArrayList<>();
        otherItems = new ArrayList<>();
        // This is the opposite of the system tab's filter, so each app appears in one tab only.
        // Locked apps flagged setUnLock go to favorites or A~Z.
        for (CommLockInfo info : lockInfos) {
            if (!info.isSysApp()) {
                if (info.isLocked() && !info.isSetUnLock()) {
                    lockedItems.add(info);
                } else {
                    if (info.isFaviterApp()) {
                        favoriteItems.add(info);
                    } else {
                        otherItems.add(info);
                    }
                }
            }
        }
        LockListAdapter adapter = new LockListAdapter(getContext(), buildItems(), lockedItems, favoriteItems, otherItems);
        lockListAdapter=adapter;
        // Read once at view creation. Without permission, turning an item to locked opens the
        // permission dialog from BaseFragment.
        if(!PrefsManager.getInstance().getBoolean("lock_permission")){
            adapter.setOnLockToggleListener(new LockListAdapter.OnLockToggleListener() {
                @Override
                public void onLockToggled(CommLockInfo currentLockInfo, boolean lockstate, final int position) {
                    if (lockstate) {
                        showPermissionDialog(position, currentLockInfo,lockListAdapter);
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
        recyclerView
                .addItemDecoration(new PinnedHeaderDecoration());
    }
    @Override
    public void onStart() {
       super.onStart();
    }

    /**
     * Empty groups get no header. Example: 0 locked, 3 favorite and 4 others give [favorite
     * header, 3 apps, "A~Z", 4 apps]. This reassigns displayItems, which the span lookup indexes.
     */
    private ArrayList<Object> buildItems() {
        displayItems = new ArrayList<>();
        if (lockedItems.size() > 0) {
            displayItems.add(getResources().getString(R.string.classification1));
            displayItems.addAll(lockedItems);
        }
        if (favoriteItems.size() > 0) {
            displayItems.add(getResources().getString(R.string.classification2));
            displayItems.addAll(favoriteItems);
        }
        if (otherItems.size() > 0) {
            displayItems.add("A~Z");
            displayItems.addAll(otherItems);
        }

        return displayItems;
    }

    /**
     * Only the changed user apps reach the adapter.
     */
    public void updateSearchResults(List<CommLockInfo> retrieveUserLockInfos, List<CommLockInfo> alteredUserLockInfos){
        lockListAdapter.syncLockStates(alteredUserLockInfos);

    }
    /**
     * Called from HomeActivity after permission is granted. The listener runs when the adapter
     * finishes locking.
     */
    public void lockApp(CommLockInfo pendingLockInfo,LockListAdapter.OnFinishListener listener){
         lockListAdapter.lockAppAndNotify(pendingLockInfo,listener);
    }
    /**
     * Passes one lock state to the adapter for the global setting switch.
     */
    public void setAllStatus(boolean isLocked){
        lockListAdapter.setAllLocked(isLocked);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
