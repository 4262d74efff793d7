/*
 * A bottom dialog that asks whether to call the number given to the constructor. Its confirm
 * button dismisses and then starts an ACTION_CALL intent for "tel:" plus that number, using the
 * context saved in onAttach. Its cancel button only dismisses. The no-argument constructor leaves
 * the number null.
 */
package app.picker.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.util.DrawableFactory;

public class CallPhoneDialog extends BaseBottomDialogFragment {

    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;
    private View divider;
    private CharSequence cancelText;
    private CharSequence confirmText;
    /**
     * Saved in onAttach and used by callListener to start the call activity.
     */
    private Context context;
    private View.OnClickListener cancelListener;
    private String phoneNumber;

    /**
     * Dismisses first, then starts the call. Android requires the CALL_PHONE permission for
     * ACTION_CALL, and startActivity throws SecurityException without it.
     */
    private View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            context.startActivity(intent);
        }
    };

    /**
     * Fallback for both buttons: it dismisses when the clicked view is the cancel or confirm
     * button.
     */
    private View.OnClickListener dismissListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_cancel
                    || id == R.id.btn_confirm) {
                dismiss();
            }
        }
    };

    public CallPhoneDialog(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public CallPhoneDialog() {
    }

    /**
     * The dialog spans 0.8 of the width, compared with the full-width calendar picker.
     */
    @Override
    public double getWidthRatio() {
        return 0.8;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_none_no_title, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        divider = root.findViewById(R.id.divide_title);
        messageView = root.findViewById(R.id.txt_content);
        // The phone number fills the format argument of the message string.
        messageView.setText(getString(R.string.dialog_call_phone_message, phoneNumber));

        confirmButton = root.findViewById(R.id.btn_confirm);
        // confirmText and cancelText are never assigned in this class, so both buttons show the
        // default strings.
        confirmButton.setText(!TextUtils.isEmpty(confirmText) ? confirmText : getString(R.string.default_text_confirm));
        confirmButton.setTextColor(DrawableFactory.createColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor)));
        // callListener is set where it is declared and never reassigned, so confirm always places
        // the call.
        confirmButton.setOnClickListener(callListener == null ? dismissListener2 : callListener);

        cancelButton = root.findViewById(R.id.btn_cancel);
        cancelButton.setText(!TextUtils.isEmpty(confirmText) ? cancelText : getString(R.string.default_text_cancel));
        cancelButton.setTextColor(DrawableFactory.createColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor)));
        // cancelListener is never assigned here, so cancel falls back to dismissListener2.
        cancelButton.setOnClickListener(cancelListener == null ? dismissListener2 : cancelListener);
    }
}
