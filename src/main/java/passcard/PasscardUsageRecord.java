/*
 * Holds one page of a pass card's usage log as Gson fills it from JSON. Each field takes the value
 * under the key in its annotation, and the getters return the values unchanged, without parsing
 * the time strings. A key that is missing leaves the Java default, so absent amounts read 0,
 * absent flags read false, and absent strings or records read null.
 */
package passcard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a pass card's usage log. Times are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class PasscardUsageRecord {

    /**
     * currentPage and totalPages are taken straight from the server, and nothing here checks that
     * currentPage stays within totalPages.
     */
    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("totalPages")
    private int totalPages;
    @SerializedName("records")
    private List<UsageRecordEntry> records;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Returns the deserialized list itself rather than a copy, so a caller that changes it changes
     * this page. It is null when the JSON has no records key.
     */
    public List<UsageRecordEntry> getRecords() {
        return records;
    }

    /**
     * One log row. Type is "use", "deposit", "expired" or "revoke"; deposit source is "onsite", "ec", "app" or "line".
     */
    public static class UsageRecordEntry {

        /**
         * Gson sets every field from whatever keys the row holds, whatever its type. A getter for
         * a key the row lacks therefore returns null, 0 or false rather than throwing.
         */
        @SerializedName("type")
        private String type;
        @SerializedName("startType")
        private String startType;
        @SerializedName("entryTime")
        private String entryTime;
        @SerializedName("exitTime")
        private String exitTime;
        @SerializedName("entryExitInfo")
        private String entryExitInfo;
        @SerializedName("recordTime")
        private String recordTime;
        @SerializedName("revokeTime")
        private String revokeTime;
        @SerializedName("validFrom")
        private String validFrom;
        @SerializedName("validTo")
        private String validTo;
        @SerializedName("periodUnit")
        private String periodUnit;
        @SerializedName("depositSource")
        private String depositSource;
        @SerializedName("itemName")
        private String itemName;
        /**
         * The three amounts are doubles, so sums of them can carry rounding error. They are kept
         * exactly as the JSON numbers parse.
         */
        @SerializedName("usedAmount")
        private double usedAmount;
        @SerializedName("depositAmount")
        private double depositAmount;
        @SerializedName("deductedAmount")
        private double deductedAmount;
        @SerializedName("attendLimit")
        private int attendLimit;
        @SerializedName("eternal")
        private boolean eternal;
        @SerializedName("gift")
        private boolean gift;

        public String getType() {
            return type;
        }

        public String getStartType() {
            return startType;
        }

        public String getEntryTime() {
            return entryTime;
        }

        public String getExitTime() {
            return exitTime;
        }

        public String getEntryExitInfo() {
            return entryExitInfo;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public String getRevokeTime() {
            return revokeTime;
        }

        public String getValidFrom() {
            return validFrom;
        }

        public String getValidTo() {
            return validTo;
        }

        public String getPeriodUnit() {
            return periodUnit;
        }

        public String getDepositSource() {
            return depositSource;
        }

        public String getItemName() {
            return itemName;
        }

        public double getUsedAmount() {
            return usedAmount;
        }

        public double getDepositAmount() {
            return depositAmount;
        }

        public double getDeductedAmount() {
            return deductedAmount;
        }

        public int getAttendLimit() {
            return attendLimit;
        }

        public boolean isEternal() {
            return eternal;
        }

        public boolean isGift() {
            return gift;
        }
    }
}
