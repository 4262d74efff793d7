/*
 * Gson model of a list of bookings, each giving a schedule id, its date, a booking order id and a
 * booking count.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookingList {
    /**
     * Starts empty, so an absent bookingList key leaves an empty list rather than null; an
     * explicit JSON null still replaces it.
     */
    @SerializedName("bookingList") private ArrayList<BookingItem> bookingList = new ArrayList<>();

    public ArrayList<BookingItem> getBookingList() {
        return bookingList;
    }

    public class BookingItem {
        @SerializedName("scheduleId")       private String scheduleId;
        @SerializedName("bookingOrderId")   private String bookingOrderId;
        @SerializedName("scheduleDate")     private String scheduleDate;
        @SerializedName("bookingCount")     private int    bookingCount;

        public int getBookingCount() {
            return bookingCount;
        }
        public String getScheduleDate() {
            return scheduleDate;
        }
        public String getScheduleId() {
            return scheduleId;
        }
    }
}
