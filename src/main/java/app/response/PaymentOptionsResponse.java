/*
 * Gson model holding a per-user multi-booking limit and a list of payment options. Each
 * PaymentOption carries a type, a numeric value, a customer point id and number, and
 * PaymentPointInfo entries. Those entries describe the linked point cards with their validity
 * times, package period and limit, and state flags. Both nested classes are non-static inner
 * classes.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentOptionsResponse {
    /**
     * Primitive, so an absent key reads as 0.
     */
    @SerializedName("userMaxMultiBooking")
    private int userMaxMultiBooking;
    /**
     * Starts empty, so an omitted key still gives a non-null list.
     */
    @SerializedName("availablePaymentList")
    private List<PaymentOption> availablePaymentList = new ArrayList<>();

    public List<PaymentOption> getAvailablePaymentList() {
        return availablePaymentList;
    }

    public int getUserMaxMultiBooking() {
        return userMaxMultiBooking;
    }

    /**
     * Name, photo and custPointNo are bound from JSON but have no getters. Only type, value,
     * custPointId and the point list are exposed.
     */
    public class PaymentOption {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private int value;
        @SerializedName("type")
        private String type;
        @SerializedName("photo")
        private String photo;
        @SerializedName("custPointId")
        private String custPointId;
        @SerializedName("custPointNo")
        private int custPointNo;
        /**
         * Has no initializer, so this list is null when the key is absent, and callers of
         * getPointRelationshipInfos must check for that.
         */
        @SerializedName("pointRelationshipInfos")
        private List<PaymentPointInfo> pointRelationshipInfos;

        public String getCustPointId() {
            return custPointId;
        }

        public List<PaymentPointInfo> getPointRelationshipInfos() {
            return pointRelationshipInfos;
        }

        public String getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /**
         * One point card attached to a payment option: its id and value, start type, end time,
         * package period and limit, order number and status flags.
         */
        public class PaymentPointInfo {
            @SerializedName("pointId")
            private String pointId;
            @SerializedName("value")
            private int value;
            @SerializedName("startType")
            private String startType;
            @SerializedName("isNewTicket")
            private boolean isNewTicket;
            @SerializedName("isEternalTicket")
            private boolean isEternalTicket;
            /**
             * All times here are kept as raw strings, and no date parsing happens in this model.
             */
            @SerializedName("pointEndTime")
            private String pointEndTime;
            /**
             * The limit is split into a numeric value and a unit string, so an absent value reads
             * as 0 and an absent unit as null.
             */
            @SerializedName("packageLimitValue")
            private int packageLimitValue;
            @SerializedName("packageLimitUnit")
            private String packageLimitUnit;
            @SerializedName("packagePeriodStartTime")
            private String packagePeriodStartTime;
            @SerializedName("packagePeriodEndTime")
            private String packagePeriodEndTime;
            @SerializedName("orderNo")
            private String orderNo;
            @SerializedName("isPackageUnLimit")
            private boolean isPackageUnLimit;
            /**
             * isShared and isPayFail have no getters. Of these three flags, only isInactive is
             * exposed.
             */
            @SerializedName("isShared")
            private boolean isShared; //点数是否为共享
            @SerializedName("isPayFail")
            private boolean isPayFail; //是否為未付款
            @SerializedName("isInactive")
            private boolean isInactive; //點卡是否未啟用

            public String getPackageLimitUnit() {
                return packageLimitUnit;
            }

            public String getPackagePeriodEndTime() {
                return packagePeriodEndTime;
            }

            public String getPackagePeriodStartTime() {
                return packagePeriodStartTime;
            }

            public String getPointEndTime() {
                return pointEndTime;
            }

            public String getPointId() {
                return pointId;
            }

            public String getStartType() {
                return startType;
            }

            public int getValue() {
                return value;
            }

            public boolean isEternalTicket() {
                return isEternalTicket;
            }

            public boolean isInactive() {
                return isInactive;
            }

            public boolean isNewTicket() {
                return isNewTicket;
            }

            public boolean isPackageUnLimit() {
                return isPackageUnLimit;
            }
        }
    }
}
