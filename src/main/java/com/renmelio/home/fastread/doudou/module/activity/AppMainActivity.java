/*
 * Hosts the app's home screen: three bottom tabs, each backed by a fragment that is created
 * through ARouter on first use and then only hidden or shown. Intent extras (on creation and on
 * every new intent) choose the starting tab, a pending sub-tab and a one-shot top task, so the tab
 * table must be filled before they are read. EventBus subscriptions and the message service feed
 * red-point, version-check and feed-tip updates into the views. A back press needs a second press
 * within two seconds to leave.
 */
package com.renmelio.home.fastread.doudou.module.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allenliu.versionchecklib.v2.eventbus.SerialEvent;
import com.gyf.immersionbar.ImmersionBar;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.badge.BadgeNumberManager;
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter;
import com.renmelio.common.fastread.doudou.common.business.commonbean.MessageBean;
import com.renmelio.common.fastread.doudou.common.business.event.GrantEvent;
import com.renmelio.common.fastread.doudou.common.business.event.TaskEvent;
import com.renmelio.common.fastread.doudou.common.business.interfaces.ICancelRefreshing;
import com.renmelio.common.fastread.doudou.common.business.interfaces.IDisposeMessage;
import com.renmelio.common.fastread.doudou.common.business.interfaces.IFragmentOnBackPressed;
import com.renmelio.common.fastread.doudou.common.business.interfaces.IMainHomeInterface;
import com.renmelio.common.fastread.doudou.common.business.interfaces.ISwitchTab;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.business.routerservice.ConfigService;
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMakeMoneyService;
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMessageService;
import com.renmelio.common.fastread.doudou.common.event.MainActivityFeedHintEvent;
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils;
import com.renmelio.common.fastread.doudou.common.util.CleanLeakUtils;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.MusicHepler;
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter;
import com.renmelio.common.fastread.doudou.common.util.ThreadPoolUtil;
import com.renmelio.common.fastread.doudou.common.util.Utils;
import com.renmelio.common.fastread.doudou.common.versioncheck.VersionUpdateManager;
import com.renmelio.common.fastread.doudou.common.view.tablayout.TabEntity;
import com.renmelio.home.fastread.doudou.R;
import com.llew.huawei.verifier.LoadedApkHuaWei;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import me.drakeet.support.toast.ToastCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/page")
public class AppMainActivity extends BaseActivity implements View.OnClickListener, IDisposeMessage, IMainHomeInterface {

    ImageView redPointView;
    /**
     * Index of the tab currently shown; -1 means none yet, so the first selectTab call always
     * takes the full switch path instead of the same-tab branch.
     */
    private int currentTab = -1;
    /**
     * Raw top-task code from the intent, consumed and reset by getTopTask.
     */
    private String topTask = "";

    private long lastBackPressTime = 0;

    /**
     * Maps tab key 0, 1 and 2 to the bottom view id and a label; the label doubles as the fragment
     * tag used to find an existing tab fragment.
     */
    private SparseArray<TabEntity> tabEntities = new SparseArray<>();
    private Toast toast;
    /**
     * Sub-tab requested by the intent, passed to the target fragment and cleared after a switch so
     * it is applied once.
     */
    private String subTabIndex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // initViews must run before handleIntentExtras, which checks tabEntities and looks up the
        // tab views that initViews sets up.
        initViews();
        handleIntentExtras();
        initServices();
    }

    //初始化服务
    private void initServices() {
        // Each service lookup is null-checked because ARouter returns null when no provider is
        // registered for the interface.
        if (ARouter.getInstance().navigation(ConfigService.class) != null) {
            ARouter.getInstance().navigation(ConfigService.class).initConfig(this);
        }
        if (ARouter.getInstance().navigation(IMessageService.class) != null) {
            // Registers this activity as an IDisposeMessage listener; onDestroy unregisters it.
            ARouter.getInstance().navigation(IMessageService.class).register(this);
        }
        if (ARouter.getInstance().navigation(ConfigService.class) != null) {
            ARouter.getInstance().navigation(ConfigService.class).checkRedPoint();
        }
        // Crash handler setup runs on a pool thread, off the main thread, so it checks the
        // activity is still alive before using it.
        ThreadPoolUtil.getInstance().addTask(AppMainActivity.this::initCrashHandlers);
        //msg red point
        MMKVUserManager.getInstance().setBindMsgShow(true);
        refreshMsgRedPoint();
        //package red point
        RedPointCenter.getInstance().refreshPackedRedPoint(MMKVDefaultManager.getInstance().getPackedRedPoint());
    }

    /**
     * 初始化崩溃处理
     */
    private void initCrashHandlers() {
        Utils.finalizeTimedOut();
        Utils.initVivoV3MaxCrashHander();
        if(getActivity() != null && !getActivity().isFinishing()) LoadedApkHuaWei.hookHuaWeiVerifier(getActivity().getApplication());
    }

    //在主线程检查版本更新
    private void scheduleVersionCheck() {
        // Posts the check to the main thread with zero delay rather than calling it inline, so it
        // runs on a later pass of the main loop.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            checkVersion();
        } , 0, TimeUnit.SECONDS);
    }

    private void checkVersion() {
        VersionUpdateManager.getInstance().checkVersion(getActivity(), false);
    }

    private void refreshMsgRedPoint() {
        if (MMKVUserManager.getInstance().needShowMsgRedPoint()) {
            LogUtil.logd("red_point", "show msg red point");
            RedPointCenter.getInstance().refreshMsgPoint(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a forced download is pending, the version check is repeated on every resume.
        if (VersionUpdateManager.isForceDownload) {
            scheduleVersionCheck();
        }
        refreshFeedTip();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("AppMainActivity", "onPause");
    }

    //处理intent解析
    private void handleIntentExtras() {
        String tabIndex = getIntent().getStringExtra("tab_index");
        String subTabIndex = getIntent().getStringExtra("sub_tab_index");
        String jumpToFriends = getIntent().getStringExtra("jump_to_friends");
        topTask = getIntent().getStringExtra("top_task");
        // Overwritten on every call, including with null when the new intent has no sub_tab_index.
        this.subTabIndex = subTabIndex;
        // A missing, non-numeric or unknown index falls back to tab 0: "abc" and "5" both select
        // tab 0, while "2" selects tab 2.
        if (TextUtils.isEmpty(tabIndex) || !TextUtils.isDigitsOnly(tabIndex) || tabEntities.get(Integer.parseInt(tabIndex)) == null) {
            selectTab(0);
        } else {
            selectTab(Integer.parseInt(tabIndex));
        }
        if (TextUtils.equals(jumpToFriends, "1")) {
            ARouterUtils.toActivity("/personal/friends", mobclickStaticsParams.getCurrentParamsToSourceMap("tab_index", "2"));
        }
    }

    private void initViews() {
        goneTitlebar();
        redPointView = findViewById(R.id.wo_de_red_point);
        DisplayUtils.setOnClickListener(this, this,
                R.id.hennery, R.id.feed, R.id.wo_de);
        tabEntities.put(0, new TabEntity(R.id.hennery, "养鸡场"));
        tabEntities.put(1, new TabEntity(R.id.feed, "领饲料"));
        tabEntities.put(2, new TabEntity(R.id.wo_de, "我的"));

        // One toast is built here and reused by onKeyDown, which only updates its text and shows
        // or cancels it.
        toast = ToastCompat.makeText(Xutils.getContext(), "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT);
        hintContainer = findViewById(R.id.hint_container);
        feedTip = findViewById(R.id.feed_tip);
        feedTipMore = findViewById(R.id.feed_tip_more);
        feedTipMore.setOnClickListener((view) -> {
            // Both feed-tip views route back to this activity with tab_index 1, which arrives
            // through onNewIntent and selects the feed tab.
            ARouterUtils.toActivity("/home/page", "tab_index", "1");
        });
        feedTip.setOnClickListener((view) -> {
            ARouterUtils.toActivity("/home/page", "tab_index", "1");
        });
    }

    private void switchToTab(int key) {
        // Re-selecting the visible tab only forwards the pending sub-tab to the fragment and
        // leaves the fragment stack untouched.
        if (currentTab == key) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabEntities.get(key).getText());
            if (fragment instanceof ISwitchTab) {
                ((ISwitchTab) fragment).switchTab(subTabIndex);
            }
            return;
        }
        int previousTab = currentTab;
        currentTab = key;
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(tabEntities.get(key).getText());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Every other fragment in the main container is hidden, and any ICancelRefreshing one is
        // told to stop refreshing, so only the target stays visible.
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        if (!Utils.isEmptyList(activeFragments)) {
            for (Fragment fragment : activeFragments) {
                if (fragment != null && fragment.isAdded() && fragment.getId() == R.id.main_fragment && !(fragment == targetFragment)) {
                    if (fragment instanceof ICancelRefreshing) {
                        ((ICancelRefreshing) fragment).cancel();
                    }
                    fragmentTransaction.hide(fragment);
                    fragment.setUserVisibleHint(false);
                }
            }
        }
        // Records the switch with both page names; on the first switch previousTab is -1, so the
        // source page name is the empty string.
        AdPresenter.Companion.mobclickEvent("UM_Event_PageViewClick", "UM_Key_PageName", getTabPageName(key), "UM_Key_SourcePage", getTabPageName(previousTab));

        // An existing fragment is reused and shown; otherwise one is built by route for the key
        // and added under the tab label so the next switch finds it by tag.
        if (targetFragment != null && targetFragment.isAdded()) {
            if (targetFragment instanceof ISwitchTab) {
                sjj.alog.Log.i("mSubTabIndex:" + subTabIndex);
                ((ISwitchTab) targetFragment).switchTab(subTabIndex);
            }
            fragmentTransaction.show(targetFragment);
            subTabIndex = "";
        } else {
            sjj.alog.Log.i("mSubTabIndex:" + subTabIndex);
            if (key == 0) {
                targetFragment = (Fragment) ARouter.getInstance().build("/make_money/hennery").withString("sub_tab_index", subTabIndex).navigation();
            } else if (key == 1) {
                targetFragment = (Fragment) ARouter.getInstance().build("/make_money/home_make_money_fragment").withString("sub_tab_index", subTabIndex).navigation();

            } else if (key == 2) {
                targetFragment = (Fragment) ARouter.getInstance().build("/personal/home_personal_center_fragment").withString("sub_tab_index", subTabIndex).navigation();
            }
            if (targetFragment != null) {
                fragmentTransaction.add(R.id.main_fragment, targetFragment, tabEntities.get(key).getText());
            }
        }
        if (targetFragment != null)
            targetFragment.setUserVisibleHint(true);
        // Commits synchronously, so the fragment state is final when this returns, and tolerates
        // being called after the instance state was saved.
        fragmentTransaction.commitNowAllowingStateLoss();
        subTabIndex = "";
    }

    @Override
    public boolean keyboardEnable() {
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of BACK is handled. A first press at 10000 ms shows the toast and
        // consumes the key; a second at 11500 ms is within 2000 ms, so it falls through to the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                toast.setText("再按一次退出" + getString(R.string.app_name));
                lastBackPressTime = System.currentTimeMillis();
                toast.show();
                return true;
            }
        }
        // Any other key, or a second back press in time, hides the pending exit toast.
        toast.cancel();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        MMKVDefaultManager.getInstance().setFirstEnterBookCity(true);
        // Unregisters the EventBus subscriber and the message listener registered in onCreate and
        // initServices.
        EventBus.getDefault().unregister(this);
        if (ARouter.getInstance().navigation(IMessageService.class) != null) {
            ARouter.getInstance().navigation(IMessageService.class).unregister(this);
        }
        CleanLeakUtils.INSTANCE.fixInputMethodManagerLeak(this);
        VersionUpdateManager.getInstance().clear();
        ImmersionBar.destroy(AppMainActivity.this, null);
        super.onDestroy();
        //强制回收
        System.gc();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntentExtras reads the new extras instead of those
        // from the first launch.
        setIntent(intent);
        handleIntentExtras();
    }

    @Override
    public void setEditable(boolean editable) {
    }

    @Override
    protected String getSpecifyTag() {
        return "home_page";
    }

    /**
     * Marks exactly the view whose key matches as selected, then switches fragments; the key is
     * expected to exist in tabEntities, since its view is looked up there.
     */
    public void selectTab(int key) {
        for (int i = 0; i < tabEntities.size(); i++) {
            int nKey = tabEntities.keyAt(i);
            View tvTab = findViewById(tabEntities.valueAt(i).getTabId());
            tvTab.setSelected(nKey == key);
        }
        switchToTab(key);
    }

    @Override
    public void diposeMessage(MessageBean messageBean) {
        //refresh msg red point
        RedPointCenter.getInstance().refreshMsgPoint(true);
    }

    /**
     * Each bottom button logs its own analytics event, selects its tab and plays the click sound.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hennery) {
            AdPresenter.Companion.mobclickEvent("UM_Event_BottomNaviClick", "UM_Key_ButtonName", "bottom_hen");
            selectTab(0);
            MusicHepler.Compain.clickPlayer(this);
        } else if (id == R.id.feed) {
            AdPresenter.Companion.mobclickEvent("UM_Event_BottomNaviClick", "UM_Key_ButtonName", "bottom_feed");
            selectTab(1);
            MusicHepler.Compain.clickPlayer(this);
        } else if (id == R.id.wo_de) {
            AdPresenter.Companion.mobclickEvent("UM_Event_BottomNaviClick", "UM_Key_ButtonName", "bottom_my");
            selectTab(2);
            MusicHepler.Compain.clickPlayer(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTaskEvent(TaskEvent taskEvent) {
        // Event type 1 additionally re-checks red points; the feed tip is refreshed for every task
        // event.
        if (1 == taskEvent.type) {
            if (ARouter.getInstance().navigation(ConfigService.class) != null) {
                ARouter.getInstance().navigation(ConfigService.class).checkRedPoint();
            }
        }
        refreshFeedTip();
    }

    /**
     * 处理红点事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRedPointEvent(RedPointCenter.RedPointEvent event) {
        setRedPoint(event);
    }

    /**
     * 版本提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSerialEvent(SerialEvent event) {
        // Type 1 triggers a version check and type 2 the daily dialog; other types are ignored.
        if (event.bussiness_type == 1) {
            scheduleVersionCheck();
        } else if (event.bussiness_type == 2) {
            if (ARouter.getInstance().navigation(ConfigService.class) != null) {
                ARouter.getInstance().navigation(ConfigService.class).checkEveryDayDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMainActivityFeedHintEvent(MainActivityFeedHintEvent event) {
        animateFeedTip(event.isShowMore());
    }

    @Override
    public void setRedPoint(RedPointCenter.RedPointEvent event) {
        // Any one of the four flags shows the dot on the personal tab. A message red point also
        // writes the unread count to the launcher badge and records that the badge was set.
        if ((event.hasVersionRedPoint || event.hasFeedBackRedPoint || event.hasMsgRedPoint || event.hasPackedRedPoint)) {
            DisplayUtils.visible(redPointView);
            if (event.hasMsgRedPoint) {//update msg badge number
                BadgeNumberManager.from(getActivity()).setBadgeNumber(MMKVUserManager.getInstance().getUnreadMsgCount());
                MMKVUserManager.getInstance().setLauncherMsgTag(true);
            }
        } else {
            DisplayUtils.gone(redPointView);
            //clear msg red point when launcher red point false
            if (MMKVUserManager.getInstance().getLauncherMsgTag() && !MMKVUserManager.getInstance().needShowMsgRedPoint()) {
                MMKVUserManager.getInstance().setLauncherMsgTag(false);
                BadgeNumberManager.from(getActivity()).setBadgeNumber(0);
            }
        }
    }

    private List<IFragmentOnBackPressed> fragmentBackPressedListeners = new ArrayList<>();

    @Override
    public void setFragmentOnBackPressed(IFragmentOnBackPressed fragmentBackPressed) {
        // Listeners are appended without a duplicate check, so registering the same one twice
        // stores it twice.
        fragmentBackPressedListeners.add(fragmentBackPressed);
    }

    @Override
    public int getCurTabKey() {
        return currentTab;
    }

    @Override
    public String getTopTask() {
        // Maps codes "1", "2" and "3" to task names and any other code to the empty string;
        // topTask is cleared afterwards, so a second call always returns the empty string.
        String task = "";
        if (!TextUtils.isEmpty(topTask)) {
            switch (topTask) {
                case "1":
                    task = "weijiheshui";
                    break;
                case "2":
                    task = "yujitongle";
                    break;
                case "3":
                    task = "qinlijise";
                    break;

            }
        }
        topTask = "";
        return task;
    }

    private void refreshFeedTip() {
        if (ARouter.getInstance().navigation(IMakeMoneyService.class) != null) {
            // The money service fills hintContainer with the feed tip; it runs on resume and after
            // each task event.
            ARouter.getInstance().navigation(IMakeMoneyService.class).handleReceiveFeedTip(this, hintContainer);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Posts a GrantEvent for the first granted calendar permission, read or write, and stops
        // there, so at most one event goes out per result.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if ((TextUtils.equals(permission, android.Manifest.permission.WRITE_CALENDAR) || TextUtils.equals(permission, android.Manifest.permission.READ_CALENDAR)) &&
                    grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new GrantEvent(permission));
                break;
            }
        }
    }

    private View hintContainer;

    private View feedTip;

    private View feedTipMore;

    /**
     * Which of the two tip views is currently meant to be in front; false means feedTip.
     */
    private boolean feedTipShowMore = false;

    private void animateFeedTip(boolean showMore) {
        // Asking for the state already shown does nothing, so repeated events do not restart the
        // animation.
        if (feedTipShowMore == showMore)
            return;
        feedTipShowMore = showMore;
        AnimatorSet animatorSet = new AnimatorSet();
        // Both views are made visible first so the crossfade can run; the faded-out one is set
        // invisible when the animation ends.
        DisplayUtils.visible(feedTipMore, feedTip);
        View inView = showMore ? feedTipMore : feedTip;
        View outView = showMore ? feedTip : feedTipMore;
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(inView, "alpha", 0.0f, 1.0f).setDuration(1000);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(outView, "alpha", 1.0f, 0.0f).setDuration(1000);
        // Goes 0, -20 dp, 0, -20 dp, 0, -20 dp over 1500 ms, ending 20 dp up, where moveDown takes
        // over and bounces back to 0.
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(inView, "translationY", 0, -DisplayUtils.dpToPx(20), 0, -DisplayUtils.dpToPx(20), 0, -DisplayUtils.dpToPx(20)).setDuration(1500);
        ObjectAnimator moveDown = ObjectAnimator.ofFloat(inView, "translationY", -DisplayUtils.dpToPx(20), 0).setDuration(1000);
        moveDown.setInterpolator(new BounceInterpolator());
        // Showing more runs the 1000 ms crossfade, then the 1500 ms hops, then the 1000 ms bounce,
        // 3500 ms in all; going back only crossfades for 1000 ms.
        if (showMore) {
            animatorSet.play(alphaIn).with(alphaOut).before(moveUp);
            animatorSet.play(moveUp).before(moveDown);
        } else {
            animatorSet.play(alphaIn).with(alphaOut);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs only when the whole set ends; cancelling it leaves both views visible.
                DisplayUtils.invisible(outView);
                DisplayUtils.visible(inView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    private String getTabPageName(int position) {
        String tabPageName = "";
        // Maps tab keys to analytics page names; any other key, such as the initial -1, gives the
        // empty string.
        switch (position) {
            case 0:
                tabPageName = "hen_ym";
                break;
            case 1:
                tabPageName = "feed_ym";
                break;
            case 2:
                tabPageName = "my_ym";
                break;
        }
        return tabPageName;
    }
}
