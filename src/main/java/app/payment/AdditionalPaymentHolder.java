package app.payment;

import java.util.ArrayList;

import app.model.AdditionalPayment;
import ui.adapter.CardInfo;

/**
 * Hands the overtime payment list and the card it belongs to from the scanner screens to the home
 * screen, which opens AdditionalPaymentFragment on ACTION_ENTRY_ADDITION_PAY and then clears both.
 * The callers use several names for the same two values.
 */
public class AdditionalPaymentHolder {

    /**
     * There is one static pending pair per process, with no locking. A new set replaces an unread
     * value, and the pair is lost if the process dies.
     */
    private static ArrayList<AdditionalPayment> items;
    private static CardInfo.CardInfoData holder;

    public static ArrayList<AdditionalPayment> getItems() {
        return items;
    }

    public static void setItems(ArrayList<AdditionalPayment> payments) {
        items = payments;
    }

    public static void setPayments(ArrayList<AdditionalPayment> payments) {
        items = payments;
    }

    public static void setPaymentInfos(ArrayList<AdditionalPayment> payments) {
        items = payments;
    }

    public static CardInfo.CardInfoData getHolder() {
        return holder;
    }

    public static void setHolder(CardInfo.CardInfoData cardInfo) {
        holder = cardInfo;
    }

    public static void setCardInfo(CardInfo.CardInfoData cardInfo) {
        holder = cardInfo;
    }
}
