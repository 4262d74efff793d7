/*
 * Receives the outcome of a cancel request sent by RefundDialogFragment.
 */
package app.refund;

public interface RefundListener {
    void onRefundSuccess();

    void onRefundFailed();

}
