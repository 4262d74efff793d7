/*
 * Reads and writes the device calendar through the Android calendar content provider. insertEvent
 * first calls getCalendarId to pick a target calendar. It then turns date and time strings into
 * millisecond instants in the default time zone and inserts one event row, optionally with a
 * recurrence rule. hasEventConflict builds the same kind of interval and counts the event
 * instances in it that match a search term. Both public methods expect times as hour:minute;
 * insertEvent reads the date from either dateString or rrule.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

public class CalendarHelper {
    /**
     * Returns the id of the first calendar flagged primary. If none is primary, it returns the id
     * of the last row scanned, and 1 if the provider returns no rows. Example: rows flagged 0, 0,
     * 1 stop at the third row, while rows flagged 0, 0 yield the second row's id.
     */
    private int getCalendarId(Context context) {
        int calId = 1;
        String projection[] = {"_id", "account_name", "calendar_displayName",
                "ownerAccount", "isPrimary"};

        Cursor calCursor = context.getContentResolver().
                query(CalendarContract.Calendars.CONTENT_URI, projection,
                        null,
                        null, null);
        // When moveToFirst fails the query produced no calendars, so calId keeps its default of 1.
        if (calCursor.moveToFirst()) { //有行事曆
            do {
                String calName = calCursor.getString(2);
                int id = (int) calCursor.getLong(0);
                String isPrimary = calCursor.getString(4);
                // Column 4 is isPrimary, following the order of the projection array.
                if (isPrimary.equals("1")) {
                    //找到主行事曆
                    calId = id;
                    break;
                } else {
                    //找個待用的行事曆
                    calId = id;
                    // A non-primary calendar is only logged; calId still tracks the latest one, so
                    // it becomes the fallback if no primary row follows.
                    Log.e("Calendar Id : ", id + " : " + calName + " : " + isPrimary);
                }
            } while (calCursor.moveToNext());
        }
        // Reached after a normal end of the loop and after the break, so the cursor is closed on
        // both paths.
        calCursor.close();
        return calId;
    }

    /**
     * Returns true when at least one event instance lies in the window from startString to
     * endString on dateString and matches title as search text. The description argument is not
     * used.
     */
    public boolean hasEventConflict(Context context, String title, String description, String dateString, String startString, String endString) {
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        String[] dateSplit = dateString.split("/");
        String[] startSplit = startString.split(":");
        String[] endSplit = endString.split(":");
        int year = Integer.parseInt(dateSplit[0]);
        // Calendar months are zero-based, so a month field of 3 becomes index 2.
        int month = Integer.parseInt(dateSplit[1]) - 1;
        int day = Integer.parseInt(dateSplit[2]);
        int startHour = Integer.parseInt(startSplit[0]);
        int startMin = Integer.parseInt(startSplit[1]);
        int endHour = Integer.parseInt(endSplit[0]);
        int endMin = Integer.parseInt(endSplit[1]);

        // This set call only changes year through minute, so seconds and milliseconds keep the
        // current moment's values from getInstance.
        beginTime.set(year, month, day, startHour, startMin);
        endTime.set(year, month, day, endHour, endMin);
        long startMillis = beginTime.getTimeInMillis();
        long endMillis = endTime.getTimeInMillis();

        Cursor cur = null;
        ContentResolver cr = context.getContentResolver();
        String[] INSTANCE_PROJECTION = new String[]{
                CalendarContract.Instances._ID,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.EVENT_ID
        };
        // The title is passed as the search query, so only instances that match it inside the time
        // range are returned.
        cur = CalendarContract.Instances.query(cr, INSTANCE_PROJECTION, startMillis, endMillis, title);
        // Only the row count matters; none of the projected columns are read.
        int count = cur.getCount();
        cur.close();
        if (count != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts an event and returns the new event id, or 0 when WRITE_CALENDAR is not granted. With
     * an empty rrule the date comes from dateString (year/month/day). Otherwise rrule must hold a
     * start part before "RRULE:" whose text after its first colon begins with yyyyMMdd, and the
     * text after "RRULE:" is stored as the recurrence rule.
     */
    public long insertEvent(Context context, String title, String description, String dateString, String startString, String endString, String rrule) {
        long calID = getCalendarId(context);
        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        String[] startSplit = startString.split(":");
        String[] endSplit = endString.split(":");
        String[] dateSplit;
        String rruleString = null;

        int startHour;
        int startMin;
        int endHour;
        int endMin;

        int year;
        int month;
        int day;

        if (TextUtils.isEmpty(rrule)) {
            dateSplit = dateString.split("/");
            year = Integer.parseInt(dateSplit[0]);
            month = Integer.parseInt(dateSplit[1]) - 1;
            day = Integer.parseInt(dateSplit[2]);
        } else {
            // Example: for "DTSTART:yyyyMMdd…RRULE:FREQ=WEEKLY", rruleArray[0] is the DTSTART
            // part, dateArray[1] is its value and rruleString is "FREQ=WEEKLY".
            String rruleArray[] = rrule.split("RRULE:");
            String dateArray[] = rruleArray[0].split(":");
            rruleString = rruleArray[1];
            String dateSetString = dateArray[1];
            // The first eight characters are read as a four-digit year, a two-digit month and a
            // two-digit day, and the month is shifted to zero-based.
            year = Integer.parseInt(dateSetString.substring(0,4));
            month = Integer.parseInt(dateSetString.substring(4,6)) - 1;
            day = Integer.parseInt(dateSetString.substring(6,8));
        }

        // In both branches the times come from startString and endString; any time inside the
        // rrule text is ignored.
        startHour = Integer.parseInt(startSplit[0]);
        startMin = Integer.parseInt(startSplit[1]);
        endHour = Integer.parseInt(endSplit[0]);
        endMin = Integer.parseInt(endSplit[1]);

        beginTime.set(year, month, day, startHour, startMin);
        endTime.set(year, month, day, endHour, endMin);
        long startMillis = beginTime.getTimeInMillis();
        long endMillis = endTime.getTimeInMillis();


        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        if (!TextUtils.isEmpty(rrule)) {
            values.put(CalendarContract.Events.RRULE, rruleString);
        }
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        // Uses the same default zone that produced the millisecond values, so the provider reads
        // DTSTART and DTEND in the zone they were computed in.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, beginTime.getTimeZone().getID());
        // The context must be an Activity for this cast. The permission is checked after the
        // values are built, and the method returns 0 before anything is written.
        if (PackageManager.PERMISSION_GRANTED != ((Activity) context).checkSelfPermission(
                Manifest.permission.WRITE_CALENDAR)) {
            return 0;
        }
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // The insert returns the new row's uri, and its last path segment is the numeric event id.
        long eventId = Long.parseLong(uri.getLastPathSegment());

        return eventId;

    }


}
