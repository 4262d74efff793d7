/*
 * A bottom dialog with a minus/plus counter bounded by minValue and maxValue, a select-all
 * shortcut that jumps to maxValue, and confirm and cancel buttons. Callers set the bounds, title,
 * content and listeners, and onViewCreated resets the count to minValue. counterListener keeps the
 * count, the display and the buttons' enabled state in step. The confirm and cancel buttons
 * dismiss by default; a listener given by the caller replaces that, so dismissing is then up to
 * that listener.
 */
package app.picker.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.util.DrawableFactory;
import app.util.ViewTints;

public class NumberRangePickerDialog extends BaseBottomDialogFragment {

    private TextView titleView;
    private TextView contentView;
    private ConstraintLayout selectorLayout;
    private ImageView minusButton;
    private ImageView plusButton;
    private TextView payNowView;
    private TextView maxView;
    private TextView selectAllView;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * The bounds and count default to 1; onDestroyView resets them to 1, so a reused instance must have them
     * set again.
     */
    private int count = 1;
    private int minValue = 1;
    private int maxValue = 1;
    private CharSequence title;
    private CharSequence content;

    /**
     * onDestroyView sets count back to 1, so read it while the view still exists, for example
     * inside the confirm listener.
     */
    public int getCount() {
        return count;
    }

    private View.OnClickListener counterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                case R.id.btn_confirm:
                    dismiss();
                    break;

                // Decrements without a bound check; the minus button being disabled at minValue is
                // what keeps count from going lower. With min 1 and max 3, the count starts at 1
                // with minus disabled, and plus goes to 2 and then 3, which disables plus.
                case R.id.imageview_minus:
                    --count;
                    updateCount(count);
                    break;

                case R.id.imageview_plus:
                    ++count;
                    updateCount(count);
                    break;

                // Jumps straight to maxValue, which disables plus and enables minus unless
                // minValue equals maxValue.
                case R.id.textview_all_select:
                    count = maxValue;
                    updateCount(count);
                    break;
            }
        }

        // The parameter shadows the field. The checks use != rather than a range test, so they
        // rely on count moving one step at a time from within the bounds.
        private void updateCount(int count) {
            minusButton.setEnabled(count != minValue);
            plusButton.setEnabled(count != maxValue);
            payNowView.setText(String.valueOf(count));
        }
    };

    @Override
    public double getWidthRatio() {
        return 0.8;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * The bounds are read in onViewCreated, so they must be set before the view is built to take effect.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * An empty or null title is ignored and the previous one kept. The view is updated only if it
     * already exists, and its visibility is set only in onViewCreated.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title))
            this.title = title;

        if (titleView != null)
            titleView.setText(this.title);
    }

    /**
     * Null is ignored but an empty string is accepted. As with the title, visibility is decided
     * only in onViewCreated.
     */
    public void setContent(CharSequence content) {
        if (content != null)
            this.content = content;

        if (contentView != null)
            contentView.setText(this.content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_digital_range, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        titleView = root.findViewById(R.id.txt_title);
        titleView.setText(title);
        titleView.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);

        contentView = root.findViewById(R.id.txt_content);
        contentView.setText(content);
        contentView.setVisibility(!TextUtils.isEmpty(content) ? View.VISIBLE : View.GONE);

        selectorLayout = root.findViewById(R.id.layout_selector);
        // The counter row is hidden unless maxValue is above 1.
        selectorLayout.setVisibility(maxValue > 1 ? View.VISIBLE : View.GONE);

        minusButton = root.findViewById(R.id.imageview_minus);
        minusButton.setOnClickListener(counterListener);
        // The count starts at minValue each time the view is built, matching the display.
        count = minValue;
        // count was just set to minValue, so minus always starts disabled.
        minusButton.setEnabled(count != minValue);
        ViewTints.setImageTintList(minusButton,
                DrawableFactory.createColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor(AppConfig.accentColor)));

        plusButton = root.findViewById(R.id.imageview_plus);
        plusButton.setOnClickListener(counterListener);
        // Plus starts disabled when minValue equals maxValue.
        plusButton.setEnabled(count != maxValue);
        ViewTints.setImageTintList(plusButton,
                DrawableFactory.createColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor(AppConfig.accentColor)));

        payNowView = root.findViewById(R.id.textview_pay_now);
        // This shows minValue, which count has just been set to.
        payNowView.setText(String.valueOf(minValue));

        maxView = root.findViewById(R.id.textview_can_pay_max);
        maxView.setText(String.valueOf(maxValue));

        selectAllView = root.findViewById(R.id.textview_all_select);
        selectAllView.setOnClickListener(counterListener);
        selectAllView.setTextColor(Color.parseColor(AppConfig.accentColor));
        ViewTints.setBackground(selectAllView,
                DrawableFactory.createOutlineRoundSelector(
                        10,
                        2,
                        Color.parseColor(AppConfig.accentColor),
                        getContext().getResources().getColor(R.color.color_disable_background)));

        Button confirmButton = root.findViewById(R.id.btn_confirm);
        confirmButton.setTextColor(Color.parseColor(AppConfig.accentColor));

        // A caller's listener replaces counterListener here, so the default dismiss no longer
        // runs.
        confirmButton.setOnClickListener(confirmListener == null ? counterListener : confirmListener);

        Button cancelButton = root.findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        cancelButton.setOnClickListener(cancelListener == null ? counterListener : cancelListener);
    }

    /**
     * count and both bounds go back to 1 after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        count = 1;
        minValue = 1;
        maxValue = 1;
    }
}
