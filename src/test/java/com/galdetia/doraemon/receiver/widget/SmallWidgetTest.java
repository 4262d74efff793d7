package com.galdetia.doraemon.receiver.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

import app.entry.EntryNoticeFragment;
import app.home.HomeFragment;
import start.App;

/** The small home-screen widget: exercise days once logged in; its entry button opens the pass card. */
@RunWith(RobolectricTestRunner.class)
public class SmallWidgetTest {

    @Test
    public void widgetShowsExerciseDaysAndEntryOpensThePassCard() throws Exception {
        App app = new App().launch();
        // The user places the widget: the host makes it and asks the provider for its views.
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app.activity));
        int id = host.createWidget(MyWidgetProvider_small.class, R.layout.widget_small);
        View widget = host.getViewFor(id);
        // Before login the widget reads "Not logged in" and offers the entry button.
        assertEquals(List.of("Not logged in", "Entry"), App.texts(widget));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_zone_entry).getVisibility());

        app.logIn("0912345678", "demo1234");
        // The host's periodic update: the app fetches the member's data and refreshes the widget.
        app.activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app.activity, MyWidgetProvider_small.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        app.settle(Duration.ofSeconds(8));
        // The count comes from the server, so the expected value is read from Home rather than
        // fixed.
        String days = ((TextView) app.fragment(HomeFragment.class).getView().findViewById(R.id.txt_activedays_num)).getText().toString();
        // The same count as Home shows, from the server's answer.
        assertTrue(days, days.matches("\\d+"));
        // The widget must show exactly Home's count, followed by the entry label.
        assertEquals(List.of(days, "Entry"), App.texts(host.getViewFor(id)));

        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared so that the next started activity can only come from the tap below.
        android.clearNextStartedActivities();
        host.getViewFor(id).findViewById(R.id.btnEntry).performClick();
        app.settle(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), android.getNextStartedActivity().getComponent().getClassName());
        assertTrue(android.getBroadcastIntents().stream().anyMatch(i -> HomeFragment.ACTION_OPEN_PASSCARD.equals(i.getAction())));
        // Home answers by opening the pass card, behind the brand's admission notice.
        assertTrue(app.has(EntryNoticeFragment.class));
        app.server.stop();
    }

    @Test
    public void entryStillOpensThePassCardAfterTheHostRecreatesTheWidget() throws Exception {
        App app = new App().launch();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app.activity));
        // This test never logs in; the entry button must work for a logged-out widget too.
        int id = host.createWidget(MyWidgetProvider_small.class, R.layout.widget_small);
        // As a launcher does, the host builds the widget anew from each update's views.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        // Sent after recreation is on, so the widget is rebuilt from this update's views alone.
        app.activity.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app.activity, MyWidgetProvider_small.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        app.settle(Duration.ofSeconds(8));

        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        android.clearNextStartedActivities();
        // The tap hits the rebuilt views, so the entry action must be set in each update's views,
        // not only when the widget is made.
        host.getViewFor(id).findViewById(R.id.btnEntry).performClick();
        app.settle(Duration.ofSeconds(2));
        // Restored after the tap; the checks below need only the recorded intents.
        host.setAlwaysRecreateViewsDuringUpdate(false);
        Intent started = android.getNextStartedActivity();
        // A null intent here means the rebuilt button had no action.
        assertNotNull("the entry button started nothing", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(android.getBroadcastIntents().stream().anyMatch(i -> HomeFragment.ACTION_OPEN_PASSCARD.equals(i.getAction())));
        app.server.stop();
    }
}
