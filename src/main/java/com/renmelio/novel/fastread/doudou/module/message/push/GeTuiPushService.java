/*
 * Push SDK service subclass that only adds log lines to onCreate and onStartCommand and otherwise
 * behaves like its base class.
 */
package com.renmelio.novel.fastread.doudou.module.message.push;

import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("GTIntentService", "onReceiveServicePid -> GeTuiPushService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("GTIntentService", "onReceiveServicePid -> GeTuiPushService onStartCommand");
        // The base class result is returned unchanged, keeping the SDK's own restart policy.
        return super.onStartCommand(intent, flags, startId);
    }
}
