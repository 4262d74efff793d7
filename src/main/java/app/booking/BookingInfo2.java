/*
 * Gson model of a reply listing the user's booking orders, together with a photo, a day count, an
 * email and a flag for whether email is required for user info. Each BookingOrderItem is filled
 * from one element of the bookingOrderList array, and getters return the stored values as they
 * are.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import media.Photo;

public class BookingInfo2 {
    /**
     * No default list is set, so getBookingOrderList returns null when the key is absent.
     */
    @SerializedName("bookingOrderList")             private List<BookingOrderItem>  bookingOrderList;
    @SerializedName("photo")                        private Photo                   photo;
    @SerializedName("days")                         private int                     days;
    /**
     * A boxed Boolean, so it is null when the key is absent; callers must null-check it before
     * using it in a condition, or unboxing throws NullPointerException.
     */
    @SerializedName("isEmailRequiredForUserInfo")   private Boolean                 isEmailRequiredForUserInfo;
    @SerializedName("email")                        private String                  email;

    public List<BookingOrderItem> getBookingOrderList() {
        return bookingOrderList;
    }
    public int getDays() {
        return days;
    }
    public String getEmail() {
        return email;
    }
    public Boolean getIsEmailRequiredForUserInfo() {
        return isEmailRequiredForUserInfo;
    }


    public class BookingOrderItem {
        @SerializedName("bookingOrderId")           private String  bookingOrderId;             // 預約單號
        @SerializedName("storeId")                  private String  storeId;
        @SerializedName("courseName")               private String  courseName;                 // 課程名字
        @SerializedName("teacherName")              private String  teacherName;                // 老師名字
        @SerializedName("startTime")                private String  startTime;                  // 開始時間
        @SerializedName("isEnableAccess")           private boolean isEnableAccess;
        /**
         * Kept as a raw string like startTime; nothing here parses or combines the two.
         */
        @SerializedName("beforeBufferTime")         private String  beforeBufferTime;

        public String getBeforeBufferTime() {
            return beforeBufferTime;
        }
        public String getBookingOrderId() {
            return bookingOrderId;
        }
        public String getCourseName() {
            return courseName;
        }
        public String getStartTime() {
            return startTime;
        }

        public String getStoreId() {
            return storeId;
        }
        public String getTeacherName() {
            return teacherName;
        }
        /**
         * Reads false when the key is missing, since the field is a primitive boolean.
         */
        public boolean isEnableAccess() {
            return isEnableAccess;
        }
    }
}
