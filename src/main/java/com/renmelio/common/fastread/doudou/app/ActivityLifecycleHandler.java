/*
 * Keeps the shared ActivityMgr stack in step with activity creation and destruction. After each
 * resume or pause, it waits 500 ms on the main thread and then reads the stack's current top
 * activity, so the check sees the stack as it stands after that interval rather than at the
 * callback. From that check it posts a MuiscEvent on the default EventBus: code 101 on the branch
 * logged as top visible, and 102 on the branch logged as not visible.
 */
package com.renmelio.common.fastread.doudou.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity;
import com.renmelio.common.fastread.doudou.common.event.MuiscEvent;
import com.renmelio.common.fastread.doudou.common.util.ActivityMgr;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityMgr.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AndroidSchedulers.mainThread().scheduleDirect(()->{
            checkTopActivityVisibility(activity);
        },500, TimeUnit.MILLISECONDS);
    }

    /**
     * Posts 101 when either the resumed activity or the current top is a BaseActivity, and 102
     * otherwise; with an empty stack nothing is posted. Example: a plain activity resumes while a
     * BaseActivity is still top, so 101 is sent.
     */
    private static void checkTopActivityVisibility(Activity activity) {
        Activity top = ActivityMgr.getInstance().currentActivity();
        if (top != null) {
            if ((activity instanceof BaseActivity) || top instanceof BaseActivity) {
                Log.e("LifecycleHandler","栈顶Activity可见");
                EventBus.getDefault().post(new MuiscEvent(101));
            } else {
                Log.e("LifecycleHandler","栈顶Activity不可见");
                EventBus.getDefault().post(new MuiscEvent(102));
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AndroidSchedulers.mainThread().scheduleDirect(()->{
            checkTopActivityHidden(activity);
        },500,TimeUnit.MILLISECONDS);
    }

    /**
     * Posts 102 only when the paused activity is still the top after the delay. The toString()
     * comparison matches two activities only if their strings are equal, which for the default
     * Object.toString means the same class and hash.
     */
    private static void checkTopActivityHidden(Activity activity) {
        Activity top = ActivityMgr.getInstance().currentActivity();
        if (top != null && TextUtils.equals(top.toString(), activity.toString())) {
            Log.e("LifecycleHandler","栈顶Activity不可见");
            EventBus.getDefault().post(new MuiscEvent(102));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityMgr.getInstance().removeActivity(activity);
    }
}
