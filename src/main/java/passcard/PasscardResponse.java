package passcard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pass cards the member is using right now (getPasscardUsing): time, count and unlimited cards
 * with their entry time and the settings the overtime charge is worked out from. Times are
 * "yyyy-MM-dd HH:mm:ss" strings; minutes and amounts are whole numbers.
 */
public class PasscardResponse {

    @SerializedName("passcards")
    private List<PasscardEntry> passcards;

    public List<PasscardEntry> getPasscards() {
        return passcards;
    }

    /**
     * Same list as getPasscards.
     */
    public List<PasscardEntry> getEntries() {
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
        @SerializedName("recordId")
        private String recordId;
        @SerializedName("orderNo")
        private String orderNo;
        @SerializedName("actionName")
        private String actionName;
        @SerializedName("courseId")
        private int courseId;
        @SerializedName("courseName")
        private String courseName;
        @SerializedName("courseCode")
        private String courseCode;
        @SerializedName("courseTime")
        private String courseTime;
        @SerializedName("teacherId")
        private int teacherId;
        @SerializedName("categoryId")
        private int categoryId;
        @SerializedName("courseMinutes")
        private int courseMinutes;
        @SerializedName("countUnit")
        private String countUnit;
        @SerializedName("note")
        private String note;
        @SerializedName("remark")
        private String remark;
        @SerializedName("period")
        private String period;
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("endTime")
        private String endTime;
        @SerializedName("expireDate")
        private String expireDate;
        @SerializedName("entryTime")
        private String entryTime;
        @SerializedName("exitTime")
        private String exitTime;
        @SerializedName("bufferTime")
        private String bufferTime;
        @SerializedName("bufferExitTime")
        private String bufferExitTime;
        @SerializedName("duration")
        private String duration;
        @SerializedName("totalCount")
        private int totalCount;
        @SerializedName("usedCount")
        private int usedCount;
        @SerializedName("remainingCount")
        private int remainingCount;
        @SerializedName("maxCount")
        private int maxCount;
        @SerializedName("overtimeLimit")
        private int overtimeLimit;
        @SerializedName("overtimeStep")
        private int overtimeStep;
        @SerializedName("freeMinutes")
        private int freeMinutes;
        @SerializedName("paidMinutes")
        private int paidMinutes;
        @SerializedName("bufferMinutes")
        private int bufferMinutes;
        @SerializedName("limitMinutes")
        private int limitMinutes;
        @SerializedName("chargeUnitMinutes")
        private int chargeUnitMinutes;
        @SerializedName("chargeUnitPrice")
        private int chargeUnitPrice;
        @SerializedName("maxChargeAmount")
        private int maxChargeAmount;
        @SerializedName("paidAmount")
        private int paidAmount;
        @SerializedName("isReversed")
        private boolean isReversed;
        @SerializedName("isRoundUp")
        private boolean isRoundUp;
        @SerializedName("isSpecialPaid")
        private boolean isSpecialPaid;

        public String getId() {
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

        public String getPasscardName() {
            return passcardName;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getActionName() {
            return actionName;
        }

        public int getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public String getCourseTime() {
            return courseTime;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getCourseMinutes() {
            return courseMinutes;
        }

        public String getCountUnit() {
            return countUnit;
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

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getEntryTime() {
            return entryTime;
        }

        public String getExitTime() {
            return exitTime;
        }

        public String getBufferTime() {
            return bufferTime;
        }

        public String getBufferExitTime() {
            return bufferExitTime;
        }

        public String getDuration() {
            return duration;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getUsedCount() {
            return usedCount;
        }

        public int getRemainingCount() {
            return remainingCount;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public int getOvertimeLimit() {
            return overtimeLimit;
        }

        public int getOvertimeStep() {
            return overtimeStep;
        }

        public int getFreeMinutes() {
            return freeMinutes;
        }

        public int getPaidMinutes() {
            return paidMinutes;
        }

        public int getBufferMinutes() {
            return bufferMinutes;
        }

        public int getLimitMinutes() {
            return limitMinutes;
        }

        public int getChargeUnitMinutes() {
            return chargeUnitMinutes;
        }

        public int getChargeUnitPrice() {
            return chargeUnitPrice;
        }

        public int getMaxChargeAmount() {
            return maxChargeAmount;
        }

        public int getPaidAmount() {
            return paidAmount;
        }

        public boolean isReversed() {
            return isReversed;
        }

        public boolean isRoundUp() {
            return isRoundUp;
        }

        public boolean isSpecialPaid() {
            return isSpecialPaid;
        }
    }
}
