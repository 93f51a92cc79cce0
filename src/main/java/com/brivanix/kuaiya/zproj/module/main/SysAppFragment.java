/*
 * Shows the system apps from the shared CommLockInfo list as a four-column grid, grouped under
 * headers: locked, favorite, then A~Z for the rest. initViews splits the list into three groups,
 * builds the flat displayItems list of header strings and app entries, and gives both to
 * LockListAdapter. HomeActivity later changes lock states through updateSearchResults, lockApp and
 * setAllStatus. On first run the fragment also hands the first app's icon view to HomeActivity's
 * guide. The timing is shared between onResume and the banner ad callback through listReady.
 */
package com.brivanix.kuaiya.zproj.module.main;

import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.zproj.ad.BaseBannerAdWrapperView;
import com.brivanix.kuaiya.zproj.adapter.LockListAdapter;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseFragment;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.pinnedheader.PinnedHeaderRecyclerView;
import com.brivanix.kuaiya.zproj.widget.pinnedheader.PinnedHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

public class SysAppFragment extends BaseFragment{
    private PinnedHeaderRecyclerView pinnedRecycler;
    private BaseBannerAdWrapperView adBanner;
    private List<CommLockInfo> lockInfos;
    private LockListAdapter lockListAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private List<CommLockInfo> lockedItems;
    private List<CommLockInfo> favoriteItems;
    private List<CommLockInfo> otherItems;
    private ArrayList<Object> displayItems;
    /**
     * False until the first onResume. While it is false, the ad callback keeps re-posting itself.
     */
    private boolean listReady;
    /**
     * Set by HomeActivity only on first run. When null, no guide is triggered from either path.
     */
    private GuideListener guideListener;

    public interface GuideListener {
        void onGuideShown(View displayedImage);
    }

    /**
     * Keeps the caller's list in a field; initViews reads it, so it has to be set before the view
     * is created.
     */
    public static SysAppFragment newInstance(List<CommLockInfo> loadedInfos) {
        SysAppFragment fragment = new SysAppFragment();
        fragment.lockInfos =loadedInfos;
        return fragment;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_grid_recycler;
    }

    @Override
    protected void initViews(View rootView) {
        adBanner = findView(R.id.top_ad_view);
        pinnedRecycler = findView(R.id.recycler_grid);
        adBanner.setAdLoadedCallback(new BaseBannerAdWrapperView.AdLoadedCallback() {
            @Override
            public void onAdLoadFinished(boolean success) {
                if(success) {
                    if(!listReady){
                        // listReady is set in onResume on this same main thread, so the check is
                        // repeated 300 ms later instead of blocking the thread onResume needs.
                        adBanner.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onAdLoadFinished(true);
                            }
                        }, 300);
                        return;
                    }
                    if(PrefsManager.getInstance().getBoolean("first_push_homepage")&&guideListener!=null){
                        layoutManager= pinnedRecycler.getLayoutManager();
                        // findViewByPosition finds only children that are laid out, so the lookup
                        // is made after a 300 ms delay instead of at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Position 1 is the first app, because index 0 of displayItems is
                                // a header string whenever any group has entries.
                                RelativeLayout relativeLayout = (RelativeLayout) layoutManager.findViewByPosition(1);
                                ImageView appImageIcon = relativeLayout.findViewById(R.id.app_image_icon);
                                guideListener.onGuideShown(appImageIcon);
                            }
                        }, 300);
                    }
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),4);
        // String headers and Boolean entries return gridLayoutManager.getSpanCount(), and app entries return
        // 1. The check reads displayItems, so it must stay the list handed to the adapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isBooleanEntry = displayItems.get(position) instanceof Boolean;
                boolean isStringHeader = displayItems.get(position).getClass().equals(String.class);
                if(isBooleanEntry){
                    return gridLayoutManager.getSpanCount();
                }
                else if(isStringHeader){
                    return gridLayoutManager.getSpanCount();
                }
                else{
                    return  1;
                }

            }
        });
        pinnedRecycler.setLayoutManager(gridLayoutManager);
        lockedItems = new ArrayList<>();
        favoriteItems = new ArrayList<>();
        otherItems = new ArrayList<>();
        // Only system apps are kept. A locked app marked setUnLock counts as unlocked and goes to
        // favorites or A~Z, so each app lands in exactly one group.
        for (CommLockInfo info : lockInfos){
            if(info.isSysApp()){
                if(info.isLocked()&&!info.isSetUnLock()){
                    lockedItems.add(info);
                }
                else {
                    if(info.isFaviterApp()){
                        favoriteItems.add(info);
                    }
                    else{
                        otherItems.add(info);
                    }
                }
            }
        }
        LockListAdapter adapter = new LockListAdapter(getContext(), buildItems(),lockedItems,favoriteItems,otherItems);
        lockListAdapter=adapter;
        // Permission is read once, when the view is built. Without it, switching an item to locked
        // opens the permission dialog; switching to unlocked does not.
        if(!PrefsManager.getInstance().getBoolean("lock_permission")){
            adapter.setOnLockToggleListener(new LockListAdapter.OnLockToggleListener() {
                @Override
                public void onLockToggled(CommLockInfo currentLockInfo, boolean lockstate, final int position) {
                    if (lockstate) {
                        showPermissionDialog(position, currentLockInfo, lockListAdapter);
                    }
                }
            });
        }
        pinnedRecycler.setAdapter(adapter);
        pinnedRecycler
                .addItemDecoration(new PinnedHeaderDecoration());
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Empty groups get no header. Example: 2 locked, 0 favorite and 5 others give [locked header,
     * 2 apps, "A~Z", 5 apps], 9 items. This reassigns displayItems, which the span lookup reads.
     */
    private ArrayList<Object> buildItems(){
        displayItems = new ArrayList<>();
        if(lockedItems.size()>0){
            displayItems.add(getResources().getString(R.string.classification1));
            displayItems.addAll(lockedItems);
        }
        if(favoriteItems.size()>0){
            displayItems.add(getResources().getString(R.string.classification2));
            displayItems.addAll(favoriteItems);
        }
        if(otherItems.size()>0){
            displayItems.add("A~Z");
            displayItems.addAll(otherItems);
        }

        return displayItems;
    }

    /**
     * Only the changed entries are passed to the adapter, which updates their lock states.
     */
    public void updateSearchResults(List<CommLockInfo> retrieveSysLockInfos, List<CommLockInfo> alteredSysLockInfos){
        lockListAdapter.syncLockStates(alteredSysLockInfos);
    }

    public void lockApp(CommLockInfo pendingLockInfo,LockListAdapter.OnFinishListener listener){
        lockListAdapter.lockAppAndNotify(pendingLockInfo,listener);
    }
    /**
     * Passes one lock state to the adapter when HomeActivity's setting switch changes.
     */
    public void setAllStatus(boolean isLocked){
        lockListAdapter.setAllLocked(isLocked);
    }

    public void setFirstGuideListener(GuideListener listener) {
        this.guideListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listReady is set here. If the banner has no native ad without video, the guide is posted
        // from here after 300 ms. Otherwise it is left to the ad callback, which waits for this.
        listReady=true;
        if(adBanner.hasLoadedAd()){
        }else{
            if(PrefsManager.getInstance().getBoolean("first_push_homepage")&&guideListener!=null){
                layoutManager= pinnedRecycler.getLayoutManager();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout relativeLayout = (RelativeLayout) layoutManager.findViewByPosition(1);
                        ImageView appImageIcon = relativeLayout.findViewById(R.id.app_image_icon);
                        guideListener.onGuideShown(appImageIcon);
                    }
                }, 300);
            }
        }
    }
}
