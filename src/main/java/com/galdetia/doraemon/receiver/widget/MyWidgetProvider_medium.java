/*
 * Drives the medium home-screen widget. It reads login state, the passcard flags, two stored
 * course bookings and the theme color from preferences, then binds them and the click targets into
 * the widget_medium layout for each placed instance. onUpdate and onReceive bind in the same
 * order: click intents, logo, entry and booking buttons, booking list, then updateAppWidget.
 * Button taps return to onReceive as broadcasts with custom actions, which open MainActivity and,
 * after a short delay, send a broadcast named by a HomeFragment constant. onEnabled and onDisabled
 * pair a BOOT_COMPLETED registration on the application context.
 */
package com.galdetia.doraemon.receiver.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import app.home.HomeFragment;

import app.util.LogHelper;
import app.util.PrefsUtils;

public class MyWidgetProvider_medium extends AppWidgetProvider {

    /**
     * Renders a drawable into a fixed 50 x 50 pixel ARGB bitmap, so a shape built in code can be
     * passed through setImageViewBitmap. The size is in raw pixels, not dp, so it is not adjusted
     * for screen density.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        int width = 50;
        int height = 50;

        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);

        // A Drawable starts with empty bounds, so the bounds are set to the whole canvas to make
        // the shape fill the bitmap.
        drawable.setBounds(
                0,
                0,
                canvas.getWidth(),
                canvas.getHeight()
        );

        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Resizes to a target width and keeps the aspect ratio by rounding the height with the same
     * scale. For example, an 800 x 300 bitmap scaled to 400 gives a scale of 0.5 and a height of
     * 150. Filtering is on for smoother output.
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap, int targetWidth) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // 計算縮放比例
        float scale = (float) targetWidth / originalWidth;
        int targetHeight = Math.round(originalHeight * scale);

        // 創建縮放後的 Bitmap
        return Bitmap.createScaledBitmap(originalBitmap, targetWidth, targetHeight, true);
    }

    /**
     * Attaches the five click targets for one widget instance. Request codes are appWidgetId * 100
     * plus 1 to 5, so widget 7 uses 701 to 705; because the offsets stay under 100, the codes of
     * neighbouring ids do not overlap. FLAG_UPDATE_CURRENT lets a later bind replace a matching
     * PendingIntent, and FLAG_IMMUTABLE stops the holder from filling in or changing the intent.
     */
    private void bindClickIntents(Context context, int appWidgetId, RemoteViews remoteViews) {
        int requestCode = appWidgetId * 100;

        // 點擊小工具 → 開啟 App
        Intent launchIntent = new Intent(context, MainActivity.class);
        PendingIntent launchPendingIntent = PendingIntent.getActivity(
                context,
                requestCode + 1,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE
        );
        // A tap on the widget body opens MainActivity directly and never passes through onReceive.
        remoteViews.setOnClickPendingIntent(R.id.my_widget, launchPendingIntent);

        // 入場按鈕
        Intent entryIntent = new Intent(context, MyWidgetProvider_medium.class);
        // Button taps are explicit broadcasts back to this provider. onReceive tells them apart
        // only by the action string, so these strings must match the ones it compares against.
        entryIntent.setAction("com.newpos.starwars.widget.action_entry");
        PendingIntent entryPendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode + 2,
                entryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE
        );
        remoteViews.setOnClickPendingIntent(R.id.btnEntry, entryPendingIntent);

        // 預約按鈕 + 立即預約按鈕
        Intent bookingIntent = new Intent(context, MyWidgetProvider_medium.class);
        bookingIntent.setAction("com.newpos.starwars.widget.action_booking");
        PendingIntent bookingPendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode + 3,
                bookingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE
        );
        remoteViews.setOnClickPendingIntent(R.id.btnBooking, bookingPendingIntent);
        // The booking button and both book-now buttons share one PendingIntent, so all three
        // trigger the same action.
        remoteViews.setOnClickPendingIntent(R.id.btn_book_now, bookingPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_book_now2, bookingPendingIntent);

        // Booking 1
        Intent booking1Intent = new Intent(context, MyWidgetProvider_medium.class);
        booking1Intent.setAction("com.newpos.starwars.widget.action_booking_1");
        PendingIntent booking1PendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode + 4,
                booking1Intent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE
        );
        remoteViews.setOnClickPendingIntent(R.id.zone_booking_1_course, booking1PendingIntent);

        // Booking 2
        Intent booking2Intent = new Intent(context, MyWidgetProvider_medium.class);
        booking2Intent.setAction("com.newpos.starwars.widget.action_booking_2");
        PendingIntent booking2PendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode + 5,
                booking2Intent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE
        );
        remoteViews.setOnClickPendingIntent(R.id.zone_booking_2_course, booking2PendingIntent);
    }

    /**
     * Picks one of three layouts. With no stored sessionId, the login prompt shows and both
     * booking zones hide. With a session but both course names empty, the no-booking zone shows.
     * Otherwise the list shows, and each entry appears only if its name is non-empty; time and
     * room are not checked. Example: with a session, an empty name1 and a set name2, the list
     * shows with only entry 2.
     */
    private void bindBookingCourses(
            Context context,
            RemoteViews remoteViews,
            String booking1Name,
            String booking1Time,
            String booking1Room,
            String booking2Name,
            String booking2Time,
            String booking2Room
    ) {

        String sessionId = PrefsUtils.getValue(context, "sessionId", "string");

        if (TextUtils.isEmpty(sessionId)) {
            // 沒有 session => 顯示登入提示
            remoteViews.setViewVisibility(R.id.widget_zone_nologin, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_zone_mybooking_nobooking, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_zone_mybooking, View.GONE);
        } else {
            // 有 session
            remoteViews.setViewVisibility(R.id.widget_zone_nologin, View.GONE);

            // 判斷有沒有有效預約
            if (TextUtils.isEmpty(booking1Name) &&
                    TextUtils.isEmpty(booking2Name)) {
                // 沒有任何有效預約 => 顯示「無預約」版面
                remoteViews.setViewVisibility(R.id.widget_zone_mybooking_nobooking, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_zone_mybooking, View.GONE);
            } else {
                // 至少有一個有效預約 => 顯示清單版面
                remoteViews.setViewVisibility(R.id.widget_zone_mybooking_nobooking, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_zone_mybooking, View.VISIBLE);

                // 第一個課程，若無效則隱藏
                if (TextUtils.isEmpty(booking1Name)) {
                    remoteViews.setViewVisibility(R.id.widget_item_booking_1, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_item_booking_1, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.booking_1_course_name, booking1Name);
                    remoteViews.setTextViewText(R.id.booking_1_course_time, booking1Time);
                    remoteViews.setTextViewText(R.id.booking_1_course_room, booking1Room);
                }

                // 第二個課程，若無效則隱藏
                if (TextUtils.isEmpty(booking2Name)) {
                    remoteViews.setViewVisibility(R.id.widget_item_booking_2, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_item_booking_2, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.booking_2_course_name, booking2Name);
                    remoteViews.setTextViewText(R.id.booking_2_course_time, booking2Time);
                    remoteViews.setTextViewText(R.id.booking_2_course_room, booking2Room);
                }
            }
        }
    }

    /**
     * Styles the booking and entry buttons. The circle background uses the stored
     * THEME_baseBackgroundColor1 and falls back to opaque white when it is unset. A value that
     * Color.parseColor cannot read throws IllegalArgumentException, which is not caught here. The
     * booking button always shows, and the entry button shows when either passcard flag is true.
     */
    private void bindEntryButtons(Context context, RemoteViews remoteViews, boolean hasEntry, boolean hasTimeLimit) {
        String backgroundColor = TextUtils.isEmpty(PrefsUtils.getValue(context, "THEME_baseBackgroundColor1", "string")) ?
                "#FFFFFFFF" : PrefsUtils.getValue(context, "THEME_baseBackgroundColor1", "string");
        // 預約按鈕
        remoteViews.setViewVisibility(R.id.zone_btnBooking, View.VISIBLE);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(Color.parseColor(backgroundColor));

        // 設定背景及圖片（ic_add_box）
        remoteViews.setImageViewBitmap(R.id.btnBookingBK, drawableToBitmap(shapeDrawable));
        remoteViews.setImageViewResource(R.id.btnBookingImg, R.drawable.ic_add_box);

        // 入場按鈕
        if (!hasEntry && !hasTimeLimit) {
            remoteViews.setViewVisibility(R.id.zone_btnEntry, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.zone_btnEntry, View.VISIBLE);

            // The same oval drawable is rendered a second time for the entry background, so both
            // circles share one color.
            remoteViews.setImageViewBitmap(R.id.btnEntryBK, drawableToBitmap(shapeDrawable));
            remoteViews.setImageViewResource(R.id.btnEntryImg, R.drawable.ic_qr_code_2);
        }
    }

    /**
     * The logo is looked up by name, so a drawable called widget_logo may or may not be present;
     * getIdentifier returns 0 when it is absent, and then the bundled fallback image is used. A
     * found logo is decoded and scaled to 400 pixels wide before it goes into the RemoteViews.
     */
    private void bindLogo(Context context, RemoteViews remoteViews) {
        int logoResId = context.getResources().getIdentifier("widget_logo", "drawable", context.getPackageName());

        if (logoResId != 0) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), logoResId);
            Bitmap scaledBitmap = scaleBitmap(logoBitmap, 400);
            remoteViews.setImageViewBitmap(R.id.widget_logo, scaledBitmap);
        } else {
            // 如果 logo 不存在，使用預設圖片
            remoteViews.setImageViewResource(R.id.widget_logo, R.mipmap.fitness);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Undoes the registration made in onEnabled. unregisterReceiver throws
     * IllegalArgumentException when this object holds no registration, and that case is only
     * logged.
     */
    @Override
    public void onDisabled(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Log.w("MyWidget_Medium", "Receiver not registered: " + e.getMessage());
        }
    }

    /**
     * Registers this provider object for BOOT_COMPLETED on the application context; the null check
     * skips registration rather than failing.
     */
    @Override
    public void onEnabled(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
        // 如果context為null則不進行註冊
        if (context != null) {
            context.getApplicationContext().registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive routes the standard widget broadcasts to onUpdate, onDeleted, onEnabled,
        // onDisabled and onRestored, so those callbacks run before the custom handling below.
        super.onReceive(context, intent);
        String action = intent.getAction();

        LogHelper.logDebug("MyWidget_Medium", "onReceive : " + action);

        // Boolean.valueOf gives true only for the string "true" in any letter case; a missing or
        // other value gives false.
        boolean hasEntry = Boolean.valueOf(PrefsUtils.getValue(context, "hasPasscardModule", "string"));
        boolean hasTimeLimit = Boolean.valueOf(PrefsUtils.getValue(context, "hasPasscardTimeModule", "string"));

        String booking1Name = PrefsUtils.getValue(context, "course_name_1", "string");
        String booking1Time = PrefsUtils.getValue(context, "course_time_1", "string");
        String booking1Room = PrefsUtils.getValue(context, "course_room_1", "string");

        String booking2Name = PrefsUtils.getValue(context, "course_name_2", "string");
        String booking2Time = PrefsUtils.getValue(context, "course_time_2", "string");
        String booking2Room = PrefsUtils.getValue(context, "course_room_2", "string");

        PrefsUtils.getValue(context, "course_1_bookingid", "string");
        PrefsUtils.getValue(context, "course_2_bookingid", "string");

        // 獲取小工具管理器
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // One RemoteViews is shared by every instance in the loop below, and each pass rebinds all
        // of its views before the update.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_medium);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider_medium.class));

        // When no instance is placed, nothing below runs, not even the click actions, and only a
        // warning is logged.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            // 處理特定動作
            if (action != null) {
                // The launch action is only logged, and nothing in this class attaches it to a
                // view.
                if ("com.newpos.starwars.widget.action_launch".equals(action)) {
                    LogHelper.logDebug("MyWidget_Medium", "  -> (widget) ACTION_LAUNCH");

                } else if ("com.newpos.starwars.widget.action_entry".equals(action)) {
                    LogHelper.logDebug("MyWidget_Medium", "  -> (widget) ACTION_ENTRY");

                    // Open main activity
                    Intent mainActivityIntent = new Intent(context, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainActivityIntent);

                    // new Handler() uses the looper of the calling thread, which is the main
                    // thread for this receiver. The broadcast is sent 500 ms after startActivity
                    // rather than together with it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent broadcastIntent = new Intent(HomeFragment.ACTION_OPEN_PASSCARD);
                            context.sendBroadcast(broadcastIntent);
                        }
                    }, 500);


                } else if ("com.newpos.starwars.widget.action_booking".equals(action)) {
                    LogHelper.logDebug("MyWidget_Medium", "  -> (widget) ACTION_BOOKING");

                    // Open main activity
                    Intent mainActivityIntent = new Intent(context, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainActivityIntent);

                    // Send a delayed broadcast
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent broadcastIntent = new Intent(HomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO_BY_WIDGET);
                            context.sendBroadcast(broadcastIntent);
                        }
                    }, 500);

                } else if ("com.newpos.starwars.widget.action_booking_1".equals(action)) {
                    LogHelper.logDebug("MyWidget_Medium", "  -> (widget) ACTION_BOOKING1");

                    // Open main activity
                    Intent mainActivityIntent = new Intent(context, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainActivityIntent);

                    // Send a delayed broadcast
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent broadcastIntent = new Intent(HomeFragment.ACTION_ENTRY_BOOKING_COURSE_1);
                            context.sendBroadcast(broadcastIntent);
                        }
                    }, 500);

                } else if ("com.newpos.starwars.widget.action_booking_2".equals(action)) {
                    LogHelper.logDebug("MyWidget_Medium", "  -> (widget) ACTION_BOOKING2");

                    // Open main activity
                    Intent mainActivityIntent = new Intent(context, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainActivityIntent);

                    // Send a delayed broadcast
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent broadcastIntent = new Intent(HomeFragment.ACTION_ENTRY_BOOKING_COURSE_2);
                            context.sendBroadcast(broadcastIntent);
                        }
                    }, 500);

                } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                    // For this action, super.onReceive has already called onUpdate. The app is
                    // also asked through prepareWidgetDataAction to refresh the stored data, and
                    // the loop below binds every instance again from the values stored now.
                    LogHelper.logDebug("MyWidget_Medium", "  -> (widget) SYSTEM_UPDATE");
                    // Trigger data refresh when system broadcasts an update
                    Intent updateIntent = new Intent(HomeFragment.prepareWidgetDataAction);
                    context.sendBroadcast(updateIntent);
                }
            }

            // 更新所有小工具實例
            for (int widgetId : appWidgetIds) {
                bindClickIntents(context, widgetId, views);

                bindLogo(context, views);

                bindEntryButtons(context, views, hasEntry, hasTimeLimit);

                bindBookingCourses(
                        context,
                        views,
                        booking1Name, booking1Time, booking1Room,
                        booking2Name, booking2Time, booking2Room
                );

                // 主動更新該小工具
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } else {
            LogHelper.logWarning("MyWidget_Medium", "No widget instances found to update");
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * Called with the ids the system wants refreshed. Unlike onReceive, it builds a fresh
     * RemoteViews for each id. Preferences are read once before the loop, so every instance shows
     * the same data.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.w("widget", "[widget medium] onUpdate ...");

        boolean hasEntry = Boolean.valueOf(PrefsUtils.getValue(context, "hasPasscardModule", "string"));
        boolean hasTimeLimit = Boolean.valueOf(PrefsUtils.getValue(context, "hasPasscardTimeModule", "string"));

        String booking1Name = PrefsUtils.getValue(context, "course_name_1", "string");
        String booking1Time = PrefsUtils.getValue(context, "course_time_1", "string");
        String booking1Room = PrefsUtils.getValue(context, "course_room_1", "string");

        String booking2Name = PrefsUtils.getValue(context, "course_name_2", "string");
        String booking2Time = PrefsUtils.getValue(context, "course_time_2", "string");
        String booking2Room = PrefsUtils.getValue(context, "course_room_2", "string");

        PrefsUtils.getValue(context, "course_1_bookingid", "string");
        PrefsUtils.getValue(context, "course_2_bookingid", "string");

        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium);

            bindClickIntents(context, appWidgetId, remoteViews);

            bindLogo(context, remoteViews);

            bindEntryButtons(context, remoteViews, hasEntry, hasTimeLimit);

            bindBookingCourses(
                    context,
                    remoteViews,
                    booking1Name, booking1Time, booking1Room,
                    booking2Name, booking2Time, booking2Room
            );

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
