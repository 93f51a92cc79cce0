/*
 * Runs the home screen of an app locker, with two tabs of apps that can be locked: system apps and
 * user apps. Both tabs are fed from one loaded list of CommLockInfo. initViews starts
 * AppLockLoader, which reports back through onResult. If fewer apps arrived than the count stored
 * under "load_app_in_database", a timer starts another load. Once the count is reached,
 * setTabLayoutWithList builds both fragments from the same list. The fragments list is shared
 * state: the search dialog, the setting listener and the permission result each cast index 0 to
 * SysAppFragment and index 1 to UserAppFragment, and they skip their work while it is null.
 */
package com.brivanix.kuaiya.zproj.module.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.kuaiya.ws.base.util.LocaleChecker;
import com.brivanix.kuaiya.ws.component.ComponentConfig;
import com.brivanix.kuaiya.ws.component.gdpr.GdprHelper;
import com.brivanix.kuaiya.zproj.adapter.LockListAdapter;
import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.application.AppConfig;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.lock.callback.LockListCallbacks;
import com.brivanix.kuaiya.zproj.lock.loader.AppLockLoader;
import com.brivanix.kuaiya.zproj.module.radar.RadarActivityTwo;
import com.brivanix.kuaiya.zproj.module.setting.LockSettingActivity;
import com.brivanix.kuaiya.zproj.module.setting.SeniorSetting;
import com.brivanix.kuaiya.zproj.module.setting.settingaboutme.AboutAppLockZ;
import com.brivanix.kuaiya.zproj.receiver.KeyWatcherReceiver;
import com.brivanix.kuaiya.zproj.service.LockService;
import com.brivanix.kuaiya.zproj.utils.ConstraintSetHelper;
import com.brivanix.kuaiya.zproj.utils.PermissionUtils;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.DialogSearch;
import com.brivanix.kuaiya.zproj.widget.DropMenuItem;
import com.brivanix.kuaiya.zproj.widget.DropPopMenu;
import com.brivanix.kuaiya.zproj.widget.higuide.GuideBuilder;
import com.brivanix.kuaiya.zproj.widget.higuide.GuideStep;
import com.brivanix.kuaiya.zproj.widget.higuide.ScreenUtils;
import com.brivanix.kuaiya.zproj.widget.setting.SettingKeys;
import android.support.design.widget.TabLayout;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener, LockListCallbacks.ResultCallback{

    private static KeyWatcherReceiver keyWatcherReceiver;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter ;
    private RelativeLayout titleLayout;
    /**
     * Null until setTabLayoutWithList runs. The add order there (system, then user) is the index
     * every cast in this class relies on.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles;
    /**
     * Replaced by each onResult. The timer task compares its size with the stored count, and the
     * search listener hands it to both tabs.
     */
    private List<CommLockInfo> lockInfos;
    private ImageView moreButton;
    private ImageView alertButton;
    private AppLockLoader appLockLoader;
    private DialogSearch searchDialog;
    private EditText searchButton;
    private AppLockManager lockManager ;
    private ImageView badgeView;
    private boolean showBadge;
    /**
     * Text view of the second tab, assigned in setTabLayoutWithList. The first-run guide
     * highlights it in its first step.
     */
    private View firstGuideAnchor;
    /**
     * Used together with pendingSearchText. After permission is granted, this app is locked in its
     * own tab, and then the text is put back into the search dialog.
     */
    private CommLockInfo pendingLockInfo;
    private String pendingSearchText;
    private LoadingView loadingView;
    private ConstraintSetHelper constraintHelper;
    /**
     * Codes told apart in onActivityResult: 1 is handled as the lock permission result, and 2 as
     * the result from RadarActivityTwo.
     */
    private int requestLockPermission=1;
    private int requestRadarCode=2;
    /**
     * Non-null only while a reload check is scheduled. Both onResult and the timer task null it
     * after cancelling, so a later check starts from a new Timer.
     */
    private Timer retryTimer ;
    /**
     * Looks up the title views, starts the app load and shows the loading view. The loading view
     * stays visible until setTabLayoutWithList hides it. Because this activity is passed to
     * AppLockLoader, the loaded list arrives in onResult.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        moreButton = findViewById(R.id.imageview_more);
        alertButton = findViewById(R.id.imageview_alert);
        // With the compact-title preference set, the alert icon is collapsed from the start, the
        // same change made after the radar screen reports access.
        if(PrefsManager.getInstance().isCompactTitle(this)){
              applyTitleConstraints();
        }
        searchButton = findViewById(R.id.search_btn);
        // Kept unfocusable so a tap goes to onClick and opens the search dialog instead of taking
        // text input here.
        searchButton.setFocusable(false);
        badgeView = findViewById(R.id.badge_more) ;
        // The badge follows showBadge, the same flag given to the about item of the drop menu.
        badgeView.setVisibility(showBadge?View.VISIBLE:View.INVISIBLE);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        titleLayout = findViewById(R.id.top_layout);
        appLockLoader = new AppLockLoader(this,this);
        PrefsManager.getInstance().getString("current_language");
                appLockLoader.loadAllApps(this);
        ViewStub stub = findViewById(R.id.infoList_loadingview);
        // A ViewStub can be inflated only once, because it removes itself from the layout, so this
        // inflation must stay here and not be repeated.
        loadingView = (LoadingView) stub.inflate();
        loadingView.setVisibility(View.VISIBLE);

        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        alertButton.setOnClickListener(this);
    }

    // Checks every 2 s whether enough apps were loaded; if not, stops and loads them again
    public void scheduleLoadCheck(long delay, long period) {
        // Each call makes a new Timer. Its task either ends the checks, or cancels itself and
        // starts another load, whose onResult then decides again.
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("当前时间..." + scheduledExecutionTime());
                int loadAppInDatabase=PrefsManager.getInstance().getInt("load_app_in_database");
                // Example: stored count 120 and 120 apps loaded: the timer stops. With only 95
                // loaded, the else branch reloads.
                if(lockInfos.size()>=loadAppInDatabase){
                    if(retryTimer!=null){
                        retryTimer.cancel();
                        retryTimer=null;
                    }
                }else{
                    // The timer is stopped before the reload so that no second load is started
                    // from it. If the next result is still short, onResult schedules a fresh
                    // check.
                    retryTimer.cancel();
                    retryTimer=null;
                    appLockLoader.loadAllApps(HomeActivity.this);
                }
            }
        }, 0, 2000);
    }

    /**
     * Makes the same change to imageview_alert as applyTitleConstraints. The View parameter gives
     * it the signature of a click handler.
     */
    public void night(View view) {
        ConstraintLayout rootView = findViewById(R.id.title_view);
        constraintHelper = new ConstraintSetHelper(rootView);
        ConstraintSetHelper.Builder builder = constraintHelper.getBuilder();
        builder.setVisibilityOf(R.id.imageview_alert, ConstraintSetHelper.COLLAPSED);
        builder.setMarginStart(R.id.imageview_alert,dpToPx(16));
        builder.apply();
    }

    /**
     * Rebuilds the helper from title_view on each call and changes only imageview_alert:
     * COLLAPSED visibility and a 16 dp start margin.
     */
    public void applyTitleConstraints(){
        ConstraintLayout rootView = findViewById(R.id.title_view);
        constraintHelper =new ConstraintSetHelper(rootView);
        ConstraintSetHelper.Builder builder = constraintHelper.getBuilder();
        builder.setVisibilityOf(R.id.imageview_alert, ConstraintSetHelper.COLLAPSED);
        builder.setMarginStart(R.id.imageview_alert,dpToPx(16)); //此处设置距离parent左边距
        builder.apply(); //执行此方法的修改
    }

    @Override
    protected void initData() {
        // Starts empty and is replaced by the first onResult.
        lockInfos= new ArrayList<>();
        ComponentConfig.setEnabled(false);
        // The GDPR consent check is run only while the app is in the foreground.
        if(AppConfig.isInForeground()){
            GdprHelper.ConsentChecker.check(this);
        }
        searchDialog = new DialogSearch(this);
        searchDialog.setListener(new DialogSearch.DismissListener() {
            @Override
            public void onDismiss(List<CommLockInfo> alteredSysLockInfo, List<CommLockInfo> alteredUserLockInfo) {
                // Only a list with changed entries is pushed to its tab. Index 0 must stay
                // SysAppFragment and 1 UserAppFragment, matching the order set in
                // setTabLayoutWithList. Before the tabs are built there is no tab to update; the
                // change is already stored.
                if(fragments==null){
                    return;
                }
                if(alteredSysLockInfo.size()>0){
                    ((SysAppFragment)fragments.get(0)).updateSearchResults(lockInfos,alteredSysLockInfo);
                }
                if(alteredUserLockInfo.size()>0){
                    ((UserAppFragment)fragments.get(1)).updateSearchResults(lockInfos,alteredUserLockInfo);
                }
            }
        });
        // Fires when a lock is attempted from search without permission. The stored values wait
        // for onActivityResult.
        searchDialog.setListenerOnDialogNoPermission(new DialogSearch.NoPermissionListener() {
            @Override
            public void onNoPermission(CommLockInfo currentLockInfo,String searchString) {
                //如果搜索的时候没授予权限，授予权限成功后通过pendingLockInfo更新列表的上锁状态
                pendingLockInfo =currentLockInfo;
                pendingSearchText =searchString;
            }
        });

        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

   /**
    * Each load result replaces lockInfos and cancels any running check. It then either schedules
    * another check or builds the tabs. Example: stored count 80: 60 results start a check, while
    * 80 results build the tabs. The tabs get the list passed in, so at that point the fragments
    * and lockInfos share one list object.
    */
   @Override
    public void onResult(List<CommLockInfo> loadedInfos) {
        lockInfos = loadedInfos;
        // Stop any pending retry
        if(retryTimer!=null){
            retryTimer.cancel();
            retryTimer=null;
        }
        int loadAppInDatabase=PrefsManager.getInstance().getInt("load_app_in_database");
        if(lockInfos.size()<loadAppInDatabase){
           scheduleLoadCheck(9, 10);
        }else{
            setTabLayoutWithList(loadedInfos);
        }
    }

    /**
     * Hides the loading view, builds both tabs from one list, and sets up either the first-run
     * guide or the permission request. Each fragment filters the list itself by isSysApp, so the
     * whole list goes to both.
     */
    private void setTabLayoutWithList(List<CommLockInfo> loadedInfos){
        loadingView.setVisibility(View.GONE);
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.main_left_title));
        tabTitles.add(getResources().getString(R.string.main_Right_title));
        SysAppFragment tab1 =SysAppFragment.newInstance(loadedInfos);
        // On first run the guide waits until the system tab reports an icon view. The flag is
        // cleared as the guide opens, so it shows once. Otherwise, if lock permission is missing,
        // it is requested at once.
        if(PrefsManager.getInstance().getBoolean("first_push_homepage")){
            tab1.setFirstGuideListener(new SysAppFragment.GuideListener() {
                @Override
                public void onGuideShown(View displayedImage) {
                    PrefsManager.getInstance().putBoolean("first_push_homepage",false);
                    // Three steps: the second tab's text (firstGuideAnchor, assigned further down;
                    // the fragment calls back only from a delayed post), the icon passed in, then
                    // the more button. Leaving the last step by next or by skip requests the
                    // permission if it was not yet granted.
                    new GuideBuilder(HomeActivity.this)
                            .addHighlight( firstGuideAnchor, new int[]{dpToPx(8),dpToPx(8)}, 34,new GuideStep.TipsInfo
                                    (R.layout.layout_tips, 2, 4,null)).setCancelable(true)
                            .addStep(new GuideStep().addHighlight(displayedImage,   new int[]{dpToPx(8),dpToPx(8)}, 34,new GuideStep.TipsInfo
                                            (R.layout.guide_show_click_item, 1, 4,null)).setCancelable(true).
                                    setNextListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Toast.makeText(HomeActivity.this, "Im Btn 222", Toast.LENGTH_SHORT).show();
                                        }
                                    })).addStep(new GuideStep().addHighlight(moreButton, new int[]{dpToPx(0),dpToPx(0)}, 34, new GuideStep.TipsInfo
                            (R.layout.guide_show_click_more_btn, 2, 4,null)).setCancelable(true).setNextListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!PrefsManager.getInstance().getBoolean("lock_permission")){
                                checkPermission();
                            }
                        }
                    }).setSkipListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!PrefsManager.getInstance().getBoolean("lock_permission")){
                                checkPermission();
                            }
                        }
                    }))

                            .show();
                }
            });
        }
        else if(!PrefsManager.getInstance().getBoolean("lock_permission")){
            checkPermission();
        }
        UserAppFragment tab2 = UserAppFragment.newInstance(loadedInfos);
        // This order fixes the index casts used by the search, setting and permission handlers.
        fragments =new ArrayList<>();
        fragments.add(tab1);
        fragments.add(tab2);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments,tabTitles, HomeActivity.this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Exactly two tabs get custom views. Tab 0 is marked selected here because the listener
        // added below only sees later changes, and tab 1's text becomes the guide anchor.
        for(int i=0;i<2;i++){
            TabLayout.Tab tab=tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.createTabView(i));
            if(i==0){
                View selectedTextView = tab.getCustomView().findViewById(R.id.tab_tv);
                selectedTextView.setSelected(true);
            }
            else{
                firstGuideAnchor= tab.getCustomView().findViewById(R.id.tab_tv);
            }
        }
        // The first override marks the tab text selected and moves the pager to tab.getPosition(). The
        // second clears the selection, so only one tab text looks selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView selectedTextView = tab.getCustomView().findViewById(R.id.tab_tv);
                selectedTextView.setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView selectedTextView = tab.getCustomView().findViewById(R.id.tab_tv);
                selectedTextView.setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //存储当前语言key
        String currentLanguageCode= LocaleChecker.getCurrentLanguage();
        // The language key is written only after the tabs are built, so it stays unset while
        // loading is still short.
        PrefsManager.getInstance().putString("current_language",currentLanguageCode);
    }
    @Override
   protected void initEventListenerProxy() {
       super.initEventListenerProxy();
       // A setting change locks or unlocks every app in both tabs. It casts fragments by index, so
       // it does nothing before the tabs are built.
       getEventListenerProxy()
               .register(SettingKeys.getInstance(), new SettingKeys.OnSettingChangedListener() {
                   @Override
                   public void onSettingChanged(boolean isChecked) {
                       if(fragments==null){
                           return;
                       }
                       SysAppFragment tab1=(SysAppFragment) fragments.get(0);
                       UserAppFragment tab2= (UserAppFragment) fragments.get(1);
                       if(isChecked){
                           tab1.setAllStatus(true);
                           tab2.setAllStatus(true);
                       }
                       else{
                           tab1.setAllStatus(false);
                           tab2.setAllStatus(false);
                       }
                   }
               });
   }

    /**
     * Ids 1, 4 and 5 are the values that onItemClick switches on. Only the about item carries the
     * badge flag.
     */
    private List<DropMenuItem> getMenuListIcon() {
        List<DropMenuItem> icons = new ArrayList<>();
        icons.add(new DropMenuItem(R.drawable.setting_high_vector_drawable, 1,
                getResources().getString(R.string.menu_setting), false,false));
        icons.add(new DropMenuItem(R.drawable.about_me_vector_drawable, 4,
                getResources().getString(R.string.menu_about_app), showBadge,false));
        icons.add(new  DropMenuItem(R.drawable.setting_high_vector_drawable, 5,
                getResources().getString(R.string.menu_high_setting), false,false));
        return icons;
    }

    @Override
    public void onClick(View v) {
       // Search opens the single dialog made in initData. Alert opens RadarActivityTwo under
       // requestRadarCode, whose result may collapse the alert icon. More builds a new drop menu
       // on each tap.
       switch (v.getId()){
           case R.id.search_btn:
               searchDialog.show();
               break;
           case R.id.imageview_alert:
               Intent alertIntent = new Intent(HomeActivity.this,RadarActivityTwo.class);
               startActivityForResult(alertIntent,requestRadarCode,11);
               break;
           case R.id.imageview_more:
               DropPopMenu dropPopMenu = new DropPopMenu(this);
               dropPopMenu.setBackgroundColor(Color.WHITE);
               dropPopMenu.setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap);
               dropPopMenu.setItemTextColor(Color.BLACK);
               dropPopMenu.setShowIcon(true);
               dropPopMenu.setOnItemClickListener(new DropPopMenu.MenuItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> parent, View view, int position, long id,
                                               DropMenuItem menuItem) {
                       switch (menuItem.getId()) {
                           case 1:
                               lockManager = new AppLockManager(HomeActivity.this);
                               Intent settingIntent = new Intent(HomeActivity.this, LockSettingActivity.class);
                               startActivity(settingIntent,11);
                               break;
                           case 4:
                               Intent aboutIntent = new Intent(HomeActivity.this, AboutAppLockZ.class);
                               startActivityForResult(aboutIntent,8, 11);
                               break;
                           case 5:
                               Intent highIntent = new Intent(HomeActivity.this, SeniorSetting.class);
                               startActivity(highIntent,11);
                           break;
                       }
                   }
               });
               dropPopMenu.setMenuList(getMenuListIcon());
               dropPopMenu.show(v);
       }
    }

    /**
     * The tabs are built again from a fresh load, so no saved fragment or page is restored: the
     * system would recreate the fragments without their app list.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * For code 1, usage-stats access stores both preferences, starts LockService and replays a
     * lock begun from search. The replay goes to the tab chosen by isSysApp, and the saved text
     * returns to the dialog once the lock finishes. Without access nothing is stored. For code 2,
     * a true "get_access_permission" extra collapses the alert icon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==requestLockPermission) {
            if (PermissionUtils.hasUsageStatsPermission(this)) {
                PrefsManager.getInstance().putBoolean("lock_permission", true);
                PrefsManager.getInstance().putBoolean("app_lock_state", true);
                Intent lockService = new Intent(this, LockService.class);
                this.startService(lockService);
                // The replay needs the tabs: with fragments still null, the pending app is not
                // locked here.
                if(pendingLockInfo!=null&&fragments!=null){//如果是从搜索数据源改变需要更新列表
                   if( pendingLockInfo.isSysApp()){
                       ((SysAppFragment)fragments.get(0)).lockApp(pendingLockInfo, new LockListAdapter.OnFinishListener() {
                           @Override
                           public void onDone() {
                               searchDialog.setNeedSearchString(pendingSearchText);
                           }
                       });
                   }
                   else{
                       ((UserAppFragment)fragments.get(1)).lockApp(pendingLockInfo, new LockListAdapter.OnFinishListener() {
                           @Override
                           public void onDone() {
                               searchDialog.setNeedSearchString(pendingSearchText);
                           }
                       });
                   }
                }
            }
        }
        else if(requestCode==requestRadarCode){
            // The result Intent is null when the radar screen closes without setting one, so its
            // extras are read only if it exists.
            Bundle resultBundle = data == null ? null : data.getExtras();
            if(resultBundle!=null&&resultBundle.getBoolean("get_access_permission")){
                    applyTitleConstraints();
            }
        }

    }

    @Override
    protected void initAction() {

    }

    /**
     * Serves the fragments it is given. Its count comes from the title list, so titles and
     * fragments must have the same length and order.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        private Context context;
        private List<Fragment> pageFragments = new ArrayList<>();
        private List<String> pageTitles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager fm, List<Fragment> list,List<String> titleList,Context context) {
            super(fm);
            this.pageFragments = list;
            this.pageTitles = titleList;
            this.context=context;
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        /**
         * Inflates a new tab_item_main_top on each call. Only indexes 0 and 1 get their title; any
         * other index returns the layout with its text untouched.
         */
        public View createTabView(int index) {
            View tabView = LayoutInflater.from(context).inflate(R.layout.tab_item_main_top,null);
            TextView tv=  tabView.findViewById(R.id.tab_tv);
            switch (index){
                case 0:
                    tv.setText(pageTitles.get(index));
                    break;
                case 1:
                    tv.setText(pageTitles.get(index));
                    break;
            }
            return  tabView;
        }
    }

    /**
     * Truncates the float from ScreenUtils toward zero, so 27.5 px becomes 27.
     */
    private int dpToPx(float dp) {
        float px = ScreenUtils.dpToPx(this, dp);
        return (int)px;
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

}
