package passcard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pass cards the member is using right now (getPasscardUsing): one entry per open visit, with the
 * visit's entry time and the card's overtime settings. The screens that read an entry call the
 * same values by their own names, so each alias below returns one stored field:
 * visit (access log) id = id, recordId, actionName, courseTime; card id = passcardId, countUnit;
 * card name = passcardName, courseName; entry time ("yyyy/MM/dd HH:mm:ss") = entryTime, startTime;
 * card expiry = expireDate, endTime; time allowed to leave after an overtime payment (null until
 * paid) = bufferExitTime, exitTime, bufferTime.
 * Overtime settings, as AdditionalPaymentCalculator takes them: a stay of one unit is included and
 * every further started unit costs one extra (baseFee); with roundUp, a remainder within
 * additionalMinutes costs the flat additionalRoundUpFee instead. unitMinutes = courseId,
 * totalCount, limitMinutes, chargeUnitMinutes; baseFee = teacherId, usedCount, freeMinutes,
 * chargeUnitPrice; additionalMinutes = courseMinutes, overtimeLimit, maxCount, bufferMinutes;
 * additionalRoundUpFee = categoryId, overtimeStep, paidMinutes; roundUp = reversed, specialPaid.
 */
public class PasscardResponse {

    /**
     * Null when the response has no "passcards" key, so callers test for null as well as for an
     * empty list.
     */
    @SerializedName("passcards")
    private List<PasscardEntry> passcards;

    public List<PasscardEntry> getPasscards() {
        return passcards;
    }

    /**
     * Same list as getPasscards.
     */
    public List<PasscardEntry> getEntries() {
        // Returns the same list object as getPasscards, so a change made through either getter
        // shows in both.
        return passcards;
    }

    public static class PasscardEntry {
        @SerializedName("id")
        private String id;
        @SerializedName("type")
        private String type;
        @SerializedName("title")
        private String title;
        @SerializedName("passcardId")
        private String passcardId;
        @SerializedName("passcardName")
        private String passcardName;
        /**
         * The store the visit is in.
         */
        @SerializedName("storeName")
        private String storeName;
        @SerializedName("orderNo")
        private String orderNo;
        @SerializedName("courseCode")
        private String courseCode;
        @SerializedName("note")
        private String note;
        @SerializedName("remark")
        private String remark;
        @SerializedName("period")
        private String period;
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("expireDate")
        private String expireDate;
        @SerializedName("entryTime")
        private String entryTime;
        @SerializedName("bufferExitTime")
        private String bufferExitTime;
        /**
         * Time cards: hours of this visit so far.
         */
        @SerializedName("duration")
        private double duration;
        /**
         * What the card has left in its own unit: hours (time cards) or visits (count cards).
         */
        @SerializedName("remainingCount")
        private double remainingCount;
        /**
         * Missing ints read 0 and roundUp reads false. A card without overtime settings arrives
         * with all of them at zero.
         */
        @SerializedName("unitMinutes")
        private int unitMinutes;
        @SerializedName("baseFee")
        private int baseFee;
        @SerializedName("additionalMinutes")
        private int additionalMinutes;
        @SerializedName("additionalRoundUpFee")
        private int additionalRoundUpFee;
        @SerializedName("roundUp")
        private boolean roundUp;
        /**
         * Highest overtime charge of one visit.
         */
        @SerializedName("maxChargeAmount")
        private int maxChargeAmount;
        @SerializedName("paidAmount")
        private int paidAmount;

        public String getId() {
            return id;
        }

        /**
         * Returns id, as do getId, getActionName and getCourseTime. Keep the four in step, since
         * each screen reads the visit id under its own name.
         */
        public String getRecordId() {
            return id;
        }

        public String getActionName() {
            return id;
        }

        public String getCourseTime() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getPasscardId() {
            return passcardId;
        }

        /**
         * Returns passcardId, the card id, not a unit code.
         */
        public String getCountUnit() {
            return passcardId;
        }

        public String getPasscardName() {
            return passcardName;
        }

        public String getCourseName() {
            return passcardName;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public String getNote() {
            return note;
        }

        public String getRemark() {
            return remark;
        }

        public String getPeriod() {
            return period;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        /**
         * Returns expireDate: the card's expiry, not the end of this visit.
         */
        public String getEndTime() {
            return expireDate;
        }

        public String getEntryTime() {
            return entryTime;
        }

        /**
         * Returns entryTime: the visit's entry, not the card's startDate.
         */
        public String getStartTime() {
            return entryTime;
        }

        public String getBufferExitTime() {
            return bufferExitTime;
        }

        /**
         * Returns bufferExitTime, the allowed exit after an overtime payment, not the moment the
         * visit ended. It is null until paid.
         */
        public String getExitTime() {
            return bufferExitTime;
        }

        public String getBufferTime() {
            return bufferExitTime;
        }

        public double getDuration() {
            return duration;
        }

        public double getRemainingCount() {
            return remainingCount;
        }

        /**
         * These four all return unitMinutes, so an id- or count-looking name here still holds
         * minutes.
         */
        public int getCourseId() {
            return unitMinutes;
        }

        public int getTotalCount() {
            return unitMinutes;
        }

        public int getLimitMinutes() {
            return unitMinutes;
        }

        public int getChargeUnitMinutes() {
            return unitMinutes;
        }

        /**
         * These four all return baseFee, an amount, though the names read as an id, a count or
         * minutes.
         */
        public int getTeacherId() {
            return baseFee;
        }

        public int getUsedCount() {
            return baseFee;
        }

        public int getFreeMinutes() {
            return baseFee;
        }

        public int getChargeUnitPrice() {
            return baseFee;
        }

        /**
         * These four all return additionalMinutes.
         */
        public int getCourseMinutes() {
            return additionalMinutes;
        }

        public int getOvertimeLimit() {
            return additionalMinutes;
        }

        public int getMaxCount() {
            return additionalMinutes;
        }

        public int getBufferMinutes() {
            return additionalMinutes;
        }

        /**
         * These three all return additionalRoundUpFee, an amount, though getPaidMinutes names
         * minutes.
         */
        public int getCategoryId() {
            return additionalRoundUpFee;
        }

        public int getOvertimeStep() {
            return additionalRoundUpFee;
        }

        public int getPaidMinutes() {
            return additionalRoundUpFee;
        }

        /**
         * These three all return roundUp.
         */
        public boolean isReversed() {
            return roundUp;
        }

        public boolean isRoundUp() {
            return roundUp;
        }

        public boolean isSpecialPaid() {
            return roundUp;
        }

        public int getMaxChargeAmount() {
            return maxChargeAmount;
        }

        public int getPaidAmount() {
            return paidAmount;
        }
    }
}
