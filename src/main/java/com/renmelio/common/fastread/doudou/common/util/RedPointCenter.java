/*
 * Keeps the app's badge flags in one lazily created singleton and broadcasts every change. Each
 * refresh method sets one flag and posts a new RedPointEvent on the default EventBus. The event's
 * constructor copies all seven flags from the singleton, so subscribers get a snapshot of every
 * badge, not only the one that changed. Only the packed flag is also handed to MMKVDefaultManager.
 */
package com.renmelio.common.fastread.doudou.common.util;

import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:红点处理中心，任何地方需要对红点进行操作都对该类进行统一处理
 */
public class RedPointCenter {

    /**
     * These fields are public, but a direct write posts no event; subscribers learn of a change
     * only through the refresh methods.
     */
    public boolean hasSignRedPoint;
    public boolean hasTaskRedPoint;
    public boolean hasVersionRedPoint;
    public boolean hasFeedbackRedPoint;
    public boolean hasMsgRedPoint;
    public boolean hasGainRedPoint;
    public boolean hasPackedRedPoint;

    private RedPointCenter() {
    }

    /**
     * The holder class is initialised on the first getInstance call, which gives lazy creation
     * that the JVM makes thread-safe.
     */
    private static class SingleInstanceHolder {
        static RedPointCenter INSTANCE = new RedPointCenter();
    }

    public static RedPointCenter getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    public void refreshSignRedPoint(boolean hasSignRedPoint) {
        this.hasSignRedPoint = hasSignRedPoint;
        EventBus.getDefault().post(new RedPointEvent());
    }

    public void refreshTaskRedPoint(boolean hasTaskRedPoint) {
        this.hasTaskRedPoint = hasTaskRedPoint;
        EventBus.getDefault().post(new RedPointEvent());
    }

    public void refreshVersionRedPoint(boolean hasVersionRedPoint) {
        this.hasVersionRedPoint = hasVersionRedPoint;
        EventBus.getDefault().post(new RedPointEvent());
    }


    public void refreshFeedbackRedPoint(boolean hasFeedbackRedPoint) {
        this.hasFeedbackRedPoint = hasFeedbackRedPoint;
        EventBus.getDefault().post(new RedPointEvent());
    }

    public void refreshMsgPoint(boolean hasMsgPoint) {
        this.hasMsgRedPoint = hasMsgPoint;
        EventBus.getDefault().post(new RedPointEvent());
    }

    public void refreshGainRedPoint(boolean hasGainRedPoint) {
        this.hasGainRedPoint = hasGainRedPoint;
        EventBus.getDefault().post(new RedPointEvent());
    }

    public void refreshPackedRedPoint(boolean hasPackedRedPoint) {
        this.hasPackedRedPoint = hasPackedRedPoint;
        // The flag is handed to MMKVDefaultManager before the event is posted.
        MMKVDefaultManager.getInstance().setPackedRedPoint(hasPackedRedPoint);
        EventBus.getDefault().post(new RedPointEvent());
    }

    /**
     * Values are copied when the event is constructed, so later flag changes do not alter an event
     * that has already been posted.
     */
    public static class RedPointEvent {
        public boolean hasSignRedPoint;
        public boolean hasTaskRedPoint;
        public boolean hasVersionRedPoint;
        public boolean hasFeedBackRedPoint;
        public boolean hasGainRedPoint;
        public boolean hasMsgRedPoint;
        public boolean hasPackedRedPoint;

        public RedPointEvent() {
            hasSignRedPoint = RedPointCenter.getInstance().hasSignRedPoint;
            hasTaskRedPoint = RedPointCenter.getInstance().hasTaskRedPoint;
            hasVersionRedPoint = RedPointCenter.getInstance().hasVersionRedPoint;
            hasFeedBackRedPoint = RedPointCenter.getInstance().hasFeedbackRedPoint;
            hasGainRedPoint = RedPointCenter.getInstance().hasGainRedPoint;
            hasMsgRedPoint = RedPointCenter.getInstance().hasMsgRedPoint;
            hasPackedRedPoint = RedPointCenter.getInstance().hasPackedRedPoint;
        }
    }

}
