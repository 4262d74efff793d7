/*
 * Holds the Gson-mapped detail of the order behind one pass card, with a nested OrderBean and
 * PaymentBean. Each getter returns its field unchanged. Missing keys leave strings, lists and both
 * nested objects null and primitives at 0 or false, so callers must check getOrder and getPayment
 * for null before reading their fields. Point and count amounts are doubles, while prices and
 * period numbers are ints.
 */
package passcard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Detail of the plan (order) behind a pass card: product type ("quantityPasscard",
 * "countingPasscard", ...), usage terms, the order and its payment state. Amounts in points or
 * counts may have one decimal; prices are whole numbers.
 */
public class PasscardProgramDetail {

    /**
     * Raw product type string; no value is checked here, so an unknown type parses like a known
     * one.
     */
    @SerializedName("productType")
    private String productType;
    @SerializedName("startType")
    private String startType;
    @SerializedName("startAtDesc")
    private String startAtDesc;
    @SerializedName("cancelTime")
    private String cancelTime;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("orderCode")
    private String orderCode;
    /**
     * A double, so a point or count amount such as 2.5 keeps its decimal; remainAmount is the
     * same.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("remainAmount")
    private double remainAmount;
    /**
     * Parsed whether or not showBufferTime is set. A value of 0 therefore does not by itself say
     * whether it is shown.
     */
    @SerializedName("bufferTime")
    private int bufferTime;
    @SerializedName("ticketPasscard")
    private int ticketPasscard;
    @SerializedName("total")
    private int total;
    @SerializedName("useDay")
    private int useDay;
    @SerializedName("paymentProgress")
    private int paymentProgress;
    /**
     * Null when absent. getStores returns this list itself, so a caller's changes show in this
     * object.
     */
    @SerializedName("stores")
    private List<String> stores;
    @SerializedName("canceled")
    private boolean canceled;
    @SerializedName("customPoint")
    private boolean customPoint;
    @SerializedName("showBufferTime")
    private boolean showBufferTime;
    /**
     * Read through getSubscribed rather than an is-prefixed getter; false when the key is absent.
     */
    @SerializedName("subscribed")
    private boolean subscribed;
    /**
     * Null when the reply has no order object. Check it before calling getProductName or
     * getOrderNumber.
     */
    @SerializedName("order")
    private OrderBean order;
    @SerializedName("payment")
    private PaymentBean payment;

    public String getProductType() {
        return productType;
    }

    public String getStartType() {
        return startType;
    }

    public String getStartAtDesc() {
        return startAtDesc;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public double getAmount() {
        return amount;
    }

    public double getRemainAmount() {
        return remainAmount;
    }

    public int getBufferTime() {
        return bufferTime;
    }

    public int getTicketPasscard() {
        return ticketPasscard;
    }

    public int getTotal() {
        return total;
    }

    public int getUseDay() {
        return useDay;
    }

    public int getPaymentProgress() {
        return paymentProgress;
    }

    public List<String> getStores() {
        return stores;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCustomPoint() {
        return customPoint;
    }

    public boolean isShowBufferTime() {
        return showBufferTime;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public OrderBean getOrder() {
        return order;
    }

    public PaymentBean getPayment() {
        return payment;
    }

    /**
     * Only the product name and order number are mapped; Gson skips other keys of the order
     * object.
     */
    public static class OrderBean {

        @SerializedName("productName")
        private String productName;
        @SerializedName("orderNumber")
        private String orderNumber;

        public String getProductName() {
            return productName;
        }

        public String getOrderNumber() {
            return orderNumber;
        }
    }

    /**
     * Pay way is e.g. "installment" or "subscribe"; last pay status "success" or "paymentFail"; failPeriods are the numbers of the failed periods.
     */
    public static class PaymentBean {

        @SerializedName("paymentTime")
        private String paymentTime;
        @SerializedName("paymentDate")
        private String paymentDate;
        @SerializedName("payWay")
        private String payWay;
        @SerializedName("nextPayTime")
        private String nextPayTime;
        @SerializedName("lastPayStatus")
        private String lastPayStatus;
        /**
         * Prices and period numbers are ints, so a fractional price in the JSON fails to parse.
         */
        @SerializedName("totalPrice")
        private int totalPrice;
        @SerializedName("periodPrice")
        private int periodPrice;
        @SerializedName("currentPeriod")
        private int currentPeriod;
        @SerializedName("totalPeriods")
        private int totalPeriods;
        @SerializedName("remainingPeriods")
        private int remainingPeriods;
        @SerializedName("unpaidAmount")
        private int unpaidAmount;
        /**
         * Null when absent, which callers must tell apart from an empty list of failed periods.
         */
        @SerializedName("failPeriods")
        private List<Integer> failPeriods;
        @SerializedName("paymentRecord")
        private List<String> paymentRecord;
        @SerializedName("refundable")
        private boolean refundable;
        /**
         * A boxed Boolean, so it has three states: true, false, or null when the key is left out.
         */
        @SerializedName("statusHidden")
        private Boolean statusHidden;

        public String getPaymentTime() {
            return paymentTime;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public String getPayWay() {
            return payWay;
        }

        public String getNextPayTime() {
            return nextPayTime;
        }

        public String getLastPayStatus() {
            return lastPayStatus;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public int getPeriodPrice() {
            return periodPrice;
        }

        public int getCurrentPeriod() {
            return currentPeriod;
        }

        public int getTotalPeriods() {
            return totalPeriods;
        }

        public int getRemainingPeriods() {
            return remainingPeriods;
        }

        public int getUnpaidAmount() {
            return unpaidAmount;
        }

        public List<Integer> getFailPeriods() {
            return failPeriods;
        }

        public List<String> getPaymentRecord() {
            return paymentRecord;
        }

        public boolean isRefundable() {
            return refundable;
        }

        public Boolean getStatusHidden() {
            return statusHidden;
        }
    }
}
