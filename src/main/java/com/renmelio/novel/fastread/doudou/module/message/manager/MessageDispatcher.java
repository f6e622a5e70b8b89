/*
 * Fans incoming push messages out to registered handlers. Each dispatched message is saved to the
 * current user's store on a pool thread, sets the red-point flag and raises the unread count, and
 * is then delivered to every listener on the main thread. Listeners live in one list on a lazily
 * created singleton.
 */
package com.renmelio.novel.fastread.doudou.module.message.manager;

import android.util.Log;

import com.renmelio.common.fastread.doudou.common.business.commonbean.MessageBean;
import com.renmelio.common.fastread.doudou.common.business.interfaces.IDisposeMessage;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.util.ThreadPoolUtil;
import com.renmelio.novel.fastread.doudou.module.message.push.MessageStore;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageDispatcher {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile MessageDispatcher instance;
    /**
     * Registration order is delivery order, and addListener keeps entries unique.
     */
    private List<IDisposeMessage> listeners;

    private MessageDispatcher() {
        listeners = new ArrayList<>();
    }

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Null and already registered listeners are ignored, so registering the same listener twice
     * still gives one delivery per message.
     */
    public void addListener(IDisposeMessage listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(IDisposeMessage listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void dispatch(MessageBean message) {
        // The database write runs off the caller's thread and may finish before or after listeners
        // are notified.
        ThreadPoolUtil.getInstance().addSingleTask(() -> {
            saveToStore(message);
        });
        MMKVUserManager.getInstance().setShowMsgRedPointFlag(true);
        // The flag and counter change once per message, before any listener runs.
        MMKVUserManager.getInstance().increaseUnreadMsgCount();
        Log.e("GTIntentService", "handle mIDisposeMessages.size()" + listeners.size());
        // Listeners always run on the main thread, whichever thread called dispatch.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            notifyListeners(message);
        });
    }

    private static void saveToStore(MessageBean message) {
        // A new store is built for each message, keyed by the user id read at save time.
        MessageStore messageStore = new MessageStore(UserUtils.getUserId());
        messageStore.save(message);
    }

    private void notifyListeners(MessageBean message) {
        for (int i = 0; i < listeners.size(); i++) {
            IDisposeMessage listener = listeners.get(i);
            listener.diposeMessage(message);
        }
    }

    public boolean hasUnreadMsg() {
        return MMKVUserManager.getInstance().getUnreadMsgCount() > 0;
    }
}
