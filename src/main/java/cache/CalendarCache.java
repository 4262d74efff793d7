package cache;

import java.util.HashMap;

import model.CalendarData;

/**
 * Keeps each calendar's month data under a key, so a calendar opened again with the same key finds
 * its months (and its current position) unchanged.
 */
public class CalendarCache {

    private static CalendarCache instance;

    private final HashMap<String, CalendarData> calendars = new HashMap<>();

    /**
     * synchronized so two threads cannot create two instances. The map itself has no locking.
     */
    public static synchronized CalendarCache getInstance() {
        if (instance == null) {
            instance = new CalendarCache();
        }
        return instance;
    }

    public CalendarData get(String key) {
        // Returns null for a key that was never put.
        return calendars.get(key);
    }

    public CalendarData getCalendar(String key) {
        return get(key);
    }

    /**
     * The same key replaces the earlier data. Nothing removes entries, so each distinct key stays
     * for the life of the process.
     */
    public void put(String key, CalendarData data) {
        calendars.put(key, data);
    }
}
