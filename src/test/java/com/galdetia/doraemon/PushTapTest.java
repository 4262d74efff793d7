/*
 * Taps a booking push before the app has started and before anyone is logged in. It then logs in
 * and expects the cancel screen of the booking that the push named. Only the bookingOrderId in the
 * push's data ties the push to that record.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.home.CourseCancelFragment;
import start.App;

/** Tapping a booking push opens the app on that booking's record, after the member logs in. */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

    @Test
    public void tappingABookingPushOpensItsRecordAfterLogIn() throws Exception {
        App app = new App();
        app.tapPush(new RemoteMessage.Builder("kidsisland@fcm.googleapis.com")
                .addData("title", "Booking confirmed")
                .addData("content", "Little Climbers tomorrow 10:00")
                .addData("bookingOrderId", "BO1002")
                .build());
        app.logInWith("0912345678", "demo1234");

        List<String> record = App.texts(app.fragment(CourseCancelFragment.class).getView());
        // The record must show the course, the order number and the member's name. containsAll
        // ignores the order of these texts.
        assertTrue(record.toString(), record.containsAll(List.of("Little Climbers", "Order number: OD1002", "Wang Xiaoming")));
        app.server.stop();
    }
}
