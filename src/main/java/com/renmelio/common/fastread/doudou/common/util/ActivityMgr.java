/*
 * A process-wide singleton list of activities, in the order they were added; the last entry counts
 * as the top of the stack. Callers must call addActivity and removeActivity themselves, or
 * finished activities stay in the list. All access goes through methods synchronized on the one
 * instance; peek gets the same lock through currentActivity.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建的 Activity 栈（由 ActivityLifecycleHandler 维护）
 */
public class ActivityMgr {
    private static final ActivityMgr sInstance = new ActivityMgr();
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityMgr() {
    }

    public static ActivityMgr getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** 栈顶的 Activity */
    public synchronized Activity currentActivity() {
        // Returns null when the list is empty.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** activity 是栈中唯一未关闭的页面 */
    public synchronized boolean isLast(Activity activity) {
        // Returns true when every other entry is the given activity or is already finishing. An
        // empty list also gives true, and the given activity need not be in the list.
        for (Activity other : mActivities) {
            if (other != activity && !other.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public Activity peek() {
        return currentActivity();
    }

    public synchronized void finishAllActivity() {
        // Walks over a copy, so a removal from the list during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /** 关闭 cls 类型的其他实例，保留 activity 与栈中其余页面 */
    public synchronized void finishOther(Class<?> cls, Activity activity) {
        for (Activity other : new ArrayList<>(mActivities)) {
            // isInstance also matches subclasses of cls.
            if (other != activity && cls.isInstance(other)) {
                other.finish();
            }
        }
    }
}
