/*
 * Holds one Gson-mapped page of a card's purchase log: plans as PurchaseRecordEntry items, plans
 * no longer valid as InvalidPasscardItem items, and totalCount and pageCount for paging. Getters
 * return the stored fields as they are. Each list is null when its key is absent and may also be
 * empty, so callers need both checks.
 */
package passcard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a pass card's purchase (deposit) log: the purchased plans on this page and the
 * plans that are no longer valid. Dates are "yyyy-MM-dd HH:mm" strings.
 */
public class PasscardPurchaseRecord {

    /**
     * Both counts are ints that default to 0. Nothing here ties totalCount to the size of records,
     * which holds only this page.
     */
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("pageCount")
    private int pageCount;
    @SerializedName("records")
    private List<PurchaseRecordEntry> records;
    @SerializedName("invalidRecords")
    private List<InvalidPasscardItem> invalidRecords;

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<PurchaseRecordEntry> getRecords() {
        return records;
    }

    public List<InvalidPasscardItem> getInvalidRecords() {
        return invalidRecords;
    }

    /**
     * One purchased plan. Status is "using", "inactive", "cancel" or "expire"; type 5 is a subscription; the period and its unit apply to plans that start on first booking or attendance.
     */
    public static class PurchaseRecordEntry {

        @SerializedName("name")
        private String name;
        @SerializedName("code")
        private String code;
        @SerializedName("planCode")
        private String planCode;
        /**
         * An int, unlike the string status. The class notes give 5 as a subscription, and no value
         * is checked here.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("status")
        private String status;
        @SerializedName("paymentStatus")
        private String paymentStatus;
        @SerializedName("startType")
        private String startType;
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("endDate")
        private String endDate;
        /**
         * Kept as text rather than a number, so a caller doing arithmetic must parse it;
         * periodUnit is likewise a raw string.
         */
        @SerializedName("period")
        private String period;
        @SerializedName("periodUnit")
        private String periodUnit;
        @SerializedName("stores")
        private List<String> stores;
        /**
         * amount and remainAmount are doubles, so fractional values are kept as sent.
         */
        @SerializedName("amount")
        private double amount;
        @SerializedName("remainAmount")
        private double remainAmount;
        /**
         * A boxed Boolean, null when absent and so distinct from false. Unboxing getHighlighted
         * straight into a boolean throws NullPointerException.
         */
        @SerializedName("highlighted")
        private Boolean highlighted;
        /**
         * custom, eternal and gift are primitive flags, each false when its key is missing.
         */
        @SerializedName("custom")
        private boolean custom;
        @SerializedName("eternal")
        private boolean eternal;
        @SerializedName("gift")
        private boolean gift;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getPlanCode() {
            return planCode;
        }

        public int getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getStartType() {
            return startType;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getPeriod() {
            return period;
        }

        public String getPeriodUnit() {
            return periodUnit;
        }

        public List<String> getStores() {
            return stores;
        }

        public double getAmount() {
            return amount;
        }

        public double getRemainAmount() {
            return remainAmount;
        }

        public Boolean getHighlighted() {
            return highlighted;
        }

        public boolean isCustom() {
            return custom;
        }

        public boolean isEternal() {
            return eternal;
        }

        public boolean isGift() {
            return gift;
        }
    }


    /**
     * A plan that is no longer valid, with the points it held and added.
     */
    public static class InvalidPasscardItem {

        @SerializedName("name")
        private String name;
        @SerializedName("status")
        private String status;
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("endTime")
        private String endTime;
        /**
         * revokeTime is null when the reply leaves it out; nothing here requires it for any
         * status.
         */
        @SerializedName("revokeTime")
        private String revokeTime;
        /**
         * point and addPoint are doubles that keep fractions as sent and default to 0.0.
         */
        @SerializedName("point")
        private double point;
        @SerializedName("addPoint")
        private double addPoint;
        /**
         * Primitive boolean, false when the key is absent.
         */
        @SerializedName("cumulative")
        private boolean cumulative;

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getRevokeTime() {
            return revokeTime;
        }

        public double getPoint() {
            return point;
        }

        public double getAddPoint() {
            return addPoint;
        }

        public boolean isCumulative() {
            return cumulative;
        }
    }
}
