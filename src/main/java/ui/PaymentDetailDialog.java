/*
 * Shows a one-off dialog that details an extra parking charge: entry and exit time, duration,
 * entry fee, total, amount paid, remaining payment count and remaining amount. showPaymentDetail
 * inflates the layout and hides each label and value pair whose string is empty. It then tints the
 * confirm button with the accent colour and shows the dialog. adjustWidth sizes the window when
 * the dialog appears, and dismissDialog closes it from the confirm button. Nothing is kept between
 * calls, and every value arrives as preformatted text.
 */
package ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;

/**
 * 補扣費用說明彈窗
 */
public class PaymentDetailDialog {
    /**
     * The strings are displayed as given and never parsed. TextUtils.isEmpty treats both null and
     * "" as empty. title and inTime are set without any check, so if they are empty their rows
     * show blank instead of being hidden.
     */
    public static void showPaymentDetail(Context context,
                                         String title,              // 標題
                                         String inTime,             // 入場時間
                                         String outTime,            // 出場時間
                                         String stoptime,           // 停車時間
                                         String feeonce,            // 入場費用
                                         String payearly,           // 總計付費
                                         String pay,                // 已付費用
                                         String maxtimecount,       // 還需要補付次數
                                         String overfee,            // 還需要補付金額
                                         String overduefee){       // 逾時費用
        // With no context the method returns without building or showing anything.
        if(context == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated without a parent. AlertDialog then hosts the view through setView, and the
        // annotation only silences the lint warning about the null root.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.dialog_additional_payment_detail, null);
        builder.setView(view);

        // create() builds the dialog without showing it, so the window background and the show
        // listener can be set before display.
        Dialog dialog = builder.create();

        // ✅ 去除對話框預設背景
        if (dialog.getWindow() != null) {
            // The transparent window background leaves the inflated layout's own background as the
            // visible shape.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 去除預設背景

            // ✅ 當對話框 Show 出來時，設定其寬度
            dialog.setOnShowListener(d -> adjustWidth (dialog, context, d));
        }

        // 取得所有 View 元件
        TextView txtTitle = view.findViewById(R.id.txt_title);
        TextView txtInTimeTitle = view.findViewById(R.id.txt_entry_time_title);
        TextView txtInTime = view.findViewById(R.id.txt_entry_time_content);
        TextView txtOutTimeTitle = view.findViewById(R.id.txt_exit_time_title);
        TextView txtOutTime = view.findViewById(R.id.txt_exit_time_content);
        TextView txtParkTimeTitle = view.findViewById(R.id.txt_duration_title);
        TextView txtParkTime = view.findViewById(R.id.txt_duration_content);
        TextView txtFeeOnceTitle = view.findViewById(R.id.txt_entry_fee);
        TextView txtFeeOnce = view.findViewById(R.id.txt_entry_fee_content);
        TextView txtPayEarlyTitle = view.findViewById(R.id.txt_total_payment_title);
        TextView txtPayEarly = view.findViewById(R.id.txt_total_payment_content);
        TextView txtPayTitle = view.findViewById(R.id.txt_paid_payment_title);
        TextView txtPay = view.findViewById(R.id.txt_paid_payment_content);
        TextView txtMaxTimeCountTitle = view.findViewById(R.id.txt_need_pay_times_title);
        TextView txtMaxTimeCount = view.findViewById(R.id.txt_need_pay_times_content);
        TextView txtOverFeeTitle = view.findViewById(R.id.txt_need_pay_amount_title);
        TextView txtOverFee = view.findViewById(R.id.txt_need_pay_amount_content);
        TextView txtOverdueFee = view.findViewById(R.id.txt_overdueAmount);
        View dotlineView = view.findViewById(R.id.view_dotline);

        Button btnConfirm = view.findViewById(R.id.btn_confirm);

        // Color.parseColor throws if AppConfig.accentColor is not a recognised colour string.
        btnConfirm.setTextColor(Color.parseColor(AppConfig.accentColor));

        // 設置對應內容
        txtTitle.setText(title);
        txtInTime.setText(inTime);
        // 若未提供出場時間，則隱藏相關欄位
        if (TextUtils.isEmpty(outTime)) {
            // A missing exit time also hides the dotted separator. None of the other fields do
            // this.
            txtOutTimeTitle.setVisibility(View.GONE);
            txtOutTime.setVisibility(View.GONE);
            dotlineView.setVisibility(View.GONE);

        } else {
            txtOutTime.setText(outTime);
        }
        // Each block below keeps a label and its value in step: either both are hidden or the
        // value is filled in, so a label never appears without a value.
        if (TextUtils.isEmpty(stoptime)) {
            txtParkTimeTitle.setVisibility(View.GONE);
            txtParkTime.setVisibility(View.GONE);
        } else {
            txtParkTime.setText(stoptime);
        }
        if (TextUtils.isEmpty(feeonce)) {
            txtFeeOnceTitle.setVisibility(View.GONE);
            txtFeeOnce.setVisibility(View.GONE);
        } else {
            txtFeeOnce.setText(feeonce);
        }
        if (TextUtils.isEmpty(payearly)) {
            txtPayEarlyTitle.setVisibility(View.GONE);
            txtPayEarly.setVisibility(View.GONE);
        } else {
            txtPayEarly.setText(payearly);
        }

        if (TextUtils.isEmpty(pay)) {
            txtPayTitle.setVisibility(View.GONE);
            txtPay.setVisibility(View.GONE);
        } else {
            txtPay.setText(pay);
        }

        if (TextUtils.isEmpty(maxtimecount)) {
            txtMaxTimeCountTitle.setVisibility(View.GONE);
            txtMaxTimeCount.setVisibility(View.GONE);
        } else {
            txtMaxTimeCount.setText(maxtimecount);
        }

        if (TextUtils.isEmpty(overfee)) {
            txtOverFeeTitle.setVisibility(View.GONE);
            txtOverFee.setVisibility(View.GONE);
        } else {
            txtOverFee.setText(overfee);
        }
        // 逾時費用欄位一律隱藏（保留佔位）
        TextUtils.isEmpty(overduefee);
        // Whatever overduefee holds, this row's visibility stays the same.
        txtOverdueFee.setVisibility(View.INVISIBLE);

        // 確定按鈕點擊後關閉對話框
        btnConfirm.setOnClickListener(v -> dismissDialog (dialog, v));

        // 顯示彈窗
        dialog.show();
    }

    /**
     * The clicked view is ignored. The dialog captured by the click lambda is the one dismissed.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 將對話框寬度設為螢幕的 80%，高度依內容自適應
     * @param dialog dialog
     * @param context context
     * @param d Dialog
     */
    private static void adjustWidth(Dialog dialog, Context context, DialogInterface d) {
        // Uses the captured dialog's window. The listener is attached only to that dialog, so it
        // is the same one that d refers to.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1080-pixel-wide display gives 864. The cast truncates, so 1079 pixels
            // gives 863 instead of 863.2.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8); // ✅ 設定對話框寬度為螢幕的 80%
            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // ✅ 高度根據內容自適應
            // The parameters are written back after the dialog is shown, so this width is applied
            // to the window once it is on screen.
            window.setAttributes(params);
        }
    }
}
