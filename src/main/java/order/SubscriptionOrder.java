/*
 * A PaymentOrder extended with subscription details such as the period, remaining classes, quota,
 * cancellation flags and times, the pay way and the period price. It is filled only by Gson
 * through the SerializedName keys.
 */
package order;

import com.google.gson.annotations.SerializedName;

public class SubscriptionOrder extends PaymentOrder {

    /**
     * The JSON key is spelled "currentPeriord" while the field is currentPeriod; the key must stay
     * as the server sends it.
     */
    @SerializedName("currentPeriord")
    private String currentPeriod;

    @SerializedName("remainingClasses")
    private String remainingClasses;

    @SerializedName("quota")
    private String quota;

    @SerializedName("startType")
    private String startType;

    /**
     * The boolean keys carry an "is" prefix that the field names drop, so SerializedName alone
     * links them.
     */
    @SerializedName("isActive")
    private boolean active;

    @SerializedName("isSubscribeCancel")
    private boolean subscribeCancel;

    @SerializedName("isSelfSubscribeCancel")
    private boolean selfSubscribeCancel;

    /**
     * Both ints default to 0 when the key is missing.
     */
    @SerializedName("payWay")
    private int payWay;

    @SerializedName("periodPrice")
    private int periodPrice;

    @SerializedName("custPointName")
    private String custPointName;

    @SerializedName("isMakeUp")
    private boolean makeUp;

    @SerializedName("isNewposStore")
    private boolean newposStore;

    @SerializedName("totalBookingCount")
    private String totalBookingCount;

    @SerializedName("subscribeTime")
    private String subscribeTime;

    @SerializedName("subscribeCancelTime")
    private String subscribeCancelTime;

    @SerializedName("terms")
    private String terms;

    public String getRemainingClasses() {
        return remainingClasses;
    }

    public String getStartType() {
        return startType;
    }

    public String getSubscribeCancelTime() {
        return subscribeCancelTime;
    }

    public String getSubscribeTime() {
        return subscribeTime;
    }

    public String getTotalBookingCount() {
        return totalBookingCount;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelfSubscribeCancel() {
        return selfSubscribeCancel;
    }

    public boolean isSubscribeCancel() {
        return subscribeCancel;
    }

    public String getCurrentPeriod() {
        return currentPeriod;
    }

    public String getCustPointName() {
        return custPointName;
    }

    public boolean isMakeUp() {
        return makeUp;
    }

    public boolean isNewposStore() {
        return newposStore;
    }

    public int getPayWay() {
        return payWay;
    }

    public int getPeriodPrice() {
        return periodPrice;
    }

    public String getTerms() {
        return terms;
    }

    public String getQuota() {
        return quota;
    }
}
