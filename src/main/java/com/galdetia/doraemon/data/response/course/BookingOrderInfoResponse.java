/*
 * Maps one booking order's detail response: course, store, teacher, timing, sign-in, buffer
 * window, payment, partners and a page button. The outer class only exposes getters, and many of
 * their names differ from the JSON keys. The @SerializedName above each field is what ties a
 * getter to the response. Three nested value types carry a two-part date/time line, a two-part
 * booking-info line and a button. Each nested type has setters and the same four static parse
 * helpers seen elsewhere: single or list, each with or without a key into an outer JSON object.
 */
package com.galdetia.doraemon.data.response.course;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import media.Photo;

import app.booking.DueItem;
import app.booking.BookingInfo;
import app.booking.CourseAttendance;

/**
 * No constructor is declared, so Java's default no-argument one exists. Gson uses it, and the
 * field initializers (partnerList, hasBookingWithPartner) run before JSON values are applied.
 */
public class BookingOrderInfoResponse {
    @SerializedName("scheduleOutterTitle")
    private String scheduleOutterTitle;
    /**
     * An absent boolean key stays false and an absent int key stays 0, so a missing key reads the
     * same as an explicit false or 0.
     */
    @SerializedName("isUseScheduleLink")
    private boolean isUseScheduleLink;
    @SerializedName("scheduleOutterLink")
    private String scheduleOutterLink;
    @SerializedName("termCourse")
    private CourseAttendance termCourse;
    @SerializedName("orderNo")
    private String orderNo;
    @SerializedName("pageButton")
    private PageButtonBean pageButton;
    @SerializedName("compensateTicketInfo")
    private DueItem compensateTicketInfo;
    /**
     * Read through getDeductStatus; the int is passed on unchecked.
     */
    @SerializedName("payStatus")
    private int payStatus;
    @SerializedName("pointId")
    private String pointId;
    /**
     * The JSON key is isEnableAccess; the value is read through hasBufferTime.
     */
    @SerializedName("isEnableAccess")
    private boolean enableAccess;
    @SerializedName("beforeBufferTime")
    private String beforeBufferTime;
    @SerializedName("afterBufferTime")
    private String afterBufferTime;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("scheduleId")
    private String scheduleId;
    @SerializedName("title")
    private String title;
    @SerializedName("notice")
    private String notice;
    @SerializedName("purchaseTime")
    private String purchaseTime;
    @SerializedName("teacher")
    private String teacher;
    @SerializedName("photo")
    private Photo photo;
    @SerializedName("dateTime")
    private DateTimeBean dateTime;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("storePhone")
    private String storePhone;
    @SerializedName("courseType")
    private String courseType;
    @SerializedName("classroom")
    private String classroom;
    @SerializedName("bookingLogSectionTitle")
    private String bookingLogSectionTitle;
    @SerializedName("payUser")
    private String payUser;
    @SerializedName("pointType")
    private String pointType;
    @SerializedName("bookingInfo")
    private BookingInfoBean bookingInfo;
    @SerializedName("attendStatus")
    private String attendStatus;

    @SerializedName("attendStatusColor")
    private String attendStatusColor;
    @SerializedName("bookingConflict")
    private String bookingConflict;
    @SerializedName("description")
    private String description;

    @SerializedName("bookingCount")
    private int bookingCount;
    @SerializedName("maxCancel")
    private int maxCancel;
    @SerializedName("isEcSrc")
    private boolean ecSrc;
    /**
     * 教学记录标题
     */
    @SerializedName("trainingRecord")
    private String trainingRecord;
    @SerializedName("maxSignInCount")
    private int maxSignInCount;
    /**
     * Starts as an empty list, so a response without partnerList yields an empty list, not null.
     * An explicit JSON null under that key still replaces it with null.
     */
    @SerializedName("partnerList")
    private List<BookingInfo> partnerList = new ArrayList<>();
    @SerializedName("hasBookingWithPartner")
    private boolean hasBookingWithPartner = false;

    @SerializedName("signInButton")
    private boolean signInButton;
    @SerializedName("bookingItemId")
    private String bookingItemId;
    @SerializedName("signInDate")
    private String signInDate;
    @SerializedName("purchaseDetail")
    private String purchaseDetail;

    /**
     * Returns scheduleOutterTitle, which goes with getLinkUrl (scheduleOutterLink) and
     * isLinkVisible (isUseScheduleLink).
     */
    public String getLinkTitle() {
        return scheduleOutterTitle;
    }

    public String getBookingItemId() {
        return bookingItemId;
    }

    public String getSignInDate() {
        return signInDate;
    }

    public String getPurchaseDetail() {
        return purchaseDetail;
    }

    /**
     * True only for a non-null, non-empty string, and whitespace counts as content. Example: ""
     * gives false and " " gives true.
     */
    public boolean hasPurchaseDetail() {
        return purchaseDetail != null && !purchaseDetail.isEmpty();
    }

    /**
     * Returns the scheduleId key under a different name.
     */
    public String getServiceItemId() {
        return scheduleId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * Returns the storePhone key.
     */
    public String getContactPhone() {
        return storePhone;
    }

    public String getTeacherName() {
        return teacher;
    }

    public CourseAttendance getTermInfo() {
        return termCourse;
    }

    public String getCourseName() {
        return title;
    }

    public String getTrainRecord() {
        return trainingRecord;
    }

    /**
     * Returns the isEnableAccess flag. getBufferStart and getBufferEnd give beforeBufferTime and
     * afterBufferTime as raw strings that are never parsed here.
     */
    public boolean hasBufferTime() {
        return enableAccess;
    }

    public boolean isHasBookingWithPartner() {
        return hasBookingWithPartner;
    }

    /**
     * Returns the signInButton flag; getSignInDate and getMaxSignInCount come from their own keys.
     */
    public boolean isSignInOpen() {
        return signInButton;
    }

    public boolean isLinkVisible() {
        return isUseScheduleLink;
    }

    public String getBufferEnd() {
        return afterBufferTime;
    }

    /**
     * Returns attendStatus; getCheckStatusColor returns attendStatusColor, and both are raw
     * strings.
     */
    public String getCheckStatus() {
        return attendStatus;
    }

    public String getCheckStatusColor() {
        return attendStatusColor;
    }

    public String getBufferStart() {
        return beforeBufferTime;
    }

    /**
     * Returns the bookingConflict key as text.
     */
    public String getConflictMessage() {
        return bookingConflict;
    }

    /**
     * Returns the bookingInfo key as a left/right pair.
     */
    public BookingInfoBean getPersonInfo() {
        return bookingInfo;
    }

    /**
     * Returns the bookingLogSectionTitle key.
     */
    public String getBookingTitle() {
        return bookingLogSectionTitle;
    }

    /**
     * Returns the classroom key.
     */
    public String getLocation() {
        return classroom;
    }

    /**
     * Returns the compensateTicketInfo key.
     */
    public DueItem getGiftTicket() {
        return compensateTicketInfo;
    }

    public String getCourseType() {
        return courseType;
    }

    public DateTimeBean getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEcSrc() {
        return ecSrc;
    }

    public int getMaxCancel() {
        return maxCancel;
    }

    public int getMaxSignInCount() {
        return maxSignInCount;
    }

    public String getNotice() {
        return notice;
    }

    public String getOrderNumber() {
        return orderNo;
    }

    /**
     * Returns the pageButton key under the name cancel button; nothing here checks what the button
     * does.
     */
    public PageButtonBean getCancelButton() {
        return pageButton;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by a caller show up in this
     * response.
     */
    public List<BookingInfo> getPartnerList() {
        return partnerList;
    }

    /**
     * Returns the payStatus key.
     */
    public int getDeductStatus() {
        return payStatus;
    }

    public String getPayUser() {
        return payUser;
    }

    /**
     * Returns the photo key.
     */
    public Photo getImage() {
        return photo;
    }

    public String getPointId() {
        return pointId;
    }

    /**
     * Returns the pointType key; getPointId returns pointId.
     */
    public String getTypeId() {
        return pointType;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getLinkUrl() {
        return scheduleOutterLink;
    }


    /**
     * Two strings from the "left" and "right" keys, with no parsing or formatting of their own.
     */
    @Keep
    public static class DateTimeBean {

        @SerializedName("left")
        private String left;
        @SerializedName("right")
        private String right;

        public static List<DateTimeBean> arrayDateTimeBeanFromData(String str) {

            // The TypeToken subclass keeps the generic element type so Gson builds DateTimeBean
            // items.
            Type listType = new TypeToken<ArrayList<DateTimeBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        // Parses the array stored under key in the given JSON object.
        public static List<DateTimeBean> arrayDateTimeBeanFromData(String str, String key) {

            // Non-object text or a missing key is printed and yields an empty list.
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DateTimeBean>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public static DateTimeBean objectFromData(String str) {

            return new Gson().fromJson(str, DateTimeBean.class);
        }

        // Parses the object stored under key in the given JSON object.
        public static DateTimeBean objectFromData(String str, String key) {

            // On the same failures, this single-object form returns null.
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), DateTimeBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        public String getLeft() {
            return left;
        }

        public String getRight() {
            return right;
        }


        public void setLeft(String left) {
            this.left = left;
        }

        public void setRight(String right) {
            this.right = right;
        }


    }


    /**
     * Same left/right shape as DateTimeBean but a separate type, so changing one does not change
     * the other's mapping.
     */
    @Keep
    public static class BookingInfoBean {

        @SerializedName("left")
        private String left;
        @SerializedName("right")
        private String right;

        public static List<BookingInfoBean> arrayBookingInfoBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<BookingInfoBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        // Parses the array stored under key in the given JSON object.
        public static List<BookingInfoBean> arrayBookingInfoBeanFromData(String str, String key) {

            // Non-object text or a missing key is printed and yields an empty list.
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<BookingInfoBean>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public static BookingInfoBean objectFromData(String str) {

            return new Gson().fromJson(str, BookingInfoBean.class);
        }

        // Parses the object stored under key in the given JSON object.
        public static BookingInfoBean objectFromData(String str, String key) {

            // On failure this returns null rather than an empty value.
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), BookingInfoBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        public String getLeft() {
            return left;
        }

        public String getRight() {
            return right;
        }


        public void setLeft(String left) {
            this.left = left;
        }

        public void setRight(String right) {
            this.right = right;
        }


    }

    /**
     * Holds a button's title and enabled flag, plus two untyped values taken as-is from the
     * response.
     */
    @Keep
    public static class PageButtonBean {

        @SerializedName("title")
        private String title;
        @SerializedName("isEnabled")
        private boolean isEnabled;
        /**
         * Typed Object, so Gson fills it with whatever JSON sits there: a map for an object, a
         * list for an array, a Double for any number, or a String or Boolean. Callers must check
         * and cast.
         */
        @SerializedName("action")
        private Object action;
        @SerializedName("targetView")
        private Object targetView;

        public static List<PageButtonBean> arrayPageButtonBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<PageButtonBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        // Parses the array stored under key in the given JSON object.
        public static List<PageButtonBean> arrayPageButtonBeanFromData(String str, String key) {

            // Non-object text or a missing key is printed and yields an empty list.
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<PageButtonBean>>() {
                }.getType();
                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public static PageButtonBean objectFromData(String str) {

            return new Gson().fromJson(str, PageButtonBean.class);
        }

        // Parses the object stored under key in the given JSON object.
        public static PageButtonBean objectFromData(String str, String key) {

            // On failure this returns null.
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), PageButtonBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        public Object getAction() {
            return action;
        }

        public Object getTargetView() {
            return targetView;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Reads the isEnabled key and is false when that key is absent.
         */
        public boolean isIsEnabled() {
            return isEnabled;
        }


        public void setAction(Object action) {
            this.action = action;
        }

        public void setIsEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public void setTargetView(Object targetView) {
            this.targetView = targetView;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }
}
