// Stand-in for Getui's push client (com.igexin.sdk.PushManager), which can't be had. Getui runs the app's push service
// and intent service itself; so does this stand-in, on a device and under Robolectric alike (where startService only
// records the intent): initialize creates one instance of the push service class and, once registerPushIntentService
// has named it, of the intent service class (their public no-arg constructors), gives each the application context
// and calls onCreate and onStartCommand. It then hands the intent service, on the main looper, a client id made once
// per install and kept in the app's SharedPreferences, and a background thread asks the server replacement every
// second (push/pull?cid= under the app's "host" string resource) for the messages held for that client and hands each
// to onReceiveMessageData. setTag keeps the tags and reports success.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final long POLL_MILLIS = 1000;

    private Context app;
    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private PushService pushService;
    private GTIntentService intentService;
    private Poller poller;
    private Tag[] tags = new Tag[0];

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
        start(context);
    }

    public synchronized void initialize(Context context, Class<?> pushServiceClass) {
        this.pushServiceClass = pushServiceClass;
        start(context);
    }

    /** Keeps the tags; 0 is success. */
    public synchronized int setTag(Context context, Tag[] tags, String sn) {
        this.tags = tags == null ? new Tag[0] : tags;
        return 0;
    }

    private void start(Context context) {
        Context app = context.getApplicationContext();
        if (app != this.app) {
            // another application (a new run in the same process): start over
            if (poller != null) {
                poller.stopped = true;
            }
            this.app = app;
            pushService = null;
            intentService = null;
            poller = null;
        }
        if (pushServiceClass == null) {
            return;
        }
        if (pushService == null) {
            pushService = (PushService) startService(pushServiceClass);
        }
        if (intentServiceClass != null && intentService == null) {
            GTIntentService service = (GTIntentService) startService(intentServiceClass);
            intentService = service;
            String clientId = clientId();
            new Handler(Looper.getMainLooper()).post(() -> service.onReceiveClientId(service, clientId));
            poller = new Poller(host() + "push/pull?cid=" + encode(clientId), service);
            poller.start();
        }
    }

    private Service startService(Class<?> serviceClass) {
        Service service;
        try {
            service = (Service) serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + serviceClass, e);
        }
        if (service instanceof PushService) {
            ((PushService) service).attach(app);
        } else {
            ((GTIntentService) service).attach(app);
        }
        service.onCreate();
        service.onStartCommand(new Intent(app, serviceClass), 0, 1);
        return service;
    }

    /** The client id of this install. */
    private String clientId() {
        SharedPreferences prefs = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        return clientId;
    }

    private String host() {
        return app.getString(app.getResources().getIdentifier("host", "string", app.getPackageName()));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks the server replacement for the held messages and hands each to the intent service. */
    private static final class Poller extends Thread {
        private final String url;
        private final GTIntentService service;
        volatile boolean stopped;

        Poller(String url, GTIntentService service) {
            super("getui-poll");
            setDaemon(true);
            this.url = url;
            this.service = service;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    pull();
                } catch (Exception e) {
                    Log.d("PushManager", "pull: " + e);
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void pull() throws Exception {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = new URL(url).openStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            JSONArray messages = new JSONObject(body.toString("UTF-8")).getJSONArray("messages");
            Handler main = new Handler(Looper.getMainLooper());
            for (int i = 0; i < messages.length(); i++) {
                byte[] payload = messages.getString(i).getBytes(StandardCharsets.UTF_8);
                main.post(() -> {
                    if (!stopped) {
                        service.onReceiveMessageData(service, new GTTransmitMessage(payload));
                    }
                });
            }
        }
    }
}
