/*
 * A NumberPicker that builds itself on a theme-wrapped copy of the caller's context and can
 * recolor its selection divider at runtime. The recolor finds NumberPicker's own declared field by
 * name through reflection and puts a ColorDrawable in it; any failure is only printed.
 */
package com.galdetia.doraemon.fragment.dialog.picker.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import com.bookfastpos.kidsislandtw.R;


import java.lang.reflect.Field;

public class BaseNumberPicker extends NumberPicker {
    public BaseNumberPicker(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.NumberPickerTheme), attrs);
    }

    public void setNumberPickerDividerColor(int color) {
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field pickerField : fields) {
            if (pickerField.getName().equals("mSelectionDivider")) {
                pickerField.setAccessible(true);
                try {
                    pickerField.set(this, new ColorDrawable(color));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Field names are unique within one class, so the scan can stop at the first
                // match.
                break;
            }

        }
    }
}
