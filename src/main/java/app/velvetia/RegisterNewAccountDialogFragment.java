/*
 * Shows the registration step that names the phone number a verification code will go to, then
 * hands off to the login flow by broadcast. Account, masked account, title, origin and the
 * required-field flag are static, so every instance shares them. The static setters must run
 * before the view is created, because onViewCreated reads the title and the masked account. The
 * send button takes one press per second, broadcasts LoginDialogFragment.actionShowVerifyCode with
 * those values and dismisses. The cancel and back icons open a confirm dialog whose stop button
 * calls the listener's onCancel, if one is set, and closes this dialog.
 */
package app.velvetia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import app.dialog2.BaseBottomDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import app.login.LoginDialogFragment;
import app.config.AppConfig;
import app.util.DrawableFactory;
import app.util.ViewTints;
import callbacks.PasswordChangeListener;

public class RegisterNewAccountDialogFragment extends BaseBottomDialogFragment {
    /**
     * Static state outlives any one dialog: values set for one registration stay in place for the
     * next unless the setters are called again.
     */
    private static String account;
    private static String maskedAccount;
    private static boolean requireFieldDone;
    private static String from;
    private static String title;

    private PasswordChangeListener callback;
    private TextView hintView;
    private TextView titleView;
    private ImageView backButton;
    private ImageView cancelButton;
    private Button sendButton;

    /**
     * Time of the last accepted send press in epoch milliseconds; starting at 0 lets the first
     * press through.
     */
    private long lastClickTime = 0L;
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acting only on ACTION_UP makes one back press trigger one cancel click; the down
            // event returns false and is left to other handlers.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                cancelButton.performClick();
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.btn_send:
                    // Presses within 1000 ms of the last accepted one are ignored. For example,
                    // presses at 5000 and 5600 ms send once, and a third at 6100 ms sends again,
                    // since 6100 - 5000 = 1100 > 1000.
                    if (currentTime - lastClickTime > 1000L) {
                        lastClickTime = currentTime;
                        onSendClicked();
                    }
                    break;
                case R.id.img_cancel:
                case R.id.img_back:
                    showCancelConfirmDialog();
                    break;
            }
        }
    };

    private void onSendClicked() {
        broadcastRegisterComplete();
    }

    // Keeps only the digits and splits them into the first four, the middle part and the last three.
    private static String formatPhoneNumber(String account) {
        // A null account throws NullPointerException here.
        String acc = account.replaceAll("[^0-9]", "");
        // Fewer than 7 digits come back unsplit, e.g. "12345".
        if (acc.length() < 7) return acc;

        int length = acc.length();
        // For "0912-345-678" the digits are "0912345678" (10 long), index is 7, and the result is
        // "0912 345 678". Exactly 7 digits, such as "1234567", give an empty middle and "1234
        // 567" with two spaces.
        int index = length - 3;

        return acc.substring(0, 4) + ' ' + acc.substring(4, index) + ' ' + acc.substring(index);
    }

    private void showCancelConfirmDialog() {
        WarnDialogFragment warnDialogFragment = new WarnDialogFragment();
        warnDialogFragment.setContentText(getString(R.string.text_forget_password_cancel_flow));
        // Labelled with the continue text, this button only closes the warning and leaves the
        // registration dialog open.
        HintButton cancelButton = new HintButton(getContext().getString(R.string.text_forget_password_flow＿continue), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnDialogFragment.dismiss();
            }
        });
        cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));

        warnDialogFragment.setButton("CONFIRM", cancelButton);

        // The stop button ends the flow: it closes the warning, notifies the listener if one is
        // set, then dismisses this dialog.
        HintButton returnButton = new HintButton(getContext().getString(R.string.text_forget_password_flow＿stop), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warnDialogFragment.dismiss();
                if (RegisterNewAccountDialogFragment.this.callback != null) {
                    RegisterNewAccountDialogFragment.this.callback.onCancel();
                }
                RegisterNewAccountDialogFragment.this.dismiss();
            }
        });
        returnButton.setTextColor(Color.parseColor(AppConfig.accentColor));

        warnDialogFragment.setButton("CANCEL", returnButton);
        warnDialogFragment.show(getChildFragmentManager(), "RegisterNewAccountDialogFragment");
    }

    private void broadcastRegisterComplete() {
        // The Title extra comes from R.string.txt_register_complete, not from the static title
        // field, which only sets this dialog's own heading.
        Intent getVerifyCodeIntent = new Intent(LoginDialogFragment.actionShowVerifyCode);
        getVerifyCodeIntent.putExtra("From",from);
        getVerifyCodeIntent.putExtra("Title",getContext().getString(R.string.txt_register_complete));
        getVerifyCodeIntent.putExtra("Account", account);
        getVerifyCodeIntent.putExtra("IsRequireFieldDone", requireFieldDone);

        getContext().sendBroadcast(getVerifyCodeIntent);
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(this.clickListener);
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));
        backButton = (ImageView) view.findViewById(R.id.img_back);
        backButton.setOnClickListener(this.clickListener);
        ViewTints.setImageTint(backButton, Color.parseColor(AppConfig.accentColor));
        titleView = (TextView) view.findViewById(com.youth.banner.R.id.title);
        titleView.setText(title);
        hintView = (TextView) view.findViewById(R.id.hint);
        // The hint shows maskedAccount, so setAccount must run first; otherwise String.format
        // prints "null" in its place.
        hintView.setText(String.format(getContext().getString(R.string.txt_send_verify_to_this_phone), new Object[]{maskedAccount}));
        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this.clickListener);

        sendButton.setTextColor(DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        ViewTints.setViewBackground(sendButton, DrawableFactory.createSolidRoundSelector(10,
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_disable_background)));
        sendButton.setEnabled(true);
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_register_new_user, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Keeps the raw value for the broadcast and the spaced digits for the hint; a null argument
     * throws inside formatPhoneNumber.
     */
    public static void setAccount(String mPhone) {
        account = mPhone;
        maskedAccount = formatPhoneNumber(mPhone);
    }

    public static void setRequireFieldDone(boolean requireFieldDone) {
        RegisterNewAccountDialogFragment.requireFieldDone = requireFieldDone;
    }

    public static void setFrom(String from) {
        RegisterNewAccountDialogFragment.from = from;
    }

    public static void setTitle(String title) {
        RegisterNewAccountDialogFragment.title = title;
    }

}
