/*
 * Shows a bottom-anchored message dialog, with a width ratio of 0.8, an optional title, an
 * optional message and two buttons whose labels and listeners the caller may set. The label and
 * listener setters only store fields, and onViewCreated reads them once, so they take effect only
 * if called before the view is created. An empty title or message hides its TextView, and an empty
 * button label falls back to a default string resource. A button without a custom listener simply
 * dismisses the dialog.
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

public class PickerNoneDialog extends BaseBottomDialogFragment {
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private CharSequence cancelText;
    private CharSequence confirmText;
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
        return 0.8D;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dividerView = view.findViewById(R.id.divide_title);
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        // Visibility is set only here; a later setTitle changes the text but cannot reveal a title
        // that started empty.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentView = view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        // The same rule applies to the message: empty at creation means GONE for the life of the
        // view.
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        confirmButton = view.findViewById(R.id.btn_confirm);
        // If setConfirmText was never called or got "", the button shows default_text_confirm.
        confirmButton.setText(!TextUtils.isEmpty(confirmText) ? confirmText : getString(R.string.default_text_confirm));

        // The first colour is the disabled-button resource and the rest are AppConfig.accentColor,
        // which Color.parseColor must be able to parse or it throws IllegalArgumentException.
        ColorStateList buttonColor = DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor));
        confirmButton.setTextColor(buttonColor);
        // A custom confirm listener replaces the dismissing default, so it has to dismiss the
        // dialog itself if the dialog should close.
        confirmButton.setOnClickListener(confirmListener != null ? confirmListener : buttonClickListener);

        cancelButton = view.findViewById(R.id.btn_cancel);
        // A null or empty cancel text falls back to the default string resource.
        cancelButton.setText(!TextUtils.isEmpty(cancelText) ? cancelText : getString(R.string.default_text_cancel));
        ColorStateList buttonColor2 = DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor));
        cancelButton.setTextColor(buttonColor2);
        // The same replacement rule applies to cancel: only the default handler dismisses.
        cancelButton.setOnClickListener(cancelListener != null ? cancelListener : buttonClickListener);
    }

    /**
     * Only stored here; onViewCreated reads it, so calling this after the dialog is shown leaves
     * the button label unchanged.
     */
    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Like setCancelText, this is read once in onViewCreated; null or "" means the default confirm
     * label.
     */
    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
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
     * Null or empty content keeps the earlier text. Once the view exists the TextView is
     * refreshed, but its visibility stays as onViewCreated set it.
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
     * Null or empty titles are ignored, so the title can only be replaced, never cleared, through
     * this method.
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
     * Dismisses for either button id and ignores any other view it could be attached to.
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
        // The view is not attached to the container here, because the fragment framework attaches
        // the returned view.
        return inflater.inflate(R.layout.dialog_fragment_picker_none, container, false);
    }
}
