/*
 * A bottom sheet that shows a month-by-month calendar for the span of the dates given to
 * setRangeDates, lets the user toggle days, and reports the confirmed selection to a
 * CalendarPickerListener. The range, listener and initial dates are read in onViewCreated, so they
 * take effect only if set before the view is built. onViewCreated takes the first and last range
 * entries as the shown span, passes every other shown day to the adapter as an end date, and wires
 * the adapter and buttons. selectedDates is the working selection that day clicks change, while
 * initialDates holds the last confirmed list and seeds the adapter each time the view is rebuilt.
 */
package app.picker.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.ViewTints;
import calendar.CalendarAdapter;
import cache.CalendarCache;
import model.CalendarDay;

public class CalendarPickerDialog extends BaseBottomDialogFragment {

    private CalendarPickerListener listener;
    /**
     * Stored by reference, not copied. The first entry becomes the start of the span and the last
     * entry the end, so the list is expected in ascending ISO order.
     */
    private List<String> rangeDates = new ArrayList<>();
    /**
     * Working selection: day clicks toggle it, the clear button empties it, and confirm sorts it
     * and copies it into initialDates.
     */
    private List<String> selectedDates = new ArrayList<>();
    private List<String> initialDates = new ArrayList<>();
    /**
     * Both bounds default to the moment of construction and are used as the span only when
     * rangeDates is empty; nothing else in this class assigns them.
     */
    private Date startDate = Calendar.getInstance().getTime();
    private Date endDate = Calendar.getInstance().getTime();
    /**
     * Index of the month last reported by the adapter's click listener; it is still 0 when the
     * arrow buttons first compute their enabled state.
     */
    private int selectedPosition = 0;
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;
    /**
     * Comma-joined confirmed dates, e.g. selected dates a, b, c give "a,b,c"; an empty selection
     * gives "".
     */
    private String selectedText = "";

    @Override
    public double getWidthRatio() {
        return 1D;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    /**
     * A null list is ignored and the previous range is kept.
     */
    public void setRangeDates(List<String> rangeDates) {
        if (rangeDates == null)
            return;

        this.rangeDates = rangeDates;
    }

    public void setListener(CalendarPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored. Otherwise the working selection is replaced by a copy, not merged with what
     * was there before.
     */
    public void setInitialDates(List<String> initialDates) {
        if (initialDates == null)
            return;

        this.initialDates = new ArrayList<>(initialDates);
        // selectedDates and initialDates are both copies; initialDates is cleared and refilled
        // with the confirmed ISO dates on confirm.
        selectedDates.clear();
        selectedDates.addAll(this.initialDates);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_calendar, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        TextView planTitle = root.findViewById(com.youth.banner.R.id.title);
        // The loop below reads CalendarCache under this same key string that is passed to the
        // adapter and to setupRange.
        CalendarAdapter adapter = new CalendarAdapter("CalendarDialogFragment");
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(this.startDate);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(this.endDate);

        // With an empty range the span stays at the default start and end dates.
        if (!rangeDates.isEmpty()) {
            startDate.setTime(DateUtils.toDate(rangeDates.get(0), DateUtils.isoDateFormat));
            endDate.setTime(DateUtils.toDate(rangeDates.get(rangeDates.size() - 1), DateUtils.isoDateFormat));
        }

        adapter.setupRange("CalendarDialogFragment", startDate, endDate);

        List<String> endList = new ArrayList<>();

        // collect every shown day that lies outside the allowed dates
        for (String year : CalendarCache.getInstance().getCalendar("CalendarDialogFragment").getMonthKeys()) {
            // The double cast turns the cached list into a list of CalendarDay; it is unchecked.
            for (CalendarDay day : (ArrayList<CalendarDay>) (ArrayList) CalendarCache.getInstance()
                    .getCalendar("CalendarDialogFragment").getDaysByMonth().get(year)) {
                if (day != null) {
                    if (!rangeDates.contains(day.getDate()))
                        endList.add(day.getDate());
                }
            }
        }

        adapter.setEndDates(endList);
        // The adapter is seeded from initialDates, the last confirmed list, rather than from the
        // working selection.
        adapter.setSelectedDates(initialDates);
        // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not a valid
        // color string.
        adapter.setTextColor(
                DrawableFactory.createColorStateList(
                        getContext().getResources().getColor(R.color.color_calendar_day_disable),
                        getContext().getResources().getColor(R.color.color_calendar_day_select),
                        getContext().getResources().getColor(R.color.color_calendar_day_select),
                        Color.parseColor(AppConfig.accentColor),
                        getContext().getResources().getColor(R.color.color_calendar_day_content)));

        adapter.setSelectedDrawable(
                DrawableFactory.createOvalSelector(
                        1,
                        Color.TRANSPARENT,
                        Color.parseColor(AppConfig.accentColor)));

        // Fires with the month's position: the previous arrow is disabled on the first month and
        // the next arrow on the last. yearMonth is split on "-", so a "yyyy-MM" key gives the year
        // and month arguments for the title format; a key with no "-" would throw.
        adapter.setClickListener((calendar, yearMonth, position) -> {
            selectedPosition = position;
            prevMonthButton.setEnabled(position != 0);
            nextMonthButton.setEnabled(position != adapter.getItemCount() - 1);
            String title = String.format(getContext().getResources().getString(R.string.calender_year_month),
                    yearMonth.split("-")[0],
                    yearMonth.split("-")[1]);

            planTitle.setText(title);
        });

        // Only while the adapter reports that it is selectable, each click toggles the date: a
        // date already present is removed, so this path never adds a duplicate.
        adapter.setSelectionListener((calendar, start, end, startMonth, date) -> {
            if (adapter.isSelectable()) {
                if (selectedDates.contains(date)) {
                    selectedDates.remove(date);
                } else {
                    selectedDates.add(date);
                }
            }
        });

        ((RecyclerView) root.findViewById(R.id.calendar_recyclerView)).setAdapter(adapter);

        // One listener serves all five buttons and dispatches on the view id.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pre_month:
                        adapter.scrollToPreviousMonth();
                        break;

                    case R.id.next_month:
                        adapter.scrollToNextMonth();
                        break;

                    case R.id.txt_today:
                        adapter.scrollToCurrentMonth();
                        break;

                    // Clear empties both the working list and the adapter's marks and notifies the
                    // listener. It does not touch initialDates and does not dismiss.
                    case R.id.btn_clear:
                        selectedDates.clear();
                        adapter.clearSelections();
                        if (listener != null) {
                            listener.onClear();
                        }
                        break;

                    case R.id.btn_confirm:
                        // String.compareTo orders lexicographically; for zero-padded ISO dates
                        // this is the same as chronological order.
                        Collections.sort(selectedDates, new Comparator<String>() {
                            @Override
                            public int compare(String s, String t1) {
                                return s.compareTo(t1);
                            }
                        });

                        // initialDates is a separate list from selectedDates, so clearing it here
                        // leaves the working selection intact for the loops below.
                        initialDates.clear();

                        List<String> dateList = new ArrayList<>();
                        StringBuilder stringBuilder = new StringBuilder();
                        // The first date is appended bare and each later one with a leading comma.
                        for (String date : selectedDates)
                            stringBuilder.append((stringBuilder.length() == 0) ? date : "," + date);
                        selectedText = stringBuilder.toString();

                        // Parts 1 and 2 of a "yyyy-MM-dd" string give "MM/dd"; a date with fewer
                        // than three parts would throw.
                        for (int i = 0; i < selectedDates.size(); i++) {
                            dateList.add(selectedDates.get(i).split("-")[1] + "/" + selectedDates.get(i).split("-")[2]);
                        }

                        // initialDates keeps the confirmed ISO dates, so reopening shows them
                        // selected.
                        initialDates.addAll(selectedDates);

                        // The listener is called before dismiss; with no listener the dialog still
                        // dismisses.
                        if (listener != null) {
                            listener.onConfirm(dateList, selectedText);
                        }
                        dismiss();
                        break;
                }
            }
        };

        prevMonthButton = root.findViewById(R.id.pre_month);
        // With a single month both conditions disable the button; the next arrow below uses the
        // same rule against the last position.
        prevMonthButton.setEnabled(adapter.getItemCount() != 1 && selectedPosition != 0);
        prevMonthButton.setOnClickListener(l);
        ViewTints.setImageTintList(prevMonthButton,
                DrawableFactory.createColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint)));
        // Both arrows are hidden right after setup; their click handlers and enabled state stay
        // wired.
        prevMonthButton.setVisibility(View.INVISIBLE);
        nextMonthButton = root.findViewById(R.id.next_month);
        nextMonthButton.setEnabled(adapter.getItemCount() != 1 && selectedPosition != adapter.getItemCount() - 1);
        nextMonthButton.setOnClickListener(l);
        ViewTints.setImageTintList(nextMonthButton,
                DrawableFactory.createColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint),
                        getContext().getResources().getColor(R.color.color_icon_tint)));
        nextMonthButton.setVisibility(View.INVISIBLE);
        TextView txtToday = root.findViewById(R.id.txt_today);
        txtToday.setTextColor(Color.parseColor(AppConfig.accentColor));
        txtToday.setOnClickListener(l);

        Button clearButton = root.findViewById(R.id.btn_clear);
        clearButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        clearButton.setOnClickListener(l);

        Button confirmView = root.findViewById(R.id.btn_confirm);
        confirmView.setOnClickListener(l);
        ViewTints.setBackground(confirmView,
                DrawableFactory.createSolidRoundSelector(
                        10,
                        Color.parseColor(AppConfig.accentColor),
                        getContext().getResources().getColor(R.color.color_disable_background)));
    }

    /**
     * onClear follows the clear button. onConfirm receives the "MM/dd" list first and the
     * comma-joined ISO string second.
     */
    public interface CalendarPickerListener {
        void onClear();

        void onConfirm(List<String> date, String organ);
    }
}
