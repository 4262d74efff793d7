/*
 * Drives the small home-screen widget. It shows the stored exercise-day count or a not-logged-in
 * note, plus an entry zone with a QR icon on a rounded background in the theme color when a
 * passcard flag is set. onUpdate and onReceive bind the widget_small layout for each instance in
 * the same order: click intents, exercise days, entry zone, then updateAppWidget. A tap on the
 * entry button returns as a custom broadcast that opens MainActivity and, one second later, sends
 * HomeFragment's open-passcard broadcast. onEnabled and onDisabled pair a BOOT_COMPLETED
 * registration on the application context.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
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

/** 小尺寸 */
public class MyWidgetProvider_small extends AppWidgetProvider {
    /**
     * Renders a drawable into a bitmap of 100 x 40 dp converted to pixels, so the rounded
     * background keeps its size across screen densities. At density 2.0 the bitmap is 200 x 80 px.
     * The bounds are set to the whole canvas so the shape fills the bitmap.
     */
    private Bitmap drawToBitmap(Context context, Drawable drawable) {
        // 設置顯示尺寸 (dp)
        final int widthDp = 100;
        final int heightDp = 40;

        // 將 dp 轉換為像素
        int sizePixelsWidth = dpToPx(context, widthDp);
        int sizePixelsHeight = dpToPx(context, heightDp);

        // 創建尺寸相匹配的 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                sizePixelsWidth,
                sizePixelsHeight,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);

        // 設置 Drawable 在 Canvas 上的繪製位置與尺寸
        drawable.setBounds(
                0,
                0,
                canvas.getWidth(),
                canvas.getHeight()
        );

        // 將 Drawable 繪製到 Canvas（從而繪製到 Bitmap 上）
        drawable.draw(canvas);
        return bitmap;
    }

    private void bindClickIntents(Context context, int appWidgetId, RemoteViews remoteViews) {
        // Request codes are appWidgetId * 200 plus 1 or 2, so widget 3 uses 601 and 602. Only the
        // widget body and the entry button get click targets in this layout.
        int requestCode = appWidgetId * 200;

        // 點擊小工具 → 開啟 App
        Intent launchIntent = new Intent(context, MainActivity.class);
        PendingIntent launchPendingIntent = PendingIntent.getActivity(
                context,
                requestCode + 1,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE
        );
        remoteViews.setOnClickPendingIntent(R.id.my_widget, launchPendingIntent);

        // 入場按鈕
        Intent entryIntent = new Intent(context, MyWidgetProvider_small.class);
        // The entry tap is an explicit broadcast to this provider, and onReceive matches it by
        // this action string.
        entryIntent.setAction("com.newpos.starwars.widget.action_entry");
        PendingIntent entryPendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode + 2,
                entryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE
        );
        remoteViews.setOnClickPendingIntent(R.id.btnEntry, entryPendingIntent);
    }

    /**
     * Hides the entry zone when both passcard flags are false. Otherwise it shows the zone with a
     * QR icon, white label text and a filled rounded-rectangle background in the theme color,
     * which defaults to opaque white when none is stored. A stored color that Color.parseColor
     * cannot read throws IllegalArgumentException here.
     */
    private void bindEntryZone(Context context, RemoteViews remoteViews, boolean hasEntry, boolean hasTimeLimit) {
        String backgroundColor = TextUtils.isEmpty(PrefsUtils.getValue(context, "THEME_baseBackgroundColor1", "string")) ?
                "#FFFFFFFF" : PrefsUtils.getValue(context, "THEME_baseBackgroundColor1", "string");

        // 入場區塊
        if (!hasEntry && !hasTimeLimit) {
            // 都沒有門票 => 隱藏
            remoteViews.setViewVisibility(R.id.widget_zone_entry, View.GONE);
        } else {
            // 有門票 => 顯示
            remoteViews.setViewVisibility(R.id.widget_zone_entry, View.VISIBLE);

            // 設定 iv_entry 的 src
            remoteViews.setImageViewResource(R.id.iv_entry, R.drawable.ic_qr_code_1);
            // 設定 txt_entry 的字串顏色
            remoteViews.setTextColor(R.id.txt_entry, context.getColor(R.color.color_FFFFFFFF));

            // The eight values are x and y radii for the four corners, each 100 px. The null inset
            // and inner radii make the shape solid rather than a ring.
            float[] rect = {100, 100, 100, 100, 100, 100, 100, 100};
            RoundRectShape ren = new RoundRectShape(rect, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(ren);
            shapeDrawable.getPaint().setColor(Color.parseColor(backgroundColor));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL); // 填充
            Bitmap bitmap = drawToBitmap(context, shapeDrawable);
            remoteViews.setImageViewBitmap(R.id.ivEntry, bitmap);
        }
    }

    /**
     * Without a stored sessionId, the field shows the not-logged-in string at size 16 in gray.
     * With one, it shows exerciseDays at size 50 in black. setFloat calls
     * TextView.setTextSize(float) by name, and that method reads the value in sp.
     */
    private void bindExerciseDays(Context context, RemoteViews remoteViews, String exerciseDays) {
        // 運動天數
        String sessionId = PrefsUtils.getValue(context, "sessionId", "string");
        // 取得 sessionId 是否為空
        if (TextUtils.isEmpty(sessionId)) {
            // 目前沒有 Session Id => 顯示「尚未登入」
            remoteViews.setTextViewText(R.id.txt_exercise_days, context.getString(R.string.widget_nologin));
            remoteViews.setFloat(R.id.txt_exercise_days, "setTextSize", 16);
            remoteViews.setTextColor(R.id.txt_exercise_days, context.getColor(R.color.color_FFA7A7A7));
        } else {
            // 有 Session Id => 顯示天數
            remoteViews.setTextViewText(R.id.txt_exercise_days, exerciseDays);
            remoteViews.setFloat(R.id.txt_exercise_days, "setTextSize", 50);
            remoteViews.setTextColor(R.id.txt_exercise_days, context.getColor(R.color.color_FF000000));
        }
    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel; 40 dp at density 2.75
     * gives 110 px.
     */
    public int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when this object holds no registration,
     * and that case is only logged.
     */
    @Override
    public void onDisabled(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Log.w("MyWidget_Small", "Receiver not registered: " + e.getMessage());
        }
    }

    /**
     * Registers this provider object for BOOT_COMPLETED on the application context, and skips this
     * when context is null.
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
        // super.onReceive first routes the standard widget broadcasts to onUpdate and the other
        // lifecycle callbacks.
        super.onReceive(context, intent);
        String action = intent.getAction();

        LogHelper.logDebug("MyWidget_Small", "onReceive : " + action);

        // 獲取小工具管理器
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // One shared RemoteViews is reused for every instance; click intents are bound again per
        // instance before each update.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider_small.class));

        // With no placed instance, the action is not handled at all and only a warning is logged.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            // 處理特定動作
            if (action != null) {
                if ("com.newpos.starwars.widget.action_launch".equals(action)) {
                    LogHelper.logDebug("MyWidget_Small", "  -> (widget) ACTION_LAUNCH");

                } else if ("com.newpos.starwars.widget.action_entry".equals(action)) {
                    LogHelper.logDebug("MyWidget_Small", "  -> (widget) ACTION_ENTRY");

                    // Open main activity
                    Intent mainActivityIntent = new Intent(context, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainActivityIntent);

                    // The open-passcard broadcast is posted on the calling thread's looper one
                    // second after startActivity; the medium widget waits 500 ms for the same
                    // step.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent broadcastIntent = new Intent(HomeFragment.ACTION_OPEN_PASSCARD);
                            context.sendBroadcast(broadcastIntent);
                        }
                    }, 1000);

                } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                    // super.onReceive has already run onUpdate for this action. The app is asked
                    // to refresh its stored data, and the loop below rebinds from the current
                    // values.
                    LogHelper.logDebug("MyWidget_Small", "  -> (widget) SYSTEM_UPDATE");
                    // Trigger data refresh when system broadcasts an update
                    Intent updateIntent = new Intent(HomeFragment.prepareWidgetDataAction);
                    context.sendBroadcast(updateIntent);
                }
            }

            // The flags and the day count are read only when an instance exists. Boolean.valueOf
            // gives true only for "true" in any letter case.
            boolean hasEntry = Boolean.valueOf(PrefsUtils.getValue(context, "hasPasscardModule", "string"));
            boolean hasTimeLimit = Boolean.valueOf(PrefsUtils.getValue(context, "hasPasscardTimeModule", "string"));

            String exerciseDays = PrefsUtils.getValue(context, "ExerciseDays", "string");

            // 更新所有小工具實例
            for (int widgetId : appWidgetIds) {
                bindClickIntents(context, widgetId, views);

                bindExerciseDays(context, views, exerciseDays);

                bindEntryZone(context, views, hasEntry, hasTimeLimit);

                // 主動更新該小工具
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } else {
            LogHelper.logWarning("MyWidget_Small", "No widget instances found to update");
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * Builds a fresh RemoteViews for each requested id from values read once before the loop, so
     * all instances show the same data.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.w("widget", "[widget small] onUpdate ...");

        boolean hasEntry = Boolean.valueOf(PrefsUtils.getValue(context, "hasPasscardModule", "string"));
        boolean hasTimeLimit = Boolean.valueOf(PrefsUtils.getValue(context, "hasPasscardTimeModule", "string"));

        String exerciseDays = PrefsUtils.getValue(context, "ExerciseDays", "string");

        for (int i = 0, j = appWidgetIds.length; i < j; i++) {
            int appWidgetId = appWidgetIds[i]; // 當前小工具ID
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_small); // 獲取該 widget 的 layout

            bindClickIntents(context, appWidgetId, remoteViews);

            bindExerciseDays(context, remoteViews, exerciseDays);

            bindEntryZone(context, remoteViews, hasEntry, hasTimeLimit);

            // 更新當前小工具，這邊的 i 代表第幾個widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }
}
