package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One booked course the member may enter through the gate (element of getCourseAccessList).
 * Times are "yyyy-MM-dd HH:mm" strings: the course's own start and end, and the entry window that
 * overrides them when set.
 *
 * The screens that read this record each call the same values by their own names, so every name
 * below returns or sets one of the stored fields:
 * course start = startTime, checkInTime; course end = endTime, checkOutTime;
 * entry start = entryStartDateTime, startDateTime, entryTime, bookingTime, actualStartTime,
 * beforeStartTime; entry end = entryEndDateTime, endDateTime, exitTime, dismissTime, actualEndTime,
 * beforeEndTime; course name = courseName, courseTitle, branchId; room = roomName, room,
 * title; teacher = teacherName, teacher, description; store = storeId, date;
 * schedule = scheduleId, courseId, courseKey, note; booking order = bookingOrderId, sessionKey;
 * bookings = bookingIds, bookingKeys, courseCodes, accountList, branchName.
 */
public class CourseAccess {

    /**
     * Gson fills only the fields named here. The aliases below have no JSON key of their own.
     */
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("scheduleId")
    private String scheduleId;
    @SerializedName("bookingOrderId")
    private String bookingOrderId;
    @SerializedName("bookingIds")
    private List<String> bookingIds;
    @SerializedName("courseName")
    private String courseName;
    /**
     * This field is separate from getCourseCodes and setCourseCodes, which both read and write
     * bookingIds.
     */
    @SerializedName("courseCode")
    private String courseCode;
    @SerializedName("roomName")
    private String roomName;
    @SerializedName("teacherName")
    private String teacherName;
    @SerializedName("status")
    private String status;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    /**
     * The two entry-window fields stay null when the JSON omits them, since Gson leaves absent
     * fields unset.
     */
    @SerializedName("entryStartTime")
    private String entryStartTime;
    @SerializedName("entryEndTime")
    private String entryEndTime;

    // store

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getDate() {
        return storeId;
    }

    /**
     * This writes storeId, so getStoreId returns the new value afterwards.
     */
    public void setDate(String date) {
        this.storeId = date;
    }

    // schedule

    public String getScheduleId() {
        return scheduleId;
    }

    public String getCourseId() {
        return scheduleId;
    }

    public void setCourseId(String courseId) {
        // This writes scheduleId, so getScheduleId, getCourseKey and getNote all change with it.
        this.scheduleId = courseId;
    }

    public String getCourseKey() {
        return scheduleId;
    }

    public String getNote() {
        return scheduleId;
    }

    public void setNote(String note) {
        // This writes scheduleId, so getCourseId, getCourseKey and getScheduleId all return this
        // note afterwards.
        this.scheduleId = note;
    }

    // booking order

    public String getBookingOrderId() {
        return bookingOrderId;
    }

    public String getSessionKey() {
        return bookingOrderId;
    }

    // bookings

    public List<String> getBookingIds() {
        // Every list alias returns this same stored list object, so a change made through one
        // alias shows in all of them.
        return bookingIds;
    }

    public List<String> getBookingKeys() {
        return bookingIds;
    }

    public List<String> getCourseCodes() {
        return bookingIds;
    }

    public void setCourseCodes(List<String> courseCodes) {
        // This replaces bookingIds. It does not touch the courseCode string.
        this.bookingIds = courseCodes;
    }

    public List<String> getAccountList() {
        return bookingIds;
    }

    public List<String> getBranchName() {
        return bookingIds;
    }

    public void setBranchName(List<String> branchName) {
        // This replaces bookingIds, so getBookingIds and every other list alias return this list
        // afterwards.
        this.bookingIds = branchName;
    }

    // course name

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseTitle() {
        return courseName;
    }

    public String getBranchId() {
        return courseName;
    }

    public void setBranchId(String branchId) {
        // This writes courseName, so getCourseName and getCourseTitle return this value
        // afterwards.
        this.courseName = branchId;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    // room

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoom() {
        return roomName;
    }

    public void setRoom(String room) {
        this.roomName = room;
    }

    public String getTitle() {
        return roomName;
    }

    public void setTitle(String title) {
        // This writes roomName, so getRoomName and getRoom change with it.
        this.roomName = title;
    }

    // teacher

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacher() {
        return teacherName;
    }

    public void setTeacher(String teacher) {
        this.teacherName = teacher;
    }

    public String getDescription() {
        return teacherName;
    }

    public void setDescription(String description) {
        // This writes teacherName, so getTeacherName and getTeacher return this value afterwards.
        this.teacherName = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // course start

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    // HomeFragment copies the courses for the gate screens by startTime and startDateTime only;
    // the QR and scan cards read the entry window from that copy (getBookingTime,
    // getActualStartTime), so startDateTime is the entry window start.
    public String getStartDateTime() {
        return entryStartTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.entryStartTime = startDateTime;
    }

    public String getCheckInTime() {
        return startTime;
    }

    public void setCheckInTime(String checkInTime) {
        // This writes startTime, the course start, and leaves the entry window alone.
        this.startTime = checkInTime;
    }

    // course end

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * This is the entry window end, not endTime. It pairs with getStartDateTime.
     */
    public String getEndDateTime() {
        return entryEndTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.entryEndTime = endDateTime;
    }

    public String getCheckOutTime() {
        return endTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        // This writes endTime, so getEndTime changes with it. The entry window end is left alone.
        this.endTime = checkOutTime;
    }

    // entry window start

    public String getEntryStartDateTime() {
        return entryStartTime;
    }

    public String getEntryTime() {
        return entryStartTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryStartTime = entryTime;
    }

    public String getBookingTime() {
        return entryStartTime;
    }

    public String getActualStartTime() {
        return entryStartTime;
    }

    public String getBeforeStartTime() {
        return entryStartTime;
    }

    public void setBeforeStartTime(String beforeStartTime) {
        // This writes entryStartTime, so getStartDateTime, getBookingTime and getActualStartTime
        // change with it.
        this.entryStartTime = beforeStartTime;
    }

    // entry window end

    public String getEntryEndDateTime() {
        return entryEndTime;
    }

    public String getExitTime() {
        return entryEndTime;
    }

    public void setExitTime(String exitTime) {
        this.entryEndTime = exitTime;
    }

    public String getDismissTime() {
        return entryEndTime;
    }

    public String getActualEndTime() {
        return entryEndTime;
    }

    public String getBeforeEndTime() {
        return entryEndTime;
    }

    public void setBeforeEndTime(String beforeEndTime) {
        // This writes entryEndTime, so getEndDateTime, getExitTime and getDismissTime change with
        // it.
        this.entryEndTime = beforeEndTime;
    }
}
