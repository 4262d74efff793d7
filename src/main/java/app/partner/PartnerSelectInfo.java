/*
 * Holds plain values set one by one after construction; only the course name, date, time and
 * members are read back, by PartnerSelectDialog.
 */
package app.partner;

import java.util.ArrayList;
import java.util.List;

import app.booking.BookingInfo;

/**
 * What PartnerSelectDialog shows: a booking order's course, date and time, and its members to pick
 * from.
 */
public class PartnerSelectInfo {

    private String bookingOrderId;
    private String courseName;
    private String date;
    private String time;
    private String serviceItemId;
    private int source;
    /**
     * Kept apart from members; setting it does not change the list the dialog shows.
     */
    private List<BookingInfo> partnerInfo;
    /**
     * Starts as an empty list, and setMembers swaps null for an empty list, so getMembers never
     * returns null and the dialog can loop over it at once.
     */
    private List<BookingInfo> members = new ArrayList<>();

    public PartnerSelectInfo(String bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setServiceItemId(String serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setPartnerInfo(List<BookingInfo> partnerInfo) {
        this.partnerInfo = partnerInfo;
    }

    public List<BookingInfo> getMembers() {
        return members;
    }

    public void setMembers(List<BookingInfo> members) {
        this.members = members != null ? members : new ArrayList<>();
    }
}
