/*
 * Gson model of a user's attendance and payment state for one course. It holds the counts used and
 * total, the make-up and leave ticket counts, the subscription and next payment, the pay status,
 * and the term's dated sessions as TermDate entries. Several getters expose a key under another
 * name, so match each getter by the field it returns, not by its name.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseAttendance {

    @SerializedName("totalCount")               private int     totalCount;
    @SerializedName("count")                    private int     count;
    @SerializedName("time")                     private String  time;
    @SerializedName("date")                     private String  date;
    /**
     * The Boolean fields here are null when their key is absent, while isPartnerBooking is a
     * primitive and reads false; unboxing a null Boolean getter in an if throws
     * NullPointerException.
     */
    @SerializedName("isGiveCompensateTicket")   private Boolean isGiveCompensateTicket;
    @SerializedName("maxUseCompensateTicket")   private int     maxUseCompensateTicket;
    @SerializedName("hasHowManyCompensateTicket") private int   hasHowManyCompensateTicket;
    @SerializedName("isSubscription")           private Boolean isSubscription;
    @SerializedName("nextPaidTime")             private String  nextPaidTime;
    @SerializedName("studentApplyLeave")        private Boolean studentApplyLeave;
    @SerializedName("pointId")                  private String  pointId;
    @SerializedName("rrule")                    private String  rrule;
    @SerializedName("payStatus")                private int     payStatus;
    @SerializedName("isMakeUp")                 private Boolean isMakeUp;
    @SerializedName("termCourseDate")           private List<TermDate> termCourseDate;
    @SerializedName("userId")                   private String  userId;
    @SerializedName("signCode")                 private String  signCode;
    @SerializedName("periodText")               private String  periodText;
    @SerializedName("purchaseDetail")           private String  purchaseDetail;
    @SerializedName("isPartnerBooking")         private boolean isPartnerBooking;


    /**
     * Returns the JSON key count as is, not a difference; for example, count 3 with totalCount 10
     * returns 3.
     */
    public int getRemainingCount() {
        return count;
    }
    /**
     * Null when termCourseDate is absent, since no default list is set.
     */
    public List<TermDate> getSessions() {
        return termCourseDate;
    }
    /**
     * Returns the isGiveCompensateTicket key, which may be null.
     */
    public Boolean hasLeaveTicket() {
        return isGiveCompensateTicket;
    }
    /**
     * Returns hasHowManyCompensateTicket, which is 0 when missing.
     */
    public int getLeaveCount() {
        return hasHowManyCompensateTicket;
    }
    public Boolean isMakeup() {
        return isMakeUp;
    }
    /**
     * Returns maxUseCompensateTicket.
     */
    public int getMakeupCount() {
        return maxUseCompensateTicket;
    }
    public String getNextPaidTime() {
        return nextPaidTime;
    }
    /**
     * Returns the int payStatus key; no mapping of its values is done here.
     */
    public int getDeductStatus() {
        return payStatus;
    }
    public String getPointId() {
        return pointId;
    }
    public String getRrule() {
        return rrule;
    }
    public Boolean getStudentApplyLeave() {
        return studentApplyLeave;
    }
    public String getTime() {
        return time;
    }
    public int getTotalCount() {
        return totalCount;
    }
    public Boolean isSubscribed() {
        return isSubscription;
    }
    public String getUserId() {
        return userId;
    }
    public String getSignCode() {
        return signCode;
    }
    public String getPeriodText() {
        return periodText;
    }
    public String getPurchaseDetail() {
        return purchaseDetail;
    }
    public boolean isPartnerBooking() {
        return isPartnerBooking;
    }
}
