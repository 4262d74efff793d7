/*
 * Gson model of one day of the class schedule: a date string and the list of classes held that
 * day. Each ScheduleItem gives a class's store, course, teacher and subTeacher, its start and end
 * times, seat counts for the app and for students, and whether app booking and online payment are
 * on. It also holds the class's booking ways and its price through SchedulePayment. Gson fills
 * these nested objects from each item's scheduleBookingWays array and paymentMethod object.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDay {
    @SerializedName("scheduleDate") private String                         scheduleDate;
    /**
     * Starts empty, so a missing scheduleList key leaves an empty list; an explicit null in the
     * JSON still sets it to null.
     */
    @SerializedName("scheduleList") private ArrayList<ScheduleItem>        scheduleList = new ArrayList<>();

    public String getScheduleDate() {
        return scheduleDate;
    }
    public ArrayList<ScheduleItem> getScheduleList() {
        return scheduleList;
    }

    /**
     * One class on that day. Its counts come as max and current pairs for the app and for
     * students, kept separately, and this class does no arithmetic on them. A missing key reads 0,
     * so a max 0 with a current 0 cannot be told apart from an absent pair.
     */
    public class ScheduleItem {
        @SerializedName("scheduleId")           private String  scheduleId;
        /**
         * A free string; no values are checked here.
         */
        @SerializedName("scheduleStatus")       private String  scheduleStatus;
        @SerializedName("storeId")              private String  storeId;
        @SerializedName("storeName")            private String  storeName;
        @SerializedName("courseId")             private String  courseId;
        @SerializedName("courseName")           private String  courseName;
        @SerializedName("courseDescription")    private String  courseDescription;
        @SerializedName("teacherId")            private String  teacherId;
        @SerializedName("teacherName")          private String  teacherName;
        @SerializedName("subTeacherId")         private String  subTeacherId;
        @SerializedName("subTeacherName")       private String  subTeacherName;
        @SerializedName("coverImageUrl")        private String  coverImageUrl;
        /**
         * startTime and endTime stay as raw strings, as elsewhere in these models.
         */
        @SerializedName("startTime")            private String  startTime;
        @SerializedName("endTime")              private String  endTime;
        @SerializedName("termScheduleId")       private String  termScheduleId;
        @SerializedName("appMaxStudentsAmt")    private int     appMaxStudentsAmt;
        @SerializedName("appCurrentStudentsAmt") private int    appCurrentStudentsAmt;
        @SerializedName("studentMaxAmt")        private int     studentMaxAmt;
        @SerializedName("studentCurrentAmt")    private int     studentCurrentAmt;

        /**
         * Null when absent since, unlike scheduleList, no default list is set.
         */
        @SerializedName("scheduleBookingWays")  private ArrayList<ScheduleBookingWay>   scheduleBookingWays;
        /**
         * Null when the item has no paymentMethod object, and getPaymentMethod().getTotalPrice()
         * then throws NullPointerException.
         */
        @SerializedName("paymentMethod")        private SchedulePayment                 paymentMethod;
        @SerializedName("isAppOpenBooking")     private boolean                         isAppOpenBooking;
        @SerializedName("useOnlinePayment")     private boolean                         useOnlinePayment;
        @SerializedName("isTermSchedule")       private boolean                         isTermSchedule;

        public int getAppCurrentStudentsAmt() {
            return appCurrentStudentsAmt;
        }
        public int getAppMaxStudentsAmt() {
            return appMaxStudentsAmt;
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
        public String getCoverImageUrl() {
            return coverImageUrl;
        }
        public String getEndTime() { return endTime;
        }
        public SchedulePayment getPaymentMethod() {
            return paymentMethod;
        }
        public ArrayList<ScheduleBookingWay> getScheduleBookingWays() {
            return scheduleBookingWays;
        }
        public String getScheduleId() {
            return scheduleId;
        }
        public String getScheduleStatus() {
            return scheduleStatus;
        }
        public String getStartTime() {
            return startTime;
        }
        public String getStoreId() {
            return storeId;
        }
        public String getStoreName() {
            return storeName;
        }
        public int getStudentCurrentAmt() {
            return studentCurrentAmt;
        }
        public int getStudentMaxAmt() {
            return studentMaxAmt;
        }
        public String getSubTeacherId() {
            return subTeacherId;
        }
        public String getSubTeacherName() {
            return subTeacherName;
        }
        public String getTeacherId() {
            return teacherId;
        }
        public String getTeacherName() {
            return teacherName;
        }
        public String getTermScheduleId() {
            return termScheduleId;
        }

        /**
         * Primitive booleans read false when their key is missing, so a schedule without
         * isAppOpenBooking returns false here.
         */
        public boolean isAppOpenBooking() {
            return isAppOpenBooking;
        }
        public boolean isTermSchedule() {
            return isTermSchedule;
        }
        /**
         * Has no is prefix; it returns the useOnlinePayment key.
         */
        public boolean useOnlinePayment() {
            return useOnlinePayment;
        }

        /**
         * Price terms of one class. promotionalPrice alone is a boxed Integer, so it stays null
         * when its key is absent, while totalPrice reads 0. For example, JSON with totalPrice 1200
         * and no promotionalPrice gives getTotalPrice 1200 and getPromotionalPrice null.
         */
        public class SchedulePayment {
            @SerializedName("totalPrice")           private int     totalPrice;
            @SerializedName("totalPeriod")          private int     totalPeriod;
            /**
             * Boxed so that its absence shows as null; assigning it to an int without a check
             * throws NullPointerException.
             */
            @SerializedName("promotionalPrice")     private Integer promotionalPrice;
            @SerializedName("remainPeriod")         private int     remainPeriod;
            @SerializedName("currentPeriod")        private int     currentPeriod;
            @SerializedName("periodPrice")          private int     periodPrice;
            @SerializedName("oneTimePay")           private boolean oneTimePay;
            @SerializedName("payWay")               private int     payWay;
            @SerializedName("paymentType")          private String  paymentType;
            @SerializedName("firstPaymentType")     private String  firstPaymentType;
            @SerializedName("nextPayTime")          private String  nextPayTime;
            @SerializedName("periodType")           private String  periodType;
            @SerializedName("firstPaymentPrice")    private int     firstPaymentPrice;
            @SerializedName("lastPayPeriod")        private int     lastPayPeriod;
            @SerializedName("settingFee")           private int     settingFee;
            @SerializedName("paymentTime")          private String  paymentTime;
            @SerializedName("onlinePaymentStatus")  private String  onlinePaymentStatus;
            @SerializedName("paidFailPeriod")       private List<Integer> paidFailPeriod;
            @SerializedName("orderNumber")          private String  orderNumber;
            /**
             * Elements are Object, so under default Gson settings each JSON object here becomes a
             * Map, unlike the typed PaymentTicket list in BookingDetail.
             */
            @SerializedName("paymentInfoByTicketList")  private ArrayList<Object> paymentInfoByTicketList;
            @SerializedName("chaileasePay")         private boolean chaileasePay;
            @SerializedName("chaileasePeriod")      private int     chaileasePeriod;
            @SerializedName("chaileaseHandleFee")   private int     chaileaseHandleFee;
            @SerializedName("unPaidPrice")          private int     unPaidPrice;
            @SerializedName("achPaymentType")       private String  achPaymentType;
            @SerializedName("paymentTypeName")      private String  paymentTypeName;
            @SerializedName("isNewposStore")        private boolean isNewposStore;

            public Integer getPromotionalPrice() {
                return promotionalPrice;
            }
            public int getTotalPrice() {
                return totalPrice;
            }
        }

        /**
         * One way this class can be booked, as a name, a type string and an int value that reads 0
         * when missing; the type string is returned as is, with no check of its values.
         */
        public class ScheduleBookingWay {
            @SerializedName("name")                     private String  name;
            @SerializedName("type")                     private String  type;
            @SerializedName("value")                    private int     value;
            @SerializedName("custPointId")              private String  custPointId;
            @SerializedName("custPointNo")              private int     custPointNo;
            /**
             * Elements are Object, so Gson fills them with its generic types, such as a Map for
             * each JSON object under default settings.
             */
            @SerializedName("pointRelationshipInfos")   private ArrayList<Object>  pointRelationshipInfos;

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
}
