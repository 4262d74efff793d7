/*
 * Keeps a foreground service running with a notification that opens MainActivity, plus an idle
 * worker thread. onStartCommand sets the running flag, builds the notification after creating its
 * channel, enters the foreground and starts run on a new thread. onDestroy clears the flag so
 * run's loop stops.
 */
package com.galdetia.doraemon.service.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

public class WidgetService extends Service implements Runnable {
    private boolean running = false;
    private Notification buildNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The channel must exist before the notification is posted, because the builder refers to
        // it by the same "WidgetService" id.
        createNotificationChannel2();

        return new NotificationCompat.Builder(this, "WidgetService")
                .setContentTitle("Widget Foreground Service")
                .setContentText("Service is running")
                .setSmallIcon(R.drawable.ic_widget_notification)//small icon
                .setContentIntent(pendingIntent)
                .build();
    }
    private void createNotificationChannel2() {
        NotificationChannel serviceChannel = new NotificationChannel(
                "WidgetService",
                "Widget Foreground Service",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        serviceChannel.setDescription("Foreground service for widget click");

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(serviceChannel);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command enters the foreground and spawns the thread. Later ones
        // just return, so no extra threads pile up.
        if (!running) {
            running = true;
            startForeground(123, buildNotification());
            new Thread(this).start();
        }
        return START_STICKY;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public void run() {
        // Wakes once per second to recheck the flag, so the thread ends within about a second of
        // onDestroy. An interrupt is printed and the loop continues.
        while(running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
