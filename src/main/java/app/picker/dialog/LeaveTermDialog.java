/*
 * Shows a bottom-anchored confirm/cancel dialog, with a width ratio of 0.6, an optional title and
 * an optional message. The caller sets the title, message and button listeners before showing it.
 * onViewCreated copies them into the inflated views, hides the title or message when its text is
 * empty, and tints both buttons. A button with no custom listener dismisses the dialog; a custom
 * listener fully replaces that dismissal.
 */
package app.picker.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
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

public class LeaveTermDialog extends BaseBottomDialogFragment {
    private Button cancelButton;
    private CharSequence cancelText;
    private Button confirmButton;
    private CharSequence confirmText;
    private TextView contentView;
    private CharSequence contentText;
    private View dividerView;
    private TextView titleView;
    private CharSequence titleText;

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public double getWidthRatio() {
        return 0.6D;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dividerView = view.findViewById(R.id.divide_title);
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        // Visibility is decided only here, so a title that is empty at creation stays GONE even if
        // setTitle supplies text later.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentView = view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        confirmButton = view.findViewById(R.id.btn_confirm);
        // Null or empty confirmText falls back to the default confirm string resource.
        confirmButton.setText(!TextUtils.isEmpty(confirmText) ? confirmText : getString(R.string.default_text_confirm));
        // The first colour comes from the disabled-button resource and the other four from
        // AppConfig.accentColor; Color.parseColor throws IllegalArgumentException if that string
        // is not a valid colour.
        ColorStateList buttonColor = DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor));
        confirmButton.setTextColor(buttonColor);
        // A custom confirm listener replaces the default handler entirely, so it must call dismiss
        // itself if the dialog should close.
        confirmButton.setOnClickListener(confirmListener != null ? confirmListener : buttonClickListener);

        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setText(!TextUtils.isEmpty(confirmText) ? cancelText : getString(R.string.default_text_cancel));
        ColorStateList buttonColor2 = DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor));
        cancelButton.setTextColor(buttonColor2);
        // Without a custom cancel listener the shared default handler dismisses the dialog.
        cancelButton.setOnClickListener(cancelListener != null ? cancelListener : buttonClickListener);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private View.OnClickListener cancelListener;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;

    }

    private View.OnClickListener confirmListener;

    /**
     * Null or empty content is ignored and the previous text kept, so the message cannot be
     * cleared this way. Before the view exists only the field is stored; afterwards the text is
     * refreshed but the view's visibility is not.
     */
    public void setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            this.contentText = content;
        }
        if (contentView != null) {
            contentView.setText(this.contentText);
        }
    }

    /**
     * Works like setContent: empty input keeps the old title, and a later call updates the text
     * without changing visibility.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleText = title;
        }
        if (titleView != null) {
            titleView.setText(this.titleText);
        }
    }

    /**
     * Default handler for both buttons: it dismisses for either button id and does nothing for any
     * other view.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                case R.id.btn_confirm:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, as Fragment.onCreateView expects, because
        // the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_fragment_leave_term, container, false);
    }
}
