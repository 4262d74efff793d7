/*
 * Builds the dialog's whole view in code: a title and a date line from the PartnerSelectInfo, one
 * check box per member, and a cancel/confirm row. A change to any box recounts all boxes to enable
 * or disable confirm. Confirm walks the boxes and members side by side, so box i always stands for
 * member i. setSelectInfo must be called before the view is created, since onCreateView reads it
 * straight away.
 */
package app.partner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.List;

import app.booking.BookingInfo;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.util.DimenUtils;

/**
 * Picks which members of a booking to check in: the course, date and time of the
 * PartnerSelectInfo and one check box per member, all checked at first. Confirm (only with at
 * least one checked) reports the count and the partner ids of the checked members; cancel reports
 * onCancel. The listener closes the dialog.
 */
public class PartnerSelectDialog extends BaseBottomDialogFragment {

    private PartnerSelectInfo selectInfo;
    private PartnerSelectListener listener;

    public void setSelectInfo(PartnerSelectInfo selectInfo) {
        this.selectInfo = selectInfo;
    }

    public void setListener(PartnerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = DimenUtils.dpToPx(context, 16);
        int accent = Color.parseColor(AppConfig.accentColor);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.color_layout_background));
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(selectInfo.getCourseName());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(context.getResources().getColor(R.color.color_textView_content));
        root.addView(title);

        TextView when = new TextView(context);
        when.setText(selectInfo.getDate() + " " + selectInfo.getTime());
        when.setTextColor(context.getResources().getColor(R.color.color_textView_sub_content));
        root.addView(when);

        final List<BookingInfo> members = selectInfo.getMembers();
        final List<CheckBox> boxes = new ArrayList<>();
        LinearLayout buttons = new LinearLayout(context);
        // Confirm is created before the loop so that each box's listener can enable or disable it.
        final Button confirm = new Button(context);
        for (BookingInfo member : members) {
            CheckBox box = new CheckBox(context);
            // A member without a partner id is shown by its own name, and the others by their
            // partner name.
            box.setText(TextUtils.isEmpty(member.getPartnerId()) ? member.getName() : member.getPartnerName());
            box.setChecked(true);
            // Recounting every box, rather than tracking the single change, keeps the enabled
            // state right however many boxes flip.
            box.setOnCheckedChangeListener((button, checked) -> confirm.setEnabled(checkedCount(boxes) > 0));
            boxes.add(box);
            root.addView(box);
        }

        Button cancel = new Button(context);
        cancel.setText(R.string.default_text_cancel);
        cancel.setTextColor(accent);
        cancel.setOnClickListener(v -> {
            // Neither button dismisses the dialog itself; with no listener set, tapping does
            // nothing.
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirm.setText(R.string.default_text_confirm);
        confirm.setTextColor(accent);
        // All boxes start checked, so confirm starts enabled unless there are no members; with no
        // members it can never become enabled.
        confirm.setEnabled(!boxes.isEmpty());
        confirm.setOnClickListener(v -> {
            ArrayList<String> partnerIds = new ArrayList<>();
            for (int i = 0; i < boxes.size(); i++) {
                // A checked member with an empty partner id counts toward the number reported but
                // adds no id, so count can exceed partnerIds.size(); e.g. three checked boxes
                // including the member's own entry give count 3 and two ids.
                if (boxes.get(i).isChecked() && !TextUtils.isEmpty(members.get(i).getPartnerId())) {
                    partnerIds.add(members.get(i).getPartnerId());
                }
            }
            if (listener != null) {
                listener.onConfirm(checkedCount(boxes), partnerIds);
            }
        });
        // Zero width with weight 1 gives the two buttons equal halves of the row.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    /**
     * Counts the boxes checked at call time; returns 0 for an empty list.
     */
    private static int checkedCount(List<CheckBox> boxes) {
        int count = 0;
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                count++;
            }
        }
        return count;
    }
}
