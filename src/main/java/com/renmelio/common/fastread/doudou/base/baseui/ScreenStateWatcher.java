/*
 * Turns the system screen-on, screen-off and user-present broadcasts into calls on one
 * ScreenStateCallback. register stores the callback and registers a receiver only if none exists
 * yet. unregister removes the receiver and drops the callback. A later register installs a new
 * receiver only after unregister.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听亮屏、灭屏、解锁
 */
public class ScreenStateWatcher {

    private final Context mContext;
    private ScreenStateCallback mCallback;
    private BroadcastReceiver mReceiver;

    public ScreenStateWatcher(Context context) {
        mContext = context;
    }

    public void register(ScreenStateCallback callback) {
        mCallback = callback;
        // A receiver is already registered, so only the callback is swapped; the new callback
        // takes effect without another registerReceiver call.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Ignores broadcasts that have no action, and broadcasts that arrive after
                // unregister has cleared the callback.
                if (mCallback == null || action == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    mCallback.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    mCallback.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    mCallback.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregister() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mCallback = null;
    }

    public interface ScreenStateCallback {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
