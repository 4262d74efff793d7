/*
 * Carries one booking's details into RefundDialogFragment, which reads only the fields that have
 * getters: id, course type, limit text, selected index, person count, group flag, participants and
 * store phone. Several setters write the same field under different names, so the last call wins.
 * setDate, setScheduleDate and setCourseTime all set courseTime, and the three group setters all
 * set group. setPartnerInfo and setBookingList turn booking entries into Participant objects, and
 * setMembers derives personCount from a list size.
 */
package app.refund;

import java.util.ArrayList;
import java.util.List;

import booking.Participant;

public class BookingInfo {
    private String bookingId;
    private String courseType;
    private String courseTime;
    private String sessionTime;
    /**
     * The store's phone: the dialog offers to call it when the booking can't be cancelled online.
     */
    private String storePhone;
    private String roomName;
    /**
     * Read as the largest count the refund dialog's number picker allows, so an unset value lets
     * only one booking be cancelled there.
     */
    private int selectedIndex = 1;
    /**
     * Chooses the dialog: below 1 gives the plain confirm dialog, and 1 or more gives the
     * participant list or the count picker, depending on group.
     */
    private int personCount;
    private int selectLimit = 1;
    /**
     * Parsed with Integer.valueOf when the dialog opens, so it must hold an integer string before
     * show. A value of 0 sends the user to phone the store instead of the cancel API.
     */
    private String limitText;
    /**
     * Only matters once personCount is at least 1; true picks the participant list and false the
     * count picker.
     */
    private boolean group = false;
    /**
     * Starts empty; every participant setter replaces the whole list rather than appending, and
     * getParticipants hands back this same list object.
     */
    private List<Participant> participants = new ArrayList<>();
    private String courseName;
    private String typeId;
    private int source;
    private String serviceItemId;
    private String bookingItemId;
    private String messageTitle;
    private String messageContent;
    private String payWay;
    private int bookingType;
    private Object refundInfo;

    public BookingInfo(String id) {
        bookingId = id;
    }

    public void setCourseTime(String c) {
        courseTime = c;
    }

    public void setSessionTime(String s) {
        sessionTime = s;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setParticipants(List<Participant> p) {
        participants = p;
    }

    public void setCourseType(String c) {
        courseType = c;
    }

    public void setSelectedIndex(int s) {
        selectedIndex = s;
    }

    public void setPersonCount(int n) {
        personCount = n;
    }

    public void setSelectLimit(int n) {
        selectLimit = n;
    }

    public void setLimitText(String l) {
        limitText = l;
    }

    public void setGroup(boolean b) {
        group = b;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Same field as setCourseTime and setScheduleDate; whichever runs last decides courseTime.
     */
    public void setDate(String date) {
        courseTime = date;
    }

    public void setScheduleDate(String date) {
        courseTime = date;
    }

    /**
     * Same field as setSessionTime and setScheduleTime.
     */
    public void setTime(String time) {
        sessionTime = time;
    }

    public void setScheduleTime(String time) {
        sessionTime = time;
    }

    /**
     * Alias of setStorePhone; both write storePhone.
     */
    public void setContactPhone(String phone) {
        storePhone = phone;
    }

    public void setStorePhone(String phone) {
        storePhone = phone;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setServiceItemId(String serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    public void setBookingItemId(String bookingItemId) {
        this.bookingItemId = bookingItemId;
    }

    /**
     * Builds a fresh list, so earlier participants are dropped. Each entry's partner id, user id,
     * name and partner name go into the Participant constructor in that order, and a null list
     * throws on the loop.
     */
    public void setPartnerInfo(List<app.booking.BookingInfo> partnerInfo) {
        participants = new ArrayList<>();
        for (app.booking.BookingInfo p : partnerInfo)
            participants.add(new Participant(p.getPartnerId(), p.getUserId(), p.getName(), p.getPartnerName()));
    }

    /**
     * The member is on the list too, so a booking for the member alone keeps the plain confirm
     * dialog.
     */
    public void setMembers(List<app.booking.BookingInfo> members) {
        // Example: the member plus two partners gives 3 - 1 = 2; an empty list gives -1, which
        // still selects the confirm dialog.
        personCount = members.size() - 1;
    }

    /**
     * Same conversion as setPartnerInfo, so it also replaces any earlier participants.
     */
    public void setBookingList(List<app.booking.BookingInfo> bookingList) {
        setPartnerInfo(bookingList);
    }

    /**
     * Writes the same flag as setGroup and setHasPartners.
     */
    public void setPartnerBooking(boolean b) {
        group = b;
    }

    public void setHasPartners(boolean b) {
        group = b;
    }

    /**
     * Alias of setPersonCount; a later setMembers call overwrites it.
     */
    public void setBookingCount(int n) {
        personCount = n;
    }

    public void setBookingType(int bookingType) {
        this.bookingType = bookingType;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setRefundInfo(Object refundInfo) {
        this.refundInfo = refundInfo;
    }

    public String getBookingId() {
        return bookingId;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public String getCourseType() {
        return courseType;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getPersonCount() {
        return personCount;
    }

    public String getLimitText() {
        return limitText;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public boolean isGroup() {
        return group;
    }
}
