/*
 * Builds the picker in code from static state. setCheckinItems stores the bookings and store id
 * shared by all instances, and onCreateView makes one tappable row per booking under a title. A
 * tap writes the booking's order id into the static HomeFragment.bookingId, broadcasts
 * HomeFragment.ACTION_CHECK_IN with the store id as the storeID extra, and closes the dialog; the
 * booking itself travels through the static field, not the intent.
 */
package app.dialog2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeFragment;
import app.shortcut.TicketListAdapter;
import app.util.DimenUtils;

/**
 * Lets the member pick which of today's bookings to check in to, when an NFC check-in tag was read
 * and there is more than one. The picked booking becomes HomeFragment.bookingId and
 * HomeFragment.ACTION_CHECK_IN is broadcast, on which the home page checks it in. The bookings and
 * the store id are given through setCheckinItems before the dialog is shown.
 */
public class CheckInDialogFragment extends BaseBottomDialogFragment {

    /**
     * Never null: setCheckinItems stores null as an empty list, which shows only the title.
     */
    private static List<TicketListAdapter.MatchedBooking> checkinItems = new ArrayList<>();
    /**
     * Holds the storeId argument and is sent as the storeID extra.
     */
    private static String accountId;

    public static void setCheckinItems(List<TicketListAdapter.MatchedBooking> items, String storeId) {
        checkinItems = items != null ? items : new ArrayList<>();
        accountId = storeId;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 16dp in pixels, used around the dialog and above and below each row.
        int padding = DimenUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.color_layout_background));
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.txt_course_checkin_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(context.getResources().getColor(R.color.color_textView_content));
        root.addView(title);

        for (final TicketListAdapter.MatchedBooking item : checkinItems) {
            TextView row = new TextView(context);
            // Each row shows the course name, then the teacher and the order time on a second
            // line.
            row.setText(item.getCourseName() + "\n" + item.getTeacherName() + "  " + item.getOrderTime());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(context.getResources().getColor(R.color.color_textView_content));
            row.setPadding(0, padding, 0, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bookingId is set before the broadcast is sent, so it already holds this
                    // booking when the broadcast goes out.
                    HomeFragment.bookingId = item.getOrderId();
                    Intent intent = new Intent(HomeFragment.ACTION_CHECK_IN);
                    // setPackage limits delivery to receivers in this app.
                    intent.setPackage(v.getContext().getPackageName());
                    intent.putExtra("storeID", accountId);
                    v.getContext().sendBroadcast(intent);
                    dismiss();
                }
            });
            root.addView(row);
        }
        return root;
    }
}
