/*
 * Object exposed to page JavaScript: each @JavascriptInterface method can be called from the page
 * and runs on a WebView background thread rather than the UI thread. It links the page to the host
 * activity and app state. It routes navigation through UrlRouter, closes or backs out of the
 * activity, and returns user, device, channel and version identifiers. It also posts EventBus
 * events for other screens to handle and reports bar heights for the page's layout. Calls that
 * must run on the UI thread, such as the back press and the service dialog, are posted through
 * runOnUiThread.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter;
import com.renmelio.common.fastread.doudou.common.business.event.SelectCityEvent;
import com.renmelio.common.fastread.doudou.common.business.event.TaskEvent;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.business.routerservice.IPersonService;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.urlrouter.UrlRouter;
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.ToastUtil;
import com.renmelio.common.fastread.doudou.common.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {

    private Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void jump(String targetUrl) {
        // Calls arriving after the activity began finishing are ignored.
        if (activity.isFinishing()) return;

        LogUtil.logd("dev_a","url="+targetUrl);
        UrlRouter.from(activity).jump(targetUrl);
    }


    /**
     * 关闭当前 Activity
     */
    @JavascriptInterface
    public void exit() {
        if (activity.isFinishing()) return;

        activity.finish();
    }

    /**
     * app获取自己后台的userId
     */
    @JavascriptInterface
    public String getUserId() {
        return UserUtils.getUserId();
    }

    /**
     * app获取用户的登录状态
     */
    @JavascriptInterface
    public String getUserLoginState() {
        return String.valueOf(MMKVUserManager.getInstance().getLoginState());
    }

    /**
     * 刷新个人中心数据
     */
    @JavascriptInterface
    public void refreshPersonCenter() {
        EventBus.getDefault().post(new TaskEvent());
    }

    /**
     * app 获取刘海屏高度
     */
    @JavascriptInterface
    public int getNotchHeight() {
        // When the stored notch height is 0, the status bar height is used instead; either value
        // is scaled by 0.6, so 80 px becomes 48.
        if ( MMKVDefaultManager.getInstance().getActualNotchHeight() == 0) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
            return (int) (statusBarHeight * 0.6f);
        }

        int actualNotchHeight =  MMKVDefaultManager.getInstance().getActualNotchHeight();
        return (int) (actualNotchHeight * 0.6f);
    }

    /**
     * app 获取状态栏高度
     */
    @JavascriptInterface
    public int getStatusHeight() {
        // Uses the application context instead of the activity; same 0.6 scaling with int
        // truncation, so 75 px gives 45.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(Xutils.getContext());
        return (int) (statusBarHeight * 0.6f);
    }

    @JavascriptInterface
    public void launchWeChat() {
        try {
            // Starts another app's launcher activity by explicit component in a new task; if that
            // app is absent, ActivityNotFoundException is caught and a toast asks the user to
            // install it.
            Intent mIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setComponent(cmp);
            activity.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage("检查到您手机没有安装微信，请安装后使用该功能.");
        }
    }

    @JavascriptInterface
    public void jumpCustomServiceDialog(){
        // The service is looked up twice: here to skip when no implementation is registered, then
        // again on the UI thread, where the dialog is shown.
        if (ARouter.getInstance().navigation(IPersonService.class) != null) {
            activity.runOnUiThread(() -> ARouter.getInstance().navigation(IPersonService.class).showCustomServiceDialog(activity));
        }
    }

    @JavascriptInterface
    public String getAppId(){
        return Xutils.getContext().getResources().getString(R.string.app_id);
    }

    @JavascriptInterface
    public String getChannelId(){
        return UserUtils.getChannelId();
    }

    @JavascriptInterface
    public String getVersionName(){
        return Utils.getVersionName(Xutils.getContext());
    }

    @JavascriptInterface
    public void backToNative(){
        // Posted to the UI thread because onBackPressed must run there, while bridge calls arrive
        // on a background thread.
        activity.runOnUiThread(activity::onBackPressed);
    }

    @JavascriptInterface
    public String getDeviceId() {
        return UserUtils.getDeviceId();

    }

    @JavascriptInterface
    public void touTiaoEvent(String eventName,String...eventParamsWithK) {
        // Passes the event name and any parameters straight to AdPresenter.
        AdPresenter.touTiaoEvent(eventName,eventParamsWithK);
    }

    /**
     * 调起城市切换
     */
    @JavascriptInterface
    public void selectCity(){
        // Only posts SelectCityEvent; whichever subscriber handles it opens the city picker.
        EventBus.getDefault().post(new SelectCityEvent());
    }

    @JavascriptInterface
    public int collectChips() {
        return 0;
    }

    /**
     * 活动支付
     */
    @JavascriptInterface
    public void activityPay(String orderId, int payType){
        // The two-argument form delegates with payChannel 2.
        activityPay(orderId, payType,2);
    }

    /**
     * 活动支付
     */
    @JavascriptInterface
    public void activityPay(String orderId, int payType,int payChannel){

    }

    /**
     * 活动分享
     */
    @JavascriptInterface
    public void activityShare(String type,int cardType){

    }
    @JavascriptInterface
    public void activityCardShare(String type, String cardId) {
    }
}
