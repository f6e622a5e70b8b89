/*
 * Receives callbacks from the push SDK and turns transparent payloads into app messages.
 * onReceiveMessageData parses the payload JSON into a MessageBean and branches on show_type: type
 * 0 goes to MessageDispatcher for storage and in-app delivery, and type 1 becomes a system
 * notification built by showNotification. The client id the SDK reports is saved for the user.
 * Notifications share one channel id and take their ids from a static counter.
 */
package com.renmelio.novel.fastread.doudou.module.message.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.commonbean.MessageBean;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.util.JsonUtils;
import com.renmelio.novel.fastread.doudou.R;
import com.renmelio.novel.fastread.doudou.module.message.manager.MessageDispatcher;

import java.util.Iterator;
import java.util.Set;

/**
 * onReceiveMessageData：接收消息数据，通过该回调处理消息内容。
 * onReceiveClientId：获取Clientid，通过该回调处理CID。
 * onReceiveOnlineState：CID离线上线状态。
 * onReceiveCommandResult：各种事件处理回执。
 * onNotificationMessageArrived：通知到达回调。
 * onNotificationMessageClicked：通知点击回调。
 */
public class GeTuiIntentService extends GTIntentService {

    public GeTuiIntentService() {
        Log.e("GTIntentService", "onReceiveServicePid -> init");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("GTIntentService", "onReceiveServicePid -> onCreate");
    }

    /**
     * Only adds a log line; the base class return value is passed through so the SDK's restart
     * behaviour is unchanged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("GTIntentService", "onReceiveServicePid -> onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid -> pid = " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (msg == null) {
            return;
        }

        // The payload bytes are decoded with the platform default charset, which is UTF-8 on
        // Android.
        String payload = new String(msg.getPayload());
        Log.e("GTIntentService", "onReceiveMessageData -> Payload = " + payload);
        MessageBean message = JsonUtils.json2BeanByFastJson(payload, MessageBean.class);
        Log.e("GTIntentService", " msg: " + message);
        // When parsing yields null, the message is dropped without notice.
        if (message != null) {
            // show_type values other than 0 and 1 are parsed but not acted on.
            if (message.show_type == 0) {
                Log.e("GTIntentService", "show_type 0:" + message.show_type);
                //防止个推回调的消息createTime 为0
                if (message.createtime == 0) {
                    // createtime is in seconds, so the fallback divides the current milliseconds
                    // by 1000; for example, 5,000 ms becomes 5. The store's month pruning reads
                    // this value as seconds.
                    message.createtime = System.currentTimeMillis() / 1000;
                }
                MessageDispatcher.getInstance().dispatch(message);
            } else if (message.show_type == 1) {
                //通知
                Log.e("GTIntentService", "show_type 1:" + message.show_type);
                // Notification-type messages are not stored and do not touch the unread count.
                showNotification(context, message);
            }

        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientId);
        // Stores the SDK-assigned client id through UserUtils on every report.
        UserUtils.savePushGuid(clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("GTIntentService", "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        if (msg == null) {
            return;
        }
        Log.e("GTIntentService", "onNotificationMessageArrived -> msg = ");

        String title = msg.getTitle();
        String content = msg.getContent();
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.e("GTIntentService", "onNotificationMessageClicked -> msg = ");
    }

    /**
     * Posts a system notification whose tap opens jump_url, or the splash route when jump_url is
     * empty. Nothing is posted if jump_url parses to an opaque URI.
     */
    public void showNotification(Context context, MessageBean messageBean) {
        Log.e("GTIntentService", "show_type 1: donotification" + messageBean.show_type);
        if (messageBean == null) {
            return;
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(messageBean.jump_url)) {
            Uri uri = Uri.parse(messageBean.jump_url);
            // Opaque URIs such as "a:b" have no hierarchical part, and getQueryParameterNames
            // throws on them, so they are rejected before that call.
            if (uri == null || uri.isOpaque()) {
                return;
            }
            intent = new Intent(Intent.ACTION_VIEW, uri);
            Set<String> keys = uri.getQueryParameterNames();
            if (keys != null && keys.size() > 0) {
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        intent.putExtra(key, uri.getQueryParameter(key));
                    }
                }
            }
        } else {
            // Fallback target when the message carries no jump_url.
            Uri uri = Uri.parse("client://renmelio/splash");
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // Limits resolution of this implicit VIEW intent to activities of this app's own package.
        intent.setPackage(Xutils.getContext().getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 on. The id "message" also serves as the channel
            // name, and creating a channel whose id already exists does not add a second one.
            createChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The post-increment gives 1, 2, 3 and so on within a process. Using it as both request
        // code and notification id keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
        // not overwrite the extras of an earlier notification. The counter restarts after a
        // process restart.
        int notifyId = notificationId++;
        //设置属性
        PendingIntent pi = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification when tapped, and not being ongoing lets the user
        // swipe it away.
        Notification notification = new NotificationCompat.Builder(Xutils.getContext(), channelId)
                .setContentTitle(messageBean.title)
                .setContentText(messageBean.content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.push_small)
                .setLargeIcon(BitmapFactory.decodeResource(Xutils.getContext().getResources(), R.drawable.push))
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(pi)
                .build();
        //发送系统通知
        assert notificationManager != null;
        // Any failure to post is caught and ignored, so the callback returns normally.
        try {
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Shared by every notification and also used as the channel's display name.
     */
    public static String channelId = "message";
    /**
     * Static, so it is shared across instances and starts at 1 in each process.
     */
    static int notificationId = 1;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) Xutils.getContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
}
