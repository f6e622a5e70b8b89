/*
 * Base activity that parses analytics params from each intent and shows an AdHotSplashDialog when
 * the user comes back after being away longer than mADInterval. Two paths trigger it. A
 * ScreenStateWatcher callback fires on screen-on or unlock after the screen was off past the
 * interval. onResume fires when the close-system-dialogs receiver saw the home or recent-apps key
 * and the interval has since elapsed. The static flags isClickHome, isRecentApps and mLastADTime
 * are shared by every instance; the receiver and onPause set them, and onResume or a shown screen
 * ad clear them. Both paths require a configured time-splash ad position, and the weakly held
 * dialog is dismissed in onStop and onDestroy.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.common.business.ad.dialog.AdHotSplashDialog;
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter;
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean;
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigs;
import com.renmelio.common.fastread.doudou.common.business.event.HomeKeyEvent;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.business.utils.MobclickStaticsBaseParams;
import com.renmelio.common.fastread.doudou.common.util.ActivityMgr;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import lib.android.async.task.TaskExecutor;

public class BaseUiActivity extends AppCompatActivity {

    /**
     * Time of the last scheduled resume ad, used to drop a second one within 200 ms.
     */
    private long sClickTime;
    /**
     * Minimum absence in milliseconds before an ad shows; 80 s by default, overridden in onCreate
     * from a stored seconds string, so "30" becomes 30000.
     */
    private long mADInterval = 80 * 1000L;
    public boolean isResume;
    /**
     * Static so it carries across activities: when the home or recent-apps key was seen, or 0 when
     * nothing is pending.
     */
    private static long mLastADTime;
    private static boolean isClickHome;
    public MobclickStaticsBaseParams mobclickStaticsParams = new MobclickStaticsBaseParams();
    private ScreenStateWatcher mScreenListener;
    private Activity mActivity;
    /**
     * Set in onPause and cleared in onResume; the receiver stamps mLastADTime only while this is
     * false, that is, before onPause has run since the last resume.
     */
    private static boolean isRecentApps;
    private WeakReference<AdHotSplashDialog> mWeakDialog;
    /**
     * Registration in onCreate is conditional, so onDestroy unregisters only when this was set.
     */
    private boolean isHomeKeyReceiverRegistered;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobclickStaticsParams.parseIntent(getIntent());
        mActivity = this;

        String adSplashDeltaT = MMKVDefaultManager.getInstance(). getSplashHomeAdSeconds();
        // Only a non-empty, all-digit value is used; anything else keeps the 80 s default.
        if (!TextUtils.isEmpty(adSplashDeltaT) && TextUtils.isDigitsOnly(adSplashDeltaT)) {
            mADInterval = Integer.parseInt(adSplashDeltaT) * 1000;
        } else {
            mADInterval = 80 * 1000L;
        }
        registerReceiver(this);

        mScreenListener = new ScreenStateWatcher(this);
        mScreenListener.register(new ScreenStateWatcher.ScreenStateCallback() {
            // Starts at creation time, so a screen-on shortly after the activity opens does not
            // count as a long absence.
            private long lastScreenOffTime = System.currentTimeMillis();

            @Override
            public void onScreenOn() {
                LogUtil.loge("dev_a", "onScreenOn");
                showSplashAd();
            }

            @Override
            public void onScreenOff() {
                LogUtil.loge("dev_a", "onScreenOff");
                lastScreenOffTime = System.currentTimeMillis();
            }

            @Override
            public void onUserPresent() {
                LogUtil.loge("dev_a", "onUserPresent");
                showSplashAd();
            }

            private void showSplashAd() {
                Activity topActivity = ActivityMgr.getInstance().currentActivity();
                // All must hold: the screen was off longer than mADInterval, the ad position
                // exists, and this very activity is on top and not finishing, so of the open
                // activities only the top one reacts.
                if (System.currentTimeMillis() - lastScreenOffTime > mADInterval
                        && existTimeSplashAd()
                        && mActivity == topActivity && !topActivity.isFinishing()) {
                    boolean inBackground = isAppInBackground(mActivity);
                    LogUtil.loge("dev_a", "appInBackground: " + inBackground);
                    if (inBackground) {
                        return;
                    }
                    LogUtil.loge("dev_a", "show splash ad ");
                    // Restamping blocks a second ad when onUserPresent follows onScreenOn for the
                    // same unlock, since the elapsed time is then near zero.
                    lastScreenOffTime = System.currentTimeMillis();

                    TaskExecutor.getInstance().schedule(() -> showHotSplashDialog(topActivity), 200L, TimeUnit.MILLISECONDS);
                    // Clearing the home-key flags stops onResume from showing a second ad for the
                    // same return.
                    isClickHome = false;
                    mLastADTime = 0;
                    isRecentApps = false;
                }
            }

            private void showHotSplashDialog(Activity topActivity) {
                // 持有弱引用，适当时候释放
                if (topActivity != null && !topActivity.isFinishing()) {
                    if (mWeakDialog != null) {
                        mWeakDialog.clear();
                    }
                    mWeakDialog = new WeakReference<>(new AdHotSplashDialog(topActivity));
                    mWeakDialog.get().show();
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mobclickStaticsParams.parseIntent(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this);
        mScreenListener.unregister();
        if (mWeakDialog != null) {
            AdHotSplashDialog dialog = mWeakDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            mWeakDialog.clear();
        }
    }

    private void registerReceiver(Activity activity) {
        // Registered for activities tagged "book_reader" whatever the ad config, and otherwise
        // only when the time-splash ad position exists; a failure is only logged and leaves the
        // flag false.
        if (TextUtils.equals("book_reader", getActivityTag()) || existTimeSplashAd()) {
            try {
                activity.registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                isHomeKeyReceiverRegistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterReceiver(Activity activity) {
        if (isHomeKeyReceiverRegistered) {
            try {
                activity.unregisterReceiver(mHomeKeyEventReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        isResume = true;
        super.onResume();
        // Example with mADInterval of 80 s: the home key at time t stamps mLastADTime, so a return
        // at t+90 s passes canShowAD (90 > 80) and schedules the ad, while a return at t+30 s does
        // not.
        boolean showAd = isClickHome && canShowAD() && mLastADTime > 0 && existTimeSplashAd();
        LogUtil.loge("dev_a", "mLastADTime：" + mLastADTime + "   isClickHome：" + isClickHome + "   canShowAD：" + canShowAD());
        if (showAd) {
            // 防抖点击
            if (System.currentTimeMillis() - sClickTime < 200) {
                return;
            }
            sClickTime = System.currentTimeMillis();

            // 延迟显示广告
            TaskExecutor.getInstance().schedule(() -> {
                // Checked again when the task runs because the activity may have finished during
                // the 250 ms delay.
                if (!BaseUiActivity.this.isFinishing()) {
                    // 持有弱引用，适当时候释放
                    if (mWeakDialog != null) {
                        mWeakDialog.clear();
                    }
                    mWeakDialog = new WeakReference<>(new AdHotSplashDialog(BaseUiActivity.this));
                    mWeakDialog.get().show();
                }
            }, 250L, TimeUnit.MILLISECONDS);
        }
        // Flags are cleared on every resume, whether or not an ad showed, so an old home press
        // never carries over to a later resume.
        isClickHome = false;
        mLastADTime = 0;
        isRecentApps = false;

    }


    @Override
    protected void onPause() {
        isResume = false;
        super.onPause();

        isRecentApps = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad dialog is dismissed as soon as the activity stops, so it never stays on screen
        // behind another activity.
        if (mWeakDialog != null) {
            AdHotSplashDialog dialog = mWeakDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            mWeakDialog.clear();
        }
    }


    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                LogUtil.loge("dev_b", "reason:" + reason + ",isRecentApps:" + isRecentApps);
                // Home and recent-apps reasons are handled the same way; any other reason is
                // ignored.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    EventBus.getDefault().post(new HomeKeyEvent());
                    isClickHome = true;
                    if (!isRecentApps) {
                        mLastADTime = System.currentTimeMillis();
                    }
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                    EventBus.getDefault().post(new HomeKeyEvent());
                    isClickHome = true;
                    if (!isRecentApps) {
                        mLastADTime = System.currentTimeMillis();
                    }
                }
            }
        }
    };

    private boolean canShowAD() {
        // True when more than mADInterval ms have passed since mLastADTime; with mLastADTime at 0
        // it is always true, which is why onResume also requires mLastADTime > 0.
        return System.currentTimeMillis() - mLastADTime > mADInterval;
    }

    private boolean existTimeSplashAd() {
        // The ad counts as configured when ADConfigs.showAD returns non-null for the time-splash
        // position.
        return ADConfigs.showAD(String.valueOf(ADConfigBean.POSITION_SPACE_TIME_SPLASH)) != null;
    }


    /**
     * Defaults to the simple class name; a subclass returning "book_reader" gets the home-key
     * receiver even without an ad configured.
     */
    protected String getActivityTag() {
        return getClass().getSimpleName();
    }

    /**
     * On API 21 and up the app is foreground when any process at foreground importance lists this
     * package; below that, the top activity of the first running task decides. A null or empty
     * list counts as background.
     */
    public static boolean isAppInBackground(final Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (Utils.isEmptyList(runningProcesses)) {
                return true;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo != null && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo == null || taskInfo.size() == 0) {
                return true;
            }
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo != null && componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }


    protected void uploadPageViewClick() {
        // Reports a page-view event with the current and source page parsed from the intent.
        AdPresenter.mobclickEvent("UM_Event_PageViewClick",
                "UM_Key_PageName", mobclickStaticsParams.getCurrentPage(),
                "UM_Key_SourcePage", mobclickStaticsParams.getSourcePage());
    }
}
