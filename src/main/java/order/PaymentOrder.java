/*
 * A Gson-mapped payment order record in which each field is bound by SerializedName to the JSON
 * key written beside it. It has getters only, so values come solely from deserialization. Times,
 * amounts and periods are held as strings as received, leaving parsing and formatting to callers.
 * StoreOrder and SubscriptionOrder extend it with their own fields.
 */
package order;

import com.google.gson.annotations.SerializedName;

public class PaymentOrder {

    /**
     * Gson uses the implicit no-argument constructor, so initializers such as 0 and false remain
     * when a key is absent; strings stay null.
     */
    @SerializedName("unpaid")
    private int unpaid = 0;

    @SerializedName("projectName")
    private String projectName;

    @SerializedName("purchaseTime")
    private String purchaseTime;

    @SerializedName("orderNumber")
    private String orderNumber;

    @SerializedName("changeCardNumber")
    private String changeCardNumber;

    @SerializedName("changeCardPay")
    private boolean changeCardPay = false;

    @SerializedName("failPeriod")
    private String failPeriod;

    @SerializedName("duration")
    private String duration;

    @SerializedName("period")
    private String period;

    @SerializedName("payDueTimeText")
    private String payDueTimeText;

    /**
     * Kept as the raw int from the JSON; no meaning is assigned to its values in this class.
     */
    @SerializedName("payStatus")
    private int payStatus = 0;

    @SerializedName("purchaseWay")
    private String purchaseWay;

    @SerializedName("nextPayTime")
    private String nextPayTime;

    /**
     * Returned exactly as received, with no URL validation here.
     */
    @SerializedName("payUrl")
    private String payUrl;

    @SerializedName("onlinePaymentUnpaid")
    private int onlinePaymentUnpaid = 0;

    @SerializedName("compensateNotice")
    private String compensateNotice;

    @SerializedName("termFailPointId")
    private String termFailPointId;

    /**
     * A string, not a number, so callers must parse it before doing arithmetic.
     */
    @SerializedName("price")
    private String price;

    /**
     * The key is "termfailPayment" with a lowercase f, unlike "termFailPointId"; Gson matches keys
     * exactly, so the spelling must follow the JSON.
     */
    @SerializedName("termfailPayment")
    private String termfailPayment;

    public int getUnpaid() {
        return unpaid;
    }

    public boolean isChangeCardPay() {
        return changeCardPay;
    }

    public String getTermfailPayment() {
        return termfailPayment;
    }

    public String getTermFailPointId() {
        return termFailPointId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getChangeCardNumber() {
        return changeCardNumber;
    }

    public String getFailPeriod() {
        return failPeriod;
    }

    public String getDuration() {
        return duration;
    }

    public String getPeriod() {
        return period;
    }

    public String getPayDueTimeText() {
        return payDueTimeText;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPurchaseWay() {
        return purchaseWay;
    }

    public String getNextPayTime() {
        return nextPayTime;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public int getOnlinePaymentUnpaid() {
        return onlinePaymentUnpaid;
    }

    public String getCompensateNotice() {
        return compensateNotice;
    }

    public String getPrice() {
        return price;
    }
}
