package com.galdetia.doraemon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.service.fcm.FCMMessagingService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.home.CourseCancelFragment;
import app.login.LoginDialogFragment;
import start.App;

/** J43: tapping a booking push opens the app on that booking's record, after the member logs in. */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

    @Test
    public void tappingABookingPushOpensItsRecordAfterLogIn() throws Exception {
        App app = new App();
        Context android = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(android);
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("kidsisland@fcm.googleapis.com")
                        .addData("title", "Booking confirmed")
                        .addData("content", "Little Climbers tomorrow 10:00")
                        .addData("bookingOrderId", "BO1002")
                        .build());
        List<Notification> posted = shadowOf((NotificationManager) android.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();

        // The tap: Android starts what the notification's intent names.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        app.activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        app.settle(Duration.ofSeconds(4));

        View login = app.fragment(LoginDialogFragment.class).getView();
        ((EditText) login.findViewById(R.id.edittext_account)).setText("0912345678");
        app.click(login.findViewById(R.id.btn_next_step));
        ((EditText) login.findViewById(R.id.edittext_password)).setText("demo1234");
        app.click(login.findViewById(R.id.btn_start_use));
        app.settle(Duration.ofSeconds(1));

        List<String> record = App.texts(app.fragment(CourseCancelFragment.class).getView());
        assertTrue(record.toString(), record.containsAll(List.of("Little Climbers", "Order number: OD1002", "Wang Xiaoming")));
        app.server.stop();
    }
}
