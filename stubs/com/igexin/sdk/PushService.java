// Stand-in for Getui's push service, com.igexin.sdk.PushService: the app's subclass is created and started by the
// stand-in PushManager (see there); it binds nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    /** Gives the instance the PushManager made its context, as the system does for a started service. */
    void attach(Context base) {
        attachBaseContext(base);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
