/*
 * Handles Firebase Cloud Messaging callbacks: a new token is passed to AppInitializer, and each
 * incoming message pings the home image handler, posts a system notification that opens
 * MainActivity, and then turns gate-access data into preference updates and in-app broadcasts.
 * showNotification takes the title and body from the notification payload, or otherwise from the
 * "title" and "content" data keys. Data carrying accessGateType is rebuilt into entry or exit
 * result text for each card type and broadcast to HomeFragment, along with two refresh broadcasts.
 * Arrears data and one fixed message text get their own broadcasts, and every message ends with an
 * app widget update broadcast.
 */
package com.galdetia.doraemon.service.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bookfastpos.kidsislandtw.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galdetia.doraemon.MainActivity;

import app.config.AppConfig;
import app.home.HomeFragment;
import startup.AppInitializer;
import app.passcard3.QRBitmapFragment;
import app.util.DateHelper;
import app.util.LogHelper;
import app.util.PrefsUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class FCMMessagingService extends FirebaseMessagingService {

    // Receives a new FCM token
    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        LogHelper.logDebug("FCM_FirebaseMessagingService", "[NEW][ FCM TOKEN ] : " + token);

        // The token is only logged and handed on; this service keeps no copy of it.
        AppInitializer.getInstance().updateToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d("FCM_FirebaseMessagingService", "From: " + remoteMessage.getFrom());

        // Only messages with a data payload ping the handler, so notification-only messages skip
        // this step.
        if (remoteMessage.getData().size() > 0)
        {
            Log.d("FCM_FirebaseMessagingService", "[@] Message data payload: " + remoteMessage.getData());
            //if a message receives with data, notify the handler
            try
            {
                // The static handler is reached directly; if it is null or throws, the catch only
                // logs and processing still continues to showNotification.
                HomeFragment.imageHandler.sendEmptyMessage(201);
            }
            catch(Exception ex)
            {
                Log.e("FCM_FirebaseMessagingService", "[@] EXCEPTION : " + ex.getMessage().toString());
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FCM_FirebaseMessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // This runs for every message, whatever payload it carries.
        showNotification(this, remoteMessage);
    }

    private void showNotification(Context context, RemoteMessage rm)
    {
        if (rm.getData().size() > 0) { Log.d("FCM_FirebaseMessagingService", "Message data payload: " + rm.getData()); }
        if (rm.getNotification() != null) { Log.d("FCM_FirebaseMessagingService", "Message Notification Body: " + rm.getNotification().getBody()); }

        Intent intent = new Intent(context, MainActivity.class);

        //extra data
        if (rm.getData().size() > 0)
        {
            // RemoteMessage is Parcelable, so the whole message travels to MainActivity under the
            // "MainActivity" extra key.
            intent.putExtra("MainActivity", rm);
        }

        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, which FLAG_IMMUTABLE does;
        // older versions use FLAG_ONE_SHOT so it fires once. The request code is the current time
        // cut to an int, which keeps each message's intent from matching an earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // The builder and the channel created below must share this id, or the notification has no
        // channel to post to.
        String channelId = "my_channel_01";
        String tempTitle = null;
        String tempBody = null;
        // The notification payload wins; either source may still yield null title or body, which
        // the builder accepts.
        if(rm.getNotification() != null)
        {
            tempTitle = rm.getNotification().getTitle();
            tempBody = rm.getNotification().getBody();
        }
        else
        {
            tempTitle = rm.getData().get("title");
            tempBody = rm.getData().get("content");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.fitness)
                .setContentTitle(tempTitle)
                .setContentText(tempBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not reset its importance or other
        // settings that the user controls.
        NotificationChannel channel = new NotificationChannel(channelId,
                "Simplified Coding Notification",
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("www.simplifiedcoding.net");
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        manager.createNotificationChannel(channel);
        // The time-based id gives each message its own notification rather than replacing the
        // previous one.
        manager.notify((int)System.currentTimeMillis(), builder.build());

        for (String key : rm.getData().keySet())
        {
            LogHelper.logError("FCM_FirebaseMessagingService", "-> [FCM] " + key + " : " + rm.getData().get(key).toString());
        }

        // Detection works on the map's text form, for example "{accessGateType=course,
        // accessDirection=entry}" contains "accessGateType=".
        if(rm.getData().toString().contains("accessGateType="))
        {
            // In passive QR mode, a course-card entry stores the current time under
            // CourseCard_entryTime and a course-card exit clears it to "".
            if(AppConfig.usePasscardQrPassive == true)
            {
                if(rm.getData().get("accessGateType").equals("course"))
                {
                    String accessDirection = rm.getData().get("accessDirection");
                    if(accessDirection.equals("entry"))
                    {
                        PrefsUtils.putValue(getBaseContext(), "CourseCard_entryTime", DateHelper.getNowDateTime(), "string");
                    }
                    else if(accessDirection.equals("exit"))
                    {
                        PrefsUtils.putValue(getBaseContext(), "CourseCard_entryTime", "", "string");
                    }
                }
            }

            // Whatever the mode, an exit also clears the entry time when the recNoCardExist
            // preference reads "true"; Boolean.valueOf ignores case and gives false for any other
            // text.
            if(rm.getData().get("accessDirection").equals("exit"))
            {
                String recNoCardExist = PrefsUtils.getValue(getBaseContext(), "recNoCardExist", "string");
                if(TextUtils.isEmpty(recNoCardExist) == false)
                {
                    if ((Boolean.valueOf(recNoCardExist)))
                    {
                        PrefsUtils.putValue(getBaseContext(), "CourseCard_entryTime", "", "string");
                    }
                }
            }

            //===
            String title = tempTitle;
            String content = rm.getData().get("content");
            String cardType = rm.getData().get("accessGateType");
            String direction = rm.getData().get("accessDirection");
            String time = rm.getData().get("entryTime");
            String exitTime = rm.getData().get("exitTime");
            String stayTime = rm.getData().get("duration");
            String price = rm.getData().get("quantityOverdueAmt");
            String pointUsing = rm.getData().get("countingCurrentUsing");
            String toPage = rm.getData().get("toPage");
            String PasscardID = rm.getData().get("passcardId");

            String quantityOverdueCount = rm.getData().get("quantityOverdueCount");

            String addhoursDate = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));

            // A direction other than entry or exit sends neither result broadcast, but the two
            // refresh broadcasts below are still sent.
            if(direction.equals("entry"))
            {
                title = context.getString(R.string.entry_success);
                if(cardType.equals("unlimited"))
                {
                    String cardName = rm.getData().get("passcardName");
                    String entryDate = time.replace("-", "/");
                    // Dashes become slashes, and splitting on ":" keeps only the hour and minute
                    // parts, so a time ending in 10:30:45 is shown ending in 10:30.
                    String updateEntryDateStr = entryDate.split(":")[0] + ":"  + entryDate.split(":")[1];
                    String endDate = rm.getData().get("endTime").replace("-", "/");
                    content = String.format(context.getString(R.string.response_use2), cardName, endDate)
                            + "\n" + String.format(context.getString(R.string.response_entry), updateEntryDateStr);
                }
                else if(cardType.equals("time"))
                {
                    String updateEntryDateStr = time.replace("-", "/");
                    String remain = rm.getData().get("countingAmount");
                    content = String.format(context.getString(R.string.response_remain2), remain)
                            + "\n" + String.format(context.getString(R.string.response_entry), updateEntryDateStr);
                }
                else if(cardType.equals("course"))
                {
                    String coursename = rm.getData().get("courseName");
                    String entryDate = time.replace("-", "/");
                    content = String.format(context.getString(R.string.response_use), coursename)
                            + "\n" + String.format(context.getString(R.string.response_entry), entryDate);
                }
                else if(cardType.equals("count"))
                {
                    // Count cards show the server's content unchanged and keep the entry time in
                    // passcard_entryTime.
                    title = getString(R.string.txt_details_of_this_entry);
                    content = rm.getData().get("content");

                    PrefsUtils.putValue(context, "passcard_entryTime", time, "string");
                }

                //===
                //BroadcastMessage to HomeFragment
                Intent mIntent = new Intent(HomeFragment.ACTION_SHOW_ENTRY_RESULT);
                // Limiting the broadcast to this package means only this app's receivers get it.
                mIntent.setPackage(getPackageName());

                mIntent.putExtra("cardType", cardType);
                mIntent.putExtra("title", title);
                mIntent.putExtra("content", content);

                mIntent.putExtra("entryTime", time);

                getBaseContext().sendBroadcast(mIntent);
            }
            else if(direction.equals("exit"))
            {
                title = context.getString(R.string.exit_success);
                if(cardType.equals("unlimited"))
                {
                    String durationTime = rm.getData().get("duration");
                    content = String.format(context.getString(R.string.response_stay), durationTime);
                }
                else if(cardType.equals("time"))
                {
                    String durationTime = rm.getData().get("duration");
                    String countingCurrentUsing = rm.getData().get("countingCurrentUsing");
                    String countingAmount = rm.getData().get("countingAmount");

                    content = String.format(context.getString(R.string.response_stay), durationTime)
                            + "\n" + String.format(context.getString(R.string.response_point), countingCurrentUsing)
                            + "\n" + String.format(context.getString(R.string.response_remain), countingAmount);
                }
                else if(cardType.equals("course"))
                {
                    // A course-card exit shows only the exit text, with an empty title.
                    content = context.getString(R.string.exit_success);
                    title = "";
                }
                else if(cardType.equals("count"))
                {
                    title = getString(R.string.txt_details_of_this_exit);
                    content = rm.getData().get("content");
                }

                //===
                //卡結帳を表示する
                //BroadcastMessage to HomeFragment
                Intent mIntent = new Intent(HomeFragment.ACTION_SHOW_EXIT_RESULT);
                mIntent.setPackage(getPackageName());

                mIntent.putExtra("cardType", cardType);
                mIntent.putExtra("title", title);
                mIntent.putExtra("content", content);

                // Unlike entry, the exit broadcast carries the billing fields: card id, exit time,
                // duration, points used, overdue count and overdue amount.
                mIntent.putExtra("passcardId", PasscardID);

                mIntent.putExtra("exitTime", exitTime);

                mIntent.putExtra("duration", stayTime);
                mIntent.putExtra("countingCurrentUsing", pointUsing);
                mIntent.putExtra("quantityOverdueCount", quantityOverdueCount);//離場計費次數
                mIntent.putExtra("quantityOverdueAmt", price);//總金額（待付款）

                getBaseContext().sendBroadcast(mIntent);
            }

            //===
            //BroadcastMessage to HomeFragment
            Intent mIntent2 = new Intent(HomeFragment.ACTION_SET_TIME_CARD_INFO);
            // Both refresh broadcasts go out for every gate-access message, whichever direction it
            // has.
            mIntent2.setPackage(getPackageName());
            getBaseContext().sendBroadcast(mIntent2);

            //BroadcastMessage to HomeFragment
            //for refresh passcard info
            Intent mIntent3 = new Intent(HomeFragment.ACTION_REFRESH_MY_PASSCARD);
            mIntent3.setPackage(getPackageName());
            getBaseContext().sendBroadcast(mIntent3);
        }
        else if(rm.getData().toString().contains("arrearsAmount"))
        {
            String title = "";
            String content = "";
            String direction = rm.getData().get("accessDirection");
            String arrearsAmount = rm.getData().get("arrearsAmount");

            if(direction.equals("entry"))
            {
                title = context.getString(R.string.err_title_710018_entry);
                content = String.format(context.getString(R.string.err_msg_710018_entry_for_fcm), arrearsAmount);
            }
            else if(direction.equals("exit"))
            {
                title = context.getString(R.string.err_title_710018_exit);
                content = String.format(context.getString(R.string.err_msg_710018_exit_for_fcm), arrearsAmount);
            }

            //BroadcastMessage to HomeFragment
            Intent mIntent = new Intent(HomeFragment.ACTION_SHOW_ARREARS_RESULT);
            mIntent.setPackage(getPackageName());

            mIntent.putExtra("title", title);
            mIntent.putExtra("content", content);

            getBaseContext().sendBroadcast(mIntent);
        }
        else if(rm.getData().toString().contains("您已超過付款後的 10 分鐘離場寬限時間，需補繳一次費用，請至櫃檯繳費離場。"))
        {
            // When the data text contains that fixed message anywhere, the QR bitmap screen is
            // told to close.
            Intent mIntent = new Intent(QRBitmapFragment.ACTION_CLOSE_BITMAP_WHEN_COUNT_OVER_TEN_MINUTE);
            mIntent.setPackage(getPackageName());
            getBaseContext().sendBroadcast(mIntent);
        }

        // This broadcast has no package limit, so any receiver registered for the widget-update
        // action can receive it.
        Intent intentUpdateShortcut = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        getBaseContext().sendBroadcast(intentUpdateShortcut);//消息廣播
    }
}
