/*
 * Describes one bookable course session parsed by Gson from JSON: course, teacher, classroom and
 * store details, start and end times, the booking window, seat counts, pricing and the ways a seat
 * can be paid. Nested PaymentMethod carries the total and promotional price, and each TicketInfo
 * names one payment option with its type and value. Times stay raw strings and counts stay ints
 * exactly as sent; the class only exposes them through getters and derives nothing.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CourseSchedule
{
    /**
     * studentCurrentAmt, studentAmt and the app-prefixed counts are separate values from the
     * response; none is computed from another here.
     */
    @SerializedName("studentCurrentAmt")
    private int studentCurrentAmt;
    @SerializedName("minBookingAmt")
    private int minBookingAmt;
    /**
     * Both booking-window bounds are unparsed text; comparing them with the current time is left
     * to callers.
     */
    @SerializedName("startBookingTime")
    private String startBookingTime;
    @SerializedName("endBookingTime")
    private String endBookingTime;
    @SerializedName("canBooking")
    private boolean canBooking;

    @SerializedName("paymentMethod")
    private PaymentMethod paymentMethod;
    @SerializedName("scheduleStatus")
    private String scheduleStatus;

    @SerializedName("isCanNotCancelOnApp")
    private boolean isCanNotCancelOnApp;
    @SerializedName("isCustomerMemo")
    private boolean isCustomerMemo;
    @SerializedName("memo")
    private String memo;

    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storePhone")
    private String storePhone;
    /**
     * The JSON key starts with a capital S while the field does not, and the mapping depends on
     * that exact spelling; the value is an int, not a boolean.
     */
    @SerializedName("StoreHasInvoice")
    private int storeHasInvoice;

    @SerializedName("courseId")
    private String courseId;
    @SerializedName("teacherId")
    private String teacherId;
    @SerializedName("scheduleId")
    private String scheduleId;
    /**
     * termSchedule and isTermSchedule come from two different keys and are stored separately, so
     * one does not follow the other.
     */
    @SerializedName("termSchedule")
    private boolean termSchedule;
    @SerializedName("termScheduleId")
    private String termScheduleId;
    @SerializedName("courseName")
    private String courseName;
    @SerializedName("coursePhoto")
    private String coursePhoto;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("teacherName")
    private String teacherName;
    @SerializedName("classroomName")
    private String classroomName;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("storeShortName")
    private String storeShortName;
    @SerializedName("classroomAddress")
    private String classroomAddress;
    @SerializedName("useOnlinePayment")
    private boolean useOnlinePayment;
    @SerializedName("price")
    private int price;
    @SerializedName("isTermSchedule")
    private boolean isTermSchedule;
    /**
     * Boxed Integer so a missing promotional price stays null instead of becoming 0; unboxing a
     * null here throws NullPointerException, so callers check first.
     */
    @SerializedName("promotionalPrice")
    private Integer promotionalPrice;
    @SerializedName("courseDescription")
    private String courseDescription;
    @SerializedName("scheduleDescription")
    private String scheduleDescription;
    @SerializedName("studentAmt")
    private int studentAmt;
    @SerializedName("appMaxStudentAmt")
    private int appMaxStudentAmt;
    @SerializedName("appCurrentStudentAmt")
    private int appCurrentStudentAmt;
    /**
     * Starts as an empty list, so a response without this key leaves an empty list rather than
     * null.
     */
    @SerializedName("ticketInfos")
    private ArrayList<TicketInfo> ticketInfos = new ArrayList<TicketInfo>();

    public boolean useOnlinePayment() {
        return useOnlinePayment;
    }

    public int getAppCurrentStudentAmt() {
        return appCurrentStudentAmt;
    }

    public int getAppMaxStudentAmt() {
        return appMaxStudentAmt;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCoursePhoto() {
        return coursePhoto;
    }

    public String getEndBookingTime() {
        return endBookingTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMemo() {
        return memo;
    }

    public int getMinBookingAmt() {
        return minBookingAmt;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public String getScheduleDescription() {
        return scheduleDescription;
    }

    public String getScheduleStatus() {
        return scheduleStatus;
    }

    public String getStartBookingTime() {
        return startBookingTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStoreHasInvoice() {
        return storeHasInvoice;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public int getStudentAmt() {
        return studentAmt;
    }

    public int getStudentCurrentAmt() {
        return studentCurrentAmt;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /**
     * Returns the stored list, so additions or removals by a caller change this schedule.
     */
    public ArrayList<TicketInfo> getTicketInfos() {
        return ticketInfos;
    }

    /**
     * Read back under the flag's own name, with no get or is prefix.
     */
    public boolean canBooking() {
        return canBooking;
    }

    public boolean isCustomerMemo() {
        return isCustomerMemo;
    }



    /**
     * Non-static inner class, so creating one in Java code needs an enclosing CourseSchedule.
     */
    public class PaymentMethod
    {
        @SerializedName("totalPrice")
        private int totalPrice;
        /**
         * Nullable for the same reason as the outer promotionalPrice, while totalPrice is a plain
         * int that reads 0 when absent.
         */
        @SerializedName("promotionalPrice")
        private Integer promotionalPrice;
        @SerializedName("oneTimePay")
        private boolean oneTimePay;

        public Integer getPromotionalPrice() {
            return promotionalPrice;
        }

        public int getTotalPrice() {
            return totalPrice;
        }
    }

    /**
     * One payment option listed for the session: a display name, a type string and an int value,
     * all as sent.
     */
    public class TicketInfo
    {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private int value;
        @SerializedName("type")
        private String type;
        @SerializedName("custPointId")
        private String custPointId;
        @SerializedName("custPointNo")
        private int custPointNo;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
