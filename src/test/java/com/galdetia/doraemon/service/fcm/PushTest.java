/*
 * Feeds a gate entry push straight to the messaging service while the member is on Home. It then
 * checks three effects: the posted notification, the result dialog on Home and a widget update
 * broadcast. The push carries its title, its text and the gate fields in its data map. The dialog
 * text is built from those fields, reformatted.
 */
package com.galdetia.doraemon.service.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.bookfastpos.kidsislandtw.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.dialog3.HintDialog;
import start.App;

/** A gate push arrives while the app runs: it is posted, Home shows the result, the widgets are told to refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void entryPushIsPostedShownOnHomeAndRefreshesWidgets() throws Exception {
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        // Home is selected first, because the result dialog is looked for on Home.
        app.tab(R.string.fragment_main_tab_home_title);

        RemoteMessage push = new RemoteMessage.Builder("kidsisland@fcm.googleapis.com")
                .addData("title", "Kids Island Xinyi")
                .addData("content", "Welcome!")
                .addData("accessGateType", "unlimited")
                .addData("accessDirection", "entry")
                .addData("entryTime", "2026-12-12 10:05:30")
                .addData("passcardName", "Unlimited Monthly")
                .addData("endTime", "2027-01-06 23:59")
                .build();
        // What the FCM library does when a message comes in: the app's messaging service gets it.
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(push);
        // One second of settling lets the app finish handling the message before its effects are
        // checked.
        app.settle(Duration.ofSeconds(1));

        NotificationManager nm = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification, since this push is the only one sent in the test.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        // The title and text come straight from the push's title and content fields.
        assertEquals("Kids Island Xinyi", shadowOf(posted).getContentTitle());
        assertEquals("Welcome!", shadowOf(posted).getContentText());
        // Home shows the gate's result.
        List<String> result = App.texts(app.fragment(HintDialog.class).getView());
        // The dates are shown with slashes instead of dashes, and the entry time drops its
        // seconds. The pass line and the entry line are joined by a newline.
        assertTrue(result.toString(), result.contains("Pass: Unlimited Monthly, valid until 2027/01/06 23:59\nEntry time: 2026/12/12 10:05"));
        // The widgets are told to refresh.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
        app.server.stop();
    }
}
