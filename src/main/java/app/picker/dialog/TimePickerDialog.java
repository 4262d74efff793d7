/*
 * Shows a full-width bottom sheet with two wheels, one for a start time and one for an end time,
 * drawn from a fixed list of hour labels, and reports the pair as strings. The preset start and
 * end strings are looked up in that list to position the wheels. Each wheel's change listener
 * keeps leftIndex or rightIndex current, and confirm maps those indexes back to strings, stores
 * them, notifies the listener and dismisses. Both wheels use the same TIMES array.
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

import java.util.Arrays;

public class TimePickerDialog extends BaseBottomDialogFragment {

    /**
     * Twenty-five labels: each hour from "00:00" to "23:00", then "23:59" as the last entry, so
     * index 24 maps to "23:59" and the end wheel can reach the end of the day.
     */
    public static String[] TIMES = {
            "00:00",
            "01:00",
            "02:00",
            "03:00",
            "04:00",
            "05:00",
            "06:00",
            "07:00",
            "08:00",
            "09:00",
            "10:00",
            "11:00",
            "12:00",
            "13:00",
            "14:00",
            "15:00",
            "16:00",
            "17:00",
            "18:00",
            "19:00",
            "20:00",
            "21:00",
            "22:00",
            "23:00",
            "23:59"
    };
    /**
     * Both wheels reference TIMES itself rather than copies.
     */
    private String[] leftValues = TIMES;
    private String[] rightValues = TIMES;
    private int leftIndex = 0;
    private int rightIndex = 0;
    /**
     * Start and end both default to "00:00", the first label.
     */
    private String selectedStart = rightValues[0];
    private String selectedEnd = rightValues[0];

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Returns the preset end until confirm replaces it with the end wheel's label.
     */
    public String getSelectedEnd() {
        return selectedEnd;
    }

    public String getSelectedStart() {
        return selectedStart;
    }

    @Override
    public double getWidthRatio() {
        return 1D;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    private OnTimePickListener listener;

    public void setListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final BaseNumberPicker leftPicker = (BaseNumberPicker) view.findViewById(R.id.left_item_picker);
        leftPicker.setDisplayedValues(leftValues);
        leftPicker.setMinValue(0);
        // With 25 labels the wheel range is 0..24.
        leftPicker.setMaxValue(leftValues.length - 1);
        leftPicker.setNumberPickerDividerColor(getContext().getResources().getColor(R.color.color_number_picker_line));
        // A start string not found in TIMES gives -1 from the lookup, so leftIndex is read back
        // from the wheel rather than taken from the lookup.
        leftPicker.setValue(Arrays.asList(leftValues).indexOf(selectedStart));
        leftIndex = leftPicker.getValue();
        leftPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        leftPicker.setWrapSelectorWheel(false);
        leftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Keeps the last scrolled start position for confirm to use.
                leftIndex = newVal;
            }
        });

        final BaseNumberPicker rightPicker = (BaseNumberPicker) view.findViewById(R.id.right_item_picker);
        rightPicker.setDisplayedValues(rightValues);
        rightPicker.setMinValue(0);
        rightPicker.setMaxValue(rightValues.length - 1);
        rightPicker.setNumberPickerDividerColor(getContext().getResources().getColor(R.color.color_number_picker_line));
        // The end index is looked up directly. A string not in TIMES yields -1 here, so the index
        // is then re-read from the wheel before it is used on confirm.
        rightIndex = Arrays.asList(rightValues).indexOf(selectedEnd);
        rightPicker.setValue(rightIndex);
        rightIndex = rightPicker.getValue();
        rightPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        rightPicker.setWrapSelectorWheel(false);
        rightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Keeps the last scrolled end position for confirm to use.
                rightIndex = newVal;
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.picker_confirm:
                        // Indexes map straight back to labels: the left wheel at 9 and the right
                        // at 24 give "09:00" and "23:59".
                        selectedStart = leftValues[leftIndex];
                        selectedEnd = rightValues[rightIndex];
                        if (listener != null) {
                            listener.onPicked(selectedStart, selectedEnd);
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
        // The cancel view is hidden but still wired to the dismissing listener.
        tvPickerCancel.setVisibility(View.GONE);
        tvPickerCancel.setTextColor(Color.parseColor(AppConfig.accentColor));
        tvPickerCancel.setOnClickListener(clickListener);
    }

    public interface OnTimePickListener {
        void onPicked(String selectedStart, String selectedEnd);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_time, container, false);
    }

    /**
     * Read only in onViewCreated and must match a TIMES label exactly, such as "18:00", to
     * preselect that entry on the end wheel.
     */
    public void setSelectedEnd(String selectedEnd) {
        this.selectedEnd = selectedEnd;
    }

    /**
     * Like setSelectedEnd, it is read only in onViewCreated, so it must be called before the
     * dialog is shown.
     */
    public void setSelectedStart(String selectedStart) {
        this.selectedStart = selectedStart;
    }
}
