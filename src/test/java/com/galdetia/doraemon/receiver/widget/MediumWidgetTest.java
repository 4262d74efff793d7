/*
 * Places the medium widget through Robolectric's widget host while logged out. After log-in it
 * sends the host's update broadcast and reads the rebuilt views. Before that, the member's class
 * of today is moved to the last minutes of the day, so it still counts as coming whenever the test
 * runs. The last part taps the entry button and checks that MainActivity starts and that the
 * open-pass-card broadcast is sent.
 */
package com.galdetia.doraemon.receiver.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import app.home.HomeFragment;
import start.App;

/** The medium home-screen widget: today's coming bookings once logged in; its entry button opens the pass card. */
@RunWith(RobolectricTestRunner.class)
public class MediumWidgetTest {

    @Test
    public void widgetListsTodaysComingBookingAndEntryOpensThePassCard() throws Exception {
        App app = new App().launch();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app.activity));
        int id = host.createWidget(MyWidgetProvider_medium.class, R.layout.widget_medium);
        View widget = host.getViewFor(id);
        // Logged out, the widget shows its not-logged-in zone and still offers the entry button.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_zone_nologin).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.zone_btnEntry).getVisibility());

        // The member's class of today (booking order BO1001) is moved to later today.
        String today = "sNow-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        // Every schedule is scanned, and only the one whose id matches today's sNow id gets the
        // late times.
        for (JsonElement s : app.server.backend().data().getAsJsonArray("schedules")) {
            if (today.equals(((JsonObject) s).get("scheduleId").getAsString())) {
                ((JsonObject) s).addProperty("start", "23:58");
                ((JsonObject) s).addProperty("end", "23:59");
            }
        }
        app.logIn("0912345678", "demo1234");
        host.setAlwaysRecreateViewsDuringUpdate(true); // as a launcher: each update's views replace the widget
        // The host's periodic update: the app fetches today's bookings and refreshes the widget.
        app.activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app.activity, MyWidgetProvider_medium.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // Eight seconds of settling let the fetch and the refresh finish before the views are read
        // again.
        app.settle(Duration.ofSeconds(8));
        // The earlier reference is stale once the update has rebuilt the widget, so the view is
        // looked up again.
        widget = host.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.widget_zone_nologin).getVisibility());
        // With a single booking listed, the second booking row stays hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_item_booking_2).getVisibility());
        // The exact list also fixes the order: the title, then the start time, then the start-end
        // range.
        assertEquals(List.of("Trampoline Fun", "23:58", "23:58 - 23:59"), App.texts(widget.findViewById(R.id.widget_zone_mybooking)));

        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        // Earlier starts are cleared, so the next started activity can only come from the entry
        // button.
        android.clearNextStartedActivities();
        widget.findViewById(R.id.btnEntry).performClick();
        app.settle(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), android.getNextStartedActivity().getComponent().getClassName());
        // The broadcast list keeps every sent intent, so any match shows that the open-pass-card
        // action went out.
        assertTrue(android.getBroadcastIntents().stream().anyMatch(i -> HomeFragment.ACTION_OPEN_PASSCARD.equals(i.getAction())));
        app.server.stop();
    }
}
