/*
 * Receives the alarm broadcast scheduled by GameExtManager.setNotification and turns it into a
 * status-bar notification. Each broadcast first makes sure the channel exists. It then reads the
 * id, title, message and activity class name from the extras and posts a notification whose tap
 * opens that activity.
 */
package com.dradaza;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class NotifyReceiver extends BroadcastReceiver {
    /**
     * Every notification posted here uses this one channel id.
     */
    static final String ChannelId = "channel_1";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on every broadcast, because from API 26 a channel must exist before a notification
        // can be posted on it.
        createNotificationChannel(context, ChannelId, "游戏提醒", "发推送通知游戏中料理的销售情况。");
        // This is the value setNotification stored as "tag", defaulting to 0. It serves as both
        // the notification id and the request code, so a later alarm with the same id replaces the
        // shown notification and its tap intent.
        int notificationId = intent.getIntExtra("tag", 0);
        String msg = intent.getStringExtra("message");
        String title = intent.getStringExtra("title");
        final String activity_id = intent.getStringExtra("activity_id");
        try {
            // With no activity name, nothing is shown. An unknown class name ends in the swallowed
            // ClassNotFoundException below, which also shows nothing.
            if (TextUtils.isEmpty(activity_id))
                return;

            // get intent of actvitiy id
            Class<?> targetClass = Class.forName(activity_id);
            Intent targetIntent = new Intent(context, targetClass);
            // If the activity already runs in the task, CLEAR_TOP closes the activities above it
            // instead of stacking another copy.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification noti = new NotificationCompat.Builder(context, ChannelId)
                    .setSmallIcon(R.drawable.gw_stat_icon)  //设置通知小ICON
                    .setContentTitle(title).setContentText(msg)
                    .setContentIntent(pendingIntent).setAutoCancel(true).build();

            //在Flags中添加该常量后，点击后同时操作标题栏的删除和响应
            noti.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(notificationId, noti);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Does nothing below API 26. The channel gets low importance, vibration, blue lights and
     * public lock-screen visibility.
     */
    public void createNotificationChannel(Context context, String channelId, String
            channelName, String channelDescription) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            channel.setDescription(channelDescription);
            channel.enableVibration(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
