/*
 * Logs in, opens the bookings tab of MY, taps the Trampoline Fun card and checks the detail's
 * title, today's date and Booked status; tapping the time then confirms a warning and adds one
 * calendar event. CalendarStandIn is registered under the calendar authority before launch, so the
 * app's calendar reads and inserts land in its list and the test can count them afterwards.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.MyAppointmentRecordFragment;
import app.account.MyFragment;
import app.dialog3.WarnDialogFragment;
import start.App;

/** A booking card of MY bookings opens the booking's detail; its time adds the class to the phone's calendar. */
@RunWith(RobolectricTestRunner.class)
public class BookingDetailTest {

    @Test
    public void bookingCardOpensTheDetailAndItsTimeGoesToTheCalendar() throws Exception {
        // Set up before the app launches, so any calendar lookup from then on resolves to this
        // provider.
        CalendarStandIn calendar = Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        App app = new App().launch();
        app.logIn("0912345678", "demo1234");
        TabLayout myTabs = app.fragment(MyFragment.class).getView().findViewById(R.id.layout_tab);
        myTabs.getTabAt(1).select();
        app.settle(Duration.ofSeconds(1));
        RecyclerView list = app.fragment(MyAppointmentRecordFragment.class).getView().findViewById(R.id.recycler_course_list);
        app.click(app.scrollTo(list, "Trampoline Fun"));
        app.settle(Duration.ofSeconds(1));

        View detail = app.fragment(CourseCancelFragment.class).getView();
        List<String> texts = App.texts(detail);
        assertTrue(texts.contains("Trampoline Fun"));
        // The detail shows the date as yyyy/MM/dd, so this passes only when the booking falls on
        // the day the test runs.
        assertTrue(texts.contains(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))));
        assertTrue(texts.contains("Booked"));

        app.click(detail.findViewById(R.id.course_time));
        app.clickText(app.fragment(WarnDialogFragment.class).getView(), "OK");
        assertEquals("Added to your calendar.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calendar.events.size());
        assertEquals("Trampoline Fun", calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        app.server.stop();
    }

    /** Stands in for the phone's Calendar provider: one calendar, the events inserted, found again by title. */
    public static class CalendarStandIn extends ContentProvider {
        /**
         * Kept in insertion order and read directly by the test; an event's id is its position
         * plus one.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // MatrixCursor.addRow needs exactly as many values as the projection has columns, so
            // calendar queries must ask for five columns and event queries for four, and a null
            // projection cannot be served.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI under the Calendars content URI, with or without an id appended, answers
            // with the single calendar whose first value is id 1.
            if (uri.toString().startsWith(CalendarContract.Calendars.CONTENT_URI.toString())) {
                cursor.addRow(new Object[]{1L, "member", "Member", "member", "1"});
            } else {
                // Any other URI is read as an event lookup whose last path segment is the title;
                // each event with exactly that title yields a row of id, start, end and the id
                // again.
                List<String> path = uri.getPathSegments();
                for (int i = 0; i < events.size(); i++) {
                    ContentValues e = events.get(i);
                    if (e.getAsString(CalendarContract.Events.TITLE).equals(path.get(path.size() - 1))) {
                        cursor.addRow(new Object[]{i + 1L, e.get(CalendarContract.Events.DTSTART), e.get(CalendarContract.Events.DTEND), i + 1L});
                    }
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The id is counted after the add, so the first insert returns id 1, the same id the
            // query above gives list position 0.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes and updates report zero rows changed and leave the list as it is.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
