/*
 * Posts a notification meant to show a badge count on Xiaomi launchers. It gets the notification
 * service and, on Android O and later, creates a badge-enabled channel. It then builds a
 * notification that opens a deep-link intent in this app, tries reflection to set a Xiaomi message
 * count, and posts it. The channel id "badge" must match the one given to the builder, or on O and
 * later the notification would not use that channel.
 */
package com.renmelio.common.fastread.doudou.common.badge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renmelio.common.fastread.doudou.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

public class BadgeNumberManagerXiaoMi {

    /**
     * 针对小米手机，自定义角标展示数量。
     */
    public static void setBadgeNumber(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without the notification service, nothing is posted.
        if (manager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 判断手机SDK 版本号

            String mChannelId = "badge";
            String mChannelName = "badge";

            NotificationChannel notificationChannel = new NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            manager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse("client://renmelio/main"));
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(context, "badge")
                .setContentTitle(context.getResources().getString(R.string.app_name))//设置通知标题
                .setContentText("您有" + count + "条未读消息")// 设置通知内容
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setSmallIcon(R.mipmap.logo)//设置通知小ICON
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setChannelId("badge")// 无论什么版本都设置
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .build();

        // 通过反射设置小米通知的角标数量
        try {
            // If the Notification class lacks the extraNotification field or its setMessageCount
            // method, the lookup throws. The exception is only printed, and the notification is
            // still posted with setNumber as its count.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A Random seeded with a fixed 1000 gives the same first nextInt on every call. Each call
        // therefore posts with the same id and replaces the previous badge notification.
        Random random = new Random(1000);
        int notificationId = random.nextInt();
        manager.notify(notificationId, notification);
    }


}
