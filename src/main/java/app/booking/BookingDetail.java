/*
 * Gson model of one booking's details: the store, course, teacher, schedule and classroom it
 * belongs to, its times, the booked and not-checked-in counts, partner entries, payment terms and
 * refund info. Gson fills each field from the JSON key named in its annotation. It fills the
 * nested BookingPayment and BookingPartner models from the paymentMethod object and the
 * partnerInfoList array. Getters return the stored references as they are, so editing a returned
 * list edits this object's list.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BookingDetail {
    @SerializedName("storeId")          private String     storeId;
    @SerializedName("courseId")         private String     courseId;
    @SerializedName("teacherId")        private String     teacherId;
    @SerializedName("scheduleId")       private String     scheduleId;
    /**
     * termSchedule is a primitive and reads false when its key is absent, while termScheduleId
     * then stays null.
     */
    @SerializedName("termSchedule")     private boolean    termSchedule;
    @SerializedName("termScheduleId")   private String     termScheduleId;
    @SerializedName("courseName")       private String     courseName;
    @SerializedName("coursePhoto")      private String     coursePhoto;
    /**
     * Times, deadlines and the booking time stay as the raw JSON strings; nothing in this class
     * parses or compares them.
     */
    @SerializedName("startTime")        private String     startTime;
    @SerializedName("endTime")          private String     endTime;
    @SerializedName("teacherName")      private String     teacherName;
    @SerializedName("classroomName")    private String     classroomName;
    @SerializedName("storeName")        private String     storeName;
    @SerializedName("storeShortName")   private String     storeShortName;
    @SerializedName("classroomAddress") private String     classroomAddress;
    /**
     * Both counts are ints and read 0 when their key is missing, so a 0 cannot be told apart from
     * an absent value.
     */
    @SerializedName("bookingCount")     private int        bookingCount;
    @SerializedName("unCheckInCount")   private int        unCheckInCount;
    @SerializedName("cancelBookingDeadline")    private String cancelBookingDeadline;
    @SerializedName("bookingOrderId")           private String bookingOrderId;
    @SerializedName("bookingTime")              private String bookingTime;
    /**
     * No default list is set, so this field and getPartners are null when the key is absent.
     */
    @SerializedName("partnerInfoList")          private ArrayList<BookingPartner>   partnerInfoList;
    @SerializedName("paymentMethod")            private BookingPayment              paymentMethod;
    @SerializedName("isCancelAvailable")        private boolean    isCancelAvailable;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value; under default settings a
     * JSON object becomes a Map and a number a Double.
     */
    @SerializedName("refundInfo")               private Object     refundInfo;

    public int getBookingCount() {
        return bookingCount;
    }
    /**
     * Returns the bookingOrderId key; there is no separate booking id field.
     */
    public String getBookingId() {
        return bookingOrderId;
    }
    public String getBookingTime() {
        return bookingTime;
    }
    public ArrayList<BookingPartner> getPartners() {
        return partnerInfoList;
    }
    public BookingPayment getPaymentMethod() {
        return paymentMethod;
    }
    public int getUnCheckInCount() {
        return unCheckInCount;
    }
    public Object getRefundInfo() {
        return refundInfo;
    }

    /**
     * Payment terms read from the paymentMethod object. Amounts and periods are ints that read 0
     * when missing, while the lists and strings stay null.
     */
    public class BookingPayment {
        @SerializedName("totalPrice")           private int totalPrice;
        @SerializedName("totalPeriod")          private int totalPeriod;
        @SerializedName("remainPeriod")         private int remainPeriod;
        @SerializedName("currentPeriod")        private int currentPeriod;
        @SerializedName("periodPrice")          private int periodPrice;
        @SerializedName("oneTimePay")           private boolean oneTimePay;
        /**
         * An int code here, whereas each PayWayItem in payWayList holds its pay way as a string.
         */
        @SerializedName("payWay")               private int payWay;
        @SerializedName("paymentType")          private String paymentType;
        @SerializedName("firstPaymentType")     private String firstPaymentType;
        @SerializedName("nextPayTime")          private String nextPayTime;
        @SerializedName("periodType")           private String periodType;
        @SerializedName("firstPaymentPrice")    private int firstPaymentPrice;
        @SerializedName("lastPayPeriod")        private int lastPayPeriod;
        @SerializedName("settingFee")           private int settingFee;
        @SerializedName("paymentTime")          private String paymentTime;
        @SerializedName("onlinePaymentStatus")  private String onlinePaymentStatus;
        @SerializedName("paidFailPeriod")       private List<Integer> paidFailPeriod;
        @SerializedName("orderNumber")          private String orderNumber;
        /**
         * Each element is one ticket used toward the payment; the list is null when the key is
         * absent.
         */
        @SerializedName("paymentInfoByTicketList") private ArrayList<PaymentTicket> paymentInfoByTicketList;
        @SerializedName("chaileasePay")         private boolean chaileasePay;
        @SerializedName("chaileasePeriod")      private int chaileasePeriod;
        @SerializedName("chaileaseHandleFee")   private int chaileaseHandleFee;
        @SerializedName("unPaidPrice")          private int unPaidPrice;
        @SerializedName("achPaymentType")       private String achPaymentType;
        @SerializedName("paymentTypeName")      private String paymentTypeName;
        @SerializedName("isNewposStore")        private boolean isNewposStore;
        @SerializedName("payWayList")           private List<PayWayItem> payWayList;

        /**
         * Returns null when payWayList is absent, so callers that iterate it must check first.
         */
        public List<PayWayItem> getPayWayList() {
            return payWayList;
        }
        public ArrayList<PaymentTicket> getPaymentInfoByTicketList() {
            return paymentInfoByTicketList;
        }
        public int getTotalPrice() {
            return totalPrice;
        }

        /**
         * One pay way of this booking, as the key DateHelper.getPayWayCode maps to a code.
         */
        public class PayWayItem {
            @SerializedName("payWay")               private String  payWay;

            public String getPayWay() {
                return payWay;
            }
        }

        public class PaymentTicket {
            @SerializedName("paymentTicketNumber")  private String  paymentTicketNumber;     // 課程票卷 id
            @SerializedName("paymentTicketName")    private String  paymentTicketName;       // 課程票卷 名字
            @SerializedName("usedValue")            private int     usedValue;           // 使用次數
            @SerializedName("valueUnit")            private String  valueUnit;               // 單位
            @SerializedName("packagePerUnit")       private String  packagePerUnit;          // 包堂

            public String getPaymentTicketName() {
                return paymentTicketName;
            }
            /**
             * Read together with getValueUnit when showing usage, since the number has no meaning
             * without its unit; it reads 0 when missing.
             */
            public int getUsedValue() {
                return usedValue;
            }
            public String getValueUnit() {
                return valueUnit;
            }
        }
    }

    /**
     * One element of partnerInfoList. userId and partnerId are separate keys and are returned as
     * given; neither is derived from the other.
     */
    public class BookingPartner {
        @SerializedName("userId")       private String userId;
        @SerializedName("partnerId")    private String partnerId;
        @SerializedName("name")         private String name;
        @SerializedName("gender")       private String gender;
        @SerializedName("birthday")     private String birthday;

        public String getName() {
            return name;
        }
        public String getPartnerId() {
            return partnerId;
        }
        public String getUserId() {
            return userId;
        }
    }
}
