/*
 * Backs a pinned-header RecyclerView of apps grouped into up to three sections: locked apps,
 * recommended (favorite) apps, and the rest under an "A~Z" title. The caller passes in the flat
 * items list and the three section lists, and the adapter edits them in place. items holds String
 * titles followed by CommLockInfo rows, and getItemViewType tells them apart by class. Tapping an
 * icon toggles that app's lock through AppLockManager and the preferences, moves it between
 * section lists and rebuilds items. The public update methods post their work to handler so it
 * runs on its looper, then refresh through handler's what=0 case.
 */
package com.brivanix.kuaiya.zproj.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.utils.DebugLog;
import com.brivanix.kuaiya.zproj.utils.HeadShotCache;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.pinnedheader.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockListAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * The flat list the RecyclerView shows, held by reference from the caller: title Strings and
     * CommLockInfo rows in section order. Any other object type is shown as an empty row.
     */
    private ArrayList<Object> items;
    private Context context;
    /**
     * The section lists, also the caller's own. Whenever items is rebuilt, the order is locked,
     * favorite, normal, and an empty section is left out together with its title.
     */
    private List<CommLockInfo> lockedList;
    private List<CommLockInfo> favoriteList;
    private List<CommLockInfo> normalList;
    private OnLockToggleListener listener;
    private AppLockManager lockManager;
    private PackageManager packageManager;
    /**
     * The list changes below are posted here, so they run on the looper of the thread that created
     * the adapter (the UI thread, which reads the lists), and each dispatches what=0 to refresh at
     * once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public LockListAdapter(Context context, ArrayList<Object> items, List<CommLockInfo> lockedList
            , List<CommLockInfo> favoriteList, List<CommLockInfo> normalList) {
        this.context = context;
        this.items = items;
        this.lockedList = lockedList;
        this.favoriteList = favoriteList;
        this.normalList = normalList;
        lockManager = new AppLockManager(this.context);
        packageManager = context.getPackageManager();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View lockTagView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_adapter_title_name);
            lockTagView = itemView.findViewWithTag(R.id.tag_lock_view);

        }
    }


    static class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private View outsideView;

        ContentViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_image_icon);
            nameView = itemView.findViewById(R.id.app_name_text);
            outsideView = itemView.findViewById(R.id.outside_view);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 is a section title and type 1 an app row, as returned by getItemViewType. Type 2
        // gets a bare View with no content and no binding.
        if (viewType == 0) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_grid_title, parent, false));
        }
        if (viewType == 1) {
            return new ContentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_grid_content, parent, false));

        }
        return new EmptyViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object item = items.get(position);
        if (getItemViewType(position) == 0) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // A title is the String itself: a section title from resources or the literal "A~Z".
            titleViewHolder.titleView.setText(item.toString());
        } else if (getItemViewType(position) == 1) {
            final CommLockInfo info = (CommLockInfo) item;
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.nameView.setText(info.getAppName());
            byte[] bytes = info.getHeadShot();
            Drawable drawable = HeadShotCache.getInstance().getDrawable(bytes);
            contentViewHolder.iconView.setImageDrawable(drawable);
            // The overlay marks an app as locked only when it is locked and not set to unlock. The
            // click handler uses the same test to choose between unlocking and locking.
            if (info.isLocked() && !info.isSetUnLock()) {
                contentViewHolder.outsideView.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.outsideView.setVisibility(View.GONE);
            }

            // item 点击事件

            contentViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("onBindViewHolder%", String.valueOf(position));

                    boolean hasPermission = PrefsManager.getInstance().getBoolean("lock_permission");
                    // The entry is fetched again from items by the position captured at bind time.
                    // The cast holds because only type-1 rows get this listener.
                    CommLockInfo commLockInfo = (CommLockInfo) items.get(position);
                    if (hasPermission) {
                        // A locked app is unlocked and returned to favorites or normal, which are
                        // re-sorted by name with appNameComparator. Otherwise the app is locked
                        // and appended to the end of lockedList, which is not sorted.
                        if (commLockInfo.isLocked() && !commLockInfo.isSetUnLock()) {
                            commLockInfo.setLocked(false);
                            commLockInfo.setSetUnLock(true);
                            PrefsManager.getInstance().putBoolean("locked_all_app", false);
                            lockManager.unlockApp(commLockInfo.getPackageName());
                            lockManager.allowUnLock(commLockInfo.getPackageName());
                            lockedList.remove(commLockInfo);// 从被锁列表移除
                            if (commLockInfo.isFaviterApp()) {
                                favoriteList.add(commLockInfo);
                                Collections.sort(favoriteList, lockManager.appNameComparator);
                            } else {
                                normalList.add(commLockInfo);
                                Collections.sort(normalList, lockManager.appNameComparator);
                            }
                        } else {
                            commLockInfo.setLocked(true);
                            commLockInfo.setSetUnLock(false);
                            PrefsManager.getInstance().putBoolean("cancle_locked_all_app", false);
                            lockManager.lockApp(commLockInfo.getPackageName());
                            lockManager.disallowUnLock(commLockInfo.getPackageName());
                            if (commLockInfo.isFaviterApp()) {// 移除解锁的app
                                favoriteList.remove(commLockInfo);
                            } else {
                                normalList.remove(commLockInfo);
                            }
                            lockedList.add(commLockInfo);
                        }
                        // items is rebuilt from the three lists. For example, one locked app, no
                        // favorites and two others give [locked title, app, "A~Z", app, app].
                        items.clear();
                        if (lockedList.size() > 0) {
                            items.add(context.getResources().getString(R.string.classification1));
                            items.addAll(lockedList);// 更新被锁项
                        }

                        if (favoriteList.size() > 0) {
                            items.add(context.getResources().getString(R.string.classification2));
                            items.addAll(favoriteList);// 更新推荐项
                        }
                        if (normalList.size() > 0) {
                            items.add("A~Z");
                            items.addAll(normalList);
                        }
                        // Called directly here, not through handler, because click listeners
                        // already run on the UI thread.
                        notifyDataSetChanged();
                        // permissionMissing=false reports a toggle that was applied. Without
                        // "lock_permission" nothing changes and the listener gets true instead.
                        if (null != listener) {
                            listener.onLockToggled(commLockInfo, false,position);
                        }
                    } else {
                        if (null != listener) {
                            listener.onLockToggled(commLockInfo, true,position);
                        }
                    }

                }
            });
        } else {
            // Rows of type 2 get no binding beyond this debug log.
            DebugLog.d("刷新了头部广告");
        }
    }

    /**
     * Runs through handler. The app goes at the end of the locked section, whose title is inserted
     * at index 0 only if the section was empty.
     */
    public void removeLockedItem(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                // position is read when the runnable runs, so it must still point at a
                // CommLockInfo then.
                CommLockInfo commLockInfo = (CommLockInfo) items.get(position);
                // Only an app already marked locked is moved into lockedList. The row is removed
                // and reinserted into the locked part of items either way.
                if (commLockInfo.isLocked()) {// 已被锁 移除推荐 添加到 锁定列表
                    if (commLockInfo.isFaviterApp()) {
                        favoriteList.remove(commLockInfo);
                    } else {
                        normalList.remove(commLockInfo);
                    }
                    lockedList.add(commLockInfo);
                }
                items.remove(position);
                // If the app's old section is now empty, the entry just above the removed row,
                // which is that section's title, is removed too. For example, the only normal app
                // at 5 with "A~Z" at 4 removes both 5 and 4.
                if ((commLockInfo.isFaviterApp() ? favoriteList : normalList).size() == 0) {
                    items.remove(position - 1);
                }
                if (lockedList.size() == 1) {
                    items.add(0, context.getResources().getString(R.string.classification1));
                }
                // lockedList.size() is the slot after the locked title and the apps already
                // locked. With two locked apps before, the size is now 3, so the new app goes
                // after title, app, app at indexes 0 to 2. With none before, the title goes in at
                // 0 and the app at 1.
                items.add(lockedList.size(), commLockInfo);
                handler.dispatchMessage(msg);
            }
        });
    }

    // 上锁或解锁所有
    public void setAllLocked(final boolean isLocked) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                // Locking all moves every favorite and normal app into lockedList through lockApp,
                // then empties both lists. lockApp only adds to lockedList, so neither list
                // changes while it is iterated.
                if (isLocked) {// 把推荐列表的锁定
                    if (favoriteList.size() > 0) {
                        for (CommLockInfo info : favoriteList) {
                            lockApp(info);
                        }
                        favoriteList.clear();
                    }
                    if (normalList.size() > 0) {
                        for (CommLockInfo info : normalList) {
                            lockApp(info);
                        }
                        normalList.clear();
                    }
                    // Unlike per-app toggles, these branches set the all-locked or all-unlocked
                    // preference directly, without scanning lock records.
                    PrefsManager.getInstance().putBoolean("locked_all_app", true);
                } else {
                    // Unlocking all goes the other way: unlockApp returns each app to favorites or
                    // normal by appending it. Both lists are then re-sorted by name.
                    if (lockedList.size() > 0) {
                        for (CommLockInfo info : lockedList) {
                            unlockApp(info);
                        }
                        lockedList.clear();
                        Collections.sort(favoriteList, lockManager.appNameComparator);
                        Collections.sort(normalList, lockManager.appNameComparator);
                    }
                    PrefsManager.getInstance().putBoolean("cancle_locked_all_app", true);
                }
                items.clear();

                if (lockedList.size() > 0) {
                    items.add(context.getResources().getString(R.string.classification1));
                    items.addAll(lockedList);
                }
                if (favoriteList.size() > 0) {
                    items.add(context.getResources().getString(R.string.classification2));
                    items.addAll(favoriteList);
                }
                if (normalList.size() > 0) {
                    items.add("A~Z");
                    items.addAll(normalList);
                }
                handler.dispatchMessage(msg);
            }
        });
    }

    /**
     * Helper for setAllLocked. It marks the app locked, tells AppLockManager and appends the app
     * to lockedList; the caller clears the app's old list afterward.
     */
    private void lockApp(CommLockInfo app) {
        app.setLocked(true);
        app.setSetUnLock(false);
        lockManager.lockApp(app.getPackageName());
        lockManager.disallowUnLock(app.getPackageName());
        lockedList.add(app);
    }

    /**
     * The counterpart of lockApp. It leaves the app in lockedList, which setAllLocked clears once
     * the loop ends, and appends it unsorted to its section.
     */
    private void unlockApp(CommLockInfo app) {
        app.setLocked(false);
        app.setSetUnLock(true);
        lockManager.unlockApp(app.getPackageName());
        lockManager.allowUnLock(app.getPackageName());
        if (app.isFaviterApp()) {
            favoriteList.add(app);
        } else {
            normalList.add(app);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The class comparison is exact, so any object that is neither exactly CommLockInfo nor
        // String falls through to type 2.
        if (items.get(position).getClass().equals(CommLockInfo.class)) {
            return 1;
        } else if (items.get(position).getClass().equals(String.class)) {
            return 0;
        } else {
            return 2; // 头部广告
        }
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // Reports title rows as header positions to PinnedHeaderAdapter.
        return getItemViewType(position) == 0;
    }

    /**
     * 同步锁定状态
     */
    public void syncLockStates(final List<CommLockInfo> allLockInfos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                // Apps shown in items are matched to allLockInfos by app name, not by package
                // name.
                for (int i = 0; i < items.size(); i++) {
                    Object object = items.get(i);
                    if (object.getClass().equals(CommLockInfo.class)) {
                        CommLockInfo item = (CommLockInfo) object;
                        // 遍历所有锁定状态
                        for (CommLockInfo info : allLockInfos) {
                            if (item.getAppName().equals(info.getAppName())) {
                                // An app moves only when both its locked and set-to-unlock flags
                                // differ from the record. A record that differs in just one flag
                                // changes nothing.
                                if (item.isLocked() != info.isLocked() && item.isSetUnLock() != info.isSetUnLock()) {
                                    if (info.isLocked()) {// 上锁了 从推荐列表锁定移除
                                        if (info.isFaviterApp()) {
                                            favoriteList.remove(item);
                                        } else {
                                            normalList.remove(item);
                                        }
                                        // The incoming record is what gets added to lockedList or
                                        // its section, while the removal uses the item that was
                                        // shown.
                                        lockedList.add(info);
                                    } else {// 解锁了
                                        lockedList.remove(item);
                                        if (info.isFaviterApp()) {
                                            favoriteList.add(info);
                                            Collections.sort(favoriteList, lockManager.appNameComparator);
                                        } else {
                                            normalList.add(info);
                                            Collections.sort(normalList, lockManager.appNameComparator);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The loop only reads items; items is rebuilt from the updated lists once the loop
                // is done.
                items.clear();
                if (lockedList.size() > 0) {
                    items.add(context.getResources().getString(R.string.classification1));
                    items.addAll(lockedList);
                }
                if (favoriteList.size() > 0) {
                    items.add(context.getResources().getString(R.string.classification2));
                    items.addAll(favoriteList);
                }
                if (normalList.size() > 0) {
                    items.add("A~Z");
                    items.addAll(normalList);
                }
                handler.dispatchMessage(msg);
            }
        });

    }

    /**
     * 锁定并同步状态
     */
    public void lockAppAndNotify(final CommLockInfo info, final OnFinishListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                info.setLocked(true);
                info.setSetUnLock(false);
                lockManager.lockApp(info.getPackageName());
                lockManager.disallowUnLock(info.getPackageName());
                // onDone runs after AppLockManager is updated but before items changes and the
                // refresh. It is called without a null check, so listener must be non-null.
                listener.onDone();
                // The app is found by name, favorites first. The first match is moved and the
                // method returns. If the app is in neither list, only the lock calls above take
                // effect.
                for (int j = 0; j < favoriteList.size(); j++) {
                    if (favoriteList.get(j).getAppName().equals(info.getAppName())) {// 如果相等 移除推荐 添加到锁定列表
                        favoriteList.remove(j);
                        lockedList.add(info);
                        // The locked section held lockedRows items (title and rows) before this app
                        // joined, so the favorite title is at lockedRows and row j follows it.
                        int lockedRows = lockedList.size() > 1 ? lockedList.size() : 0;
                        // For example, no locked apps before and j=1 give lockedRows 0. Index 2 is
                        // removed, which comes after the favorite title at 0 and row 0 at 1.
                        items.remove(lockedRows + 1 + j);
                        if (favoriteList.size() == 0) {// 推荐列表删除空了 把标题栏删除
                            // If the favorite section is now empty, its title is dropped.
                            items.remove(lockedRows);
                        }
                        // When the locked section was empty, its title goes in at 0 and the app at
                        // index 1, since lockedList.size() is then 1.
                        if (lockedRows == 0) {
                            items.add(0, context.getResources().getString(R.string.classification1));
                        }
                        items.add(lockedList.size(), info);
                        handler.dispatchMessage(msg);
                        return;
                    }
                }

                for (int i = 0; i < normalList.size(); i++) {
                    if (normalList.get(i).getAppName().equals(info.getAppName())) {// 如果相等 移除推荐 添加到锁定列表
                        normalList.remove(i);
                        int favoriteSize = favoriteList.size();
                        //减去标题栏
                        int favoriteTitleRows = favoriteSize > 0 ? 1 : 0;
                        lockedList.add(info);
                        int lockedRows = lockedList.size() > 1 ? lockedList.size() : 0;
                        // Normal row i comes after the locked block, the favorite block and the
                        // "A~Z" title. For example, no locked apps and 3 favorites give
                        // 0+3+1+1+2 = 7 for i=2.
                        items.remove(lockedRows + favoriteSize + favoriteTitleRows + 1 + i);
                        if (normalList.size() == 0) {// 推荐列表删除空了 把标题栏删除
                            // The normal section is last in items, so when it is emptied its "A~Z"
                            // title is the final entry.
                            items.remove(items.size() - 1);
                        }
                        if (lockedRows == 0) {
                            items.add(0, context.getResources().getString(R.string.classification1));
                        }
                        items.add(lockedList.size(), info);
                        handler.dispatchMessage(msg);
                        return;
                    }
                }

            }
        });
    }

    /**
     * Called once from lockAppAndNotify, after the lock calls and before the list refresh.
     */
    public interface OnFinishListener {
        void onDone();
    }

    public interface OnLockToggleListener {
        /**
         * permissionMissing is true when "lock_permission" is missing and nothing was toggled. pos is the
         * adapter position that was clicked.
         */
        void onLockToggled(CommLockInfo info, boolean permissionMissing,int pos);
    }

    public void setOnLockToggleListener(OnLockToggleListener listener) {
        this.listener = listener;
    }


}
