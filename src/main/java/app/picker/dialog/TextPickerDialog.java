/*
 * Shows a full-width bottom sheet with one wheel of strings and a confirm action, then reports the
 * chosen index and string to a listener. The caller sets the values, the starting index and the
 * listener first, and onViewCreated configures the wheel from them. On confirm the wheel position
 * is read into selectedIndex, the listener is notified and the dialog dismisses. The cancel view
 * is hidden.
 */
package app.picker.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;

import com.galdetia.doraemon.fragment.dialog.picker.base.BaseNumberPicker;

public class TextPickerDialog extends BaseBottomDialogFragment {
    private int selectedIndex;

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Returns "" for an empty array; otherwise it indexes directly, so selectedIndex must lie in
     * 0..values.length-1 or ArrayIndexOutOfBoundsException is thrown.
     */
    public String getSelectedValue() {
        if (values.length == 0) {
            return "";
        }
        return values[selectedIndex];
    }

    /**
     * Returns the preset index until confirm overwrites it with the wheel position.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public double getWidthRatio() {
        return 1D;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    private OnTextPickListener listener;
    /**
     * Starts empty, so the wheel setup and getSelectedValue work even if setValues is never
     * called.
     */
    private String[] values = new String[]{};

    /**
     * Stored as given and read in onViewCreated and on confirm, so replacing it while the dialog
     * is shown does not refresh the wheel.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(OnTextPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BaseNumberPicker picker = (BaseNumberPicker) view.findViewById(R.id.item_picker);
        // An empty array passes null, so the wheel falls back to plain numbers instead of labels;
        // three values such as {"A","B","C"} give the range 0..2.
        picker.setDisplayedValues(values.length == 0 ? null : values);
        picker.setMinValue(0);
        // Math.max keeps the maximum at 0 for an empty array, since -1 would fall below the
        // minimum of 0.
        picker.setMaxValue(Math.max(values.length - 1, 0));
        picker.setValue(selectedIndex);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With wrapping off, the wheel stops at the first and last value instead of cycling.
        picker.setWrapSelectorWheel(false);
        picker.setNumberPickerDividerColor(getContext()
                .getResources().getColor(R.color.color_number_picker_line));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.picker_confirm:
                        // The wheel is read only at confirm, so the position it rests on then is
                        // the one reported.
                        selectedIndex = picker.getValue();
                        if (listener != null) {
                            listener.onPicked(selectedIndex, getSelectedValue());
                        }
                        // falls through to dismiss
                    case R.id.picker_cancel:
                        dismiss();
                        break;
                }
            }
        };
        TextView tvPickerConfirm = view.findViewById(R.id.picker_confirm);
        tvPickerConfirm.setTextColor(Color.parseColor(AppConfig.accentColor));
        tvPickerConfirm.setOnClickListener(clickListener);
        TextView tvPickerCancel = view.findViewById(R.id.picker_cancel);
        // The cancel view is hidden but still wired, so showing it only needs a visibility change.
        tvPickerCancel.setVisibility(View.GONE);
        tvPickerCancel.setTextColor(Color.parseColor(AppConfig.accentColor));
        tvPickerCancel.setOnClickListener(clickListener);
    }

    public interface OnTextPickListener {
        void onPicked(int index, String value);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_text, container, false);
    }
}
