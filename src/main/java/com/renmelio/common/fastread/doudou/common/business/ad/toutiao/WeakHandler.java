/*
 * Delivers messages on the main thread to an IHandler that is held only weakly, so a pending
 * message does not keep that object alive.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用处理消息的对象，避免持有页面
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mRef;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the IHandler has been collected, messages are dropped without error. Callers must
        // keep their own strong reference for as long as they want callbacks.
        IHandler handler = mRef.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
