/*
 * A top-anchored filter panel lets the user narrow results by a time span, a set of dates, one
 * course and one teacher. Tapping a field opens a matching picker dialog, whose result is written
 * back into that field's TextView, while the time, course and teacher pickers also keep their own
 * selection. Only the confirm button copies picker and field state into the instance fields and
 * passes it to the FilterCallback. The reset button restores defaults and calls onReset. The
 * setters must run before the view is created, because onViewCreated reads them once to fill the
 * fields.
 */
package filter.dialog;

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
import com.galdetia.doraemon.data.SearchResponse.CourseFilterBean;
import com.galdetia.doraemon.data.SearchResponse.TeacherFilterBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.picker.dialog.CalendarPickerDialog;
import app.picker.dialog.TextPickerDialog;
import app.picker.dialog.TimePickerDialog;
import app.util.DateComparator;
import app.util.DrawableFactory;
import app.util.ViewTints;

import callback.FilterCallback;

/**
 * The four picker dialogs are created once per instance and reused, so each picker keeps its last
 * selection between openings of the same field.
 */
public class FilterDialogFragment extends BaseBottomDialogFragment {

    /**
     * startTime and endTime default to the first and last entries of TimePickerDialog.TIMES, the
     * full span, and are overwritten only by a confirm.
     */
    private String startTime;
    private String endTime;
    /**
     * Text shown in the date field at the last confirm; null or empty counts as no date filter in
     * the untouched-filter check.
     */
    private String selectedDate;
    private String selectedText;
    /**
     * Comma-separated dates reported by the calendar picker; it seeds that picker and is split
     * into the confirmed date list, independently of the date field's text.
     */
    private String dateRange;
    private String courseText;
    private String teacherText;
    /**
     * courseIndex and teacherIndex are picker indexes where 0 is the placeholder entry and n maps
     * to element n-1 of the filter list.
     */
    private int courseIndex;
    private int teacherIndex;
    /**
     * Shown only in the result counter built by onViewCreated, so setting it after the view exists
     * has no visible effect.
     */
    private int resultCount;
    /**
     * Only "COURSE" and "TEACHER" trigger a preselection; any other value is ignored.
     */
    private String filterType;
    private TextView durationView;
    private TextView dateView;
    private TextView courseView;
    private TextView teacherView;
    private TimePickerDialog timePicker;
    private CalendarPickerDialog datePicker;
    private TextPickerDialog coursePicker;
    private TextPickerDialog teacherPicker;
    /**
     * Dates the calendar may offer; the list is kept by reference and sorted in place each time
     * the calendar opens, so the caller's list is reordered too.
     */
    private List<String> dates;
    private List<String> selectedDates;
    private List<CourseFilterBean> courseFilters;
    private List<TeacherFilterBean> teacherFilters;
    /**
     * May be null; both reset and confirm check it before calling.
     */
    private FilterCallback listener;

    public FilterDialogFragment() {
        timePicker = new TimePickerDialog();
        datePicker = new CalendarPickerDialog();
        coursePicker = new TextPickerDialog();
        teacherPicker = new TextPickerDialog();
        startTime = TimePickerDialog.TIMES[0];
        endTime = TimePickerDialog.TIMES[TimePickerDialog.TIMES.length - 1];
        dates = new ArrayList<>();
        selectedDates = new ArrayList<>();
        courseFilters = new ArrayList<>();
        teacherFilters = new ArrayList<>();
    }

    /**
     * A null argument is replaced with an empty list so the name-building loops and get() calls
     * can use the field directly.
     */
    public void setCourseFilters(List<CourseFilterBean> courseFilters) {
        this.courseFilters = courseFilters;
        if (courseFilters == null) this.courseFilters = new ArrayList<>();
    }

    /**
     * Same null rule as the other list setters.
     */
    public void setDates(List<String> dates) {
        this.dates = dates;
        if (dates == null) this.dates = new ArrayList<>();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setFilterListener(FilterCallback listener) {
        this.listener = listener;
    }

    /**
     * Matched by exact string against picker names in onViewCreated; an unmatched text falls back
     * to the placeholder index 0.
     */
    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTeacherFilters(List<TeacherFilterBean> teacherFilters) {
        this.teacherFilters = teacherFilters;
        if (teacherFilters == null) this.teacherFilters = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The "start - end" format written here is parsed back on tap by splitting on " - ", so
        // both places must use the same separator.
        durationView = (TextView) view.findViewById(R.id.txt_filter_duration);
        durationView.setText(startTime + " - " + endTime);
        durationView.setOnClickListener(clickListener);

        dateView = (TextView) view.findViewById(R.id.txt_filter_date);
        dateView.setText(selectedDate);
        dateView.setOnClickListener(clickListener);

        courseView = (TextView) view.findViewById(R.id.txt_filter_course);
        courseView.setText(courseText);
        courseView.setOnClickListener(clickListener);

        teacherView = (TextView) view.findViewById(R.id.txt_filter_teacher);
        teacherView.setText(teacherText);
        teacherView.setOnClickListener(clickListener);

        TextView txtFilterCounter = (TextView) view.findViewById(R.id.txt_filter_counter);
        txtFilterCounter.setText(String.format(getString(R.string.fragment_filter_dialog_now_have_result_found), String.valueOf(resultCount)));

        Button resetButton = (Button) view.findViewById(R.id.btn_filter_reset);
        resetButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        resetButton.setOnClickListener(clickListener);

        Button confirmButton = (Button) view.findViewById(R.id.btn_filter_confirm);
        confirmButton.setOnClickListener(clickListener);
        // Rounded solid selector with radius 10, the accent color for the normal state and the
        // disable color for the disabled state.
        ViewTints.setViewBackground(confirmButton, DrawableFactory.createSolidRoundSelector(
                10, Color.parseColor(AppConfig.accentColor), getContext().getResources().getColor(R.color.color_disable_background)));

        // Nothing filtered yet: reset the pickers to their defaults
        if (startTime.equals(TimePickerDialog.TIMES[0]) && endTime.equals(TimePickerDialog.TIMES[TimePickerDialog.TIMES.length - 1]) && TextUtils.isEmpty(selectedDate)
                && TextUtils.isEmpty(courseText) && TextUtils.isEmpty(teacherText)) {
            // performClick runs the reset branch of clickListener, which also calls
            // listener.onReset(), so a listener set before showing is notified whenever the dialog
            // opens with no filter.
            resetButton.performClick();
        }
        // Preselect the course or teacher the dialog was opened for
        if (!TextUtils.isEmpty(filterType)) {
            // Values are built as in the click handler, placeholder first and then names in list
            // order; for courses [A, B] and selectedText "B" the values are [placeholder, A, B]
            // and the index is 2, while an unknown text gives -1, clamped to 0.
            TextView target = null;
            switch (filterType) {
                case "COURSE": {
                    target = courseView;
                    List<String> courseNames = new ArrayList<>();
                    courseNames.add(getString(R.string.fragment_course_choose_course));
                    for (CourseFilterBean courseFilter : courseFilters) {
                        courseNames.add(courseFilter.getName());
                    }
                    coursePicker.setValues(courseNames.toArray(new String[courseNames.size()]));
                    coursePicker.setSelectedIndex(Math.max(0, courseNames.indexOf(selectedText)));
                }
                    break;
                case "TEACHER": {
                    target = teacherView;
                    List<String> teacherNames = new ArrayList<>();
                    teacherNames.add(getString(R.string.fragment_course_choose_teacher));
                    for (TeacherFilterBean teacherFilter : teacherFilters) {
                        teacherNames.add(teacherFilter.getName());
                    }
                    teacherPicker.setValues(teacherNames.toArray(new String[teacherNames.size()]));
                    teacherPicker.setSelectedIndex(Math.max(0, teacherNames.indexOf(selectedText)));
                }
                    break;
            }
            // Only the field text and picker index change here; courseText and teacherText stay
            // unchanged until confirm.
            if (target != null) target.setText(selectedText);
        }
    }

    @Override
    public boolean isCancelableOnTouch() {
        // Touching outside the panel dismisses it.
        return true;
    }

    @Override
    protected int getThemeStyle() {
        return R.style.WindowPopTopStyle;
    }

    @Override
    public int getGravity() {
        // getGravity and getWidthRatio place the panel at the top, spanning the full width.
        return Gravity.TOP;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseBottomDialogFragment dialogFragment = null;
            // Each case assigns its own picker; the default tag is kept only by the course and
            // teacher cases.
            String tag = "PickerDialogFragment";
            switch (v.getId()) {
                case R.id.txt_filter_duration: {
                    // The picker is seeded from the field's current text, not from startTime and
                    // endTime, so an unconfirmed pick is what the picker reopens on.
                    timePicker.setSelectedStart(((TextView) v).getText().toString().split(" - ")[0]);
                    timePicker.setSelectedEnd(((TextView) v).getText().toString().split(" - ")[1]);
                    // The callback only updates the field; confirm later reads the span from
                    // timePicker itself.
                    timePicker.setListener(new TimePickerDialog.OnTimePickListener() {
                        @Override
                        public void onPicked(String startTime, String endTime) {
                            ((TextView) v).setText(startTime + " - " + endTime);
                        }
                    });
                    dialogFragment = timePicker;
                    tag = "TimePickerDialogFragment";
                    dialogFragment.show(getChildFragmentManager(), tag);
                }
                break;
                case R.id.txt_filter_date: {
                    // This local list shadows the field of the same name and is used only to seed
                    // the picker.
                    List<String> selectedDates = new ArrayList<>();
                    if (!TextUtils.isEmpty(dateRange))
                        selectedDates.addAll(Arrays.asList(dateRange.split(",")));
                    datePicker.setInitialDates(selectedDates);
                    // Sorting happens in place before the dates are passed as the selectable
                    // range.
                    Collections.sort(dates, new DateComparator());
                    datePicker.setRangeDates(dates);
                    datePicker.setListener(new CalendarPickerDialog.CalendarPickerListener() {
                        @Override
                        public void onConfirm(List<String> dateList, String selectedText) {
                            // The field shows the comma-joined dateList, e.g. [d1, d2] becomes
                            // "d1,d2", while dateRange takes the picker's selectedText, and
                            // confirm splits dateRange, not the field.
                            StringBuilder sb = new StringBuilder();
                            for (String date : dateList) {
                                sb.append(sb.length() == 0 ? "" : ",").append(date);
                            }
                            dateRange = selectedText;
                            ((TextView) v).setText(sb);
                        }

                        @Override
                        public void onClear() {

                        }
                    });
                    dialogFragment = datePicker;
                    tag = "CalendarDialogFragment";
                    // Unlike the other pickers, the calendar is shown through getFragmentManager()
                    // rather than the child manager.
                    dialogFragment.show(getFragmentManager(), tag);
                }
                break;
                case R.id.txt_filter_course: {
                    List<String> courseSelections = new ArrayList<>();
                    courseSelections.add(getString(R.string.fragment_course_choose_course));
                    for (CourseFilterBean courseFilter : courseFilters) {
                        courseSelections.add(courseFilter.getName());
                    }
                    coursePicker.setValues(courseSelections.toArray(new String[courseSelections.size()]));
                    // The field's text, or its hint when the text is empty, is looked up among the
                    // freshly built values to pick the starting index.
                    coursePicker.setSelectedIndex(courseSelections.indexOf(
                            TextUtils.isEmpty(((TextView) v).getText().toString()) ? ((TextView) v).getHint().toString() : ((TextView) v).getText().toString()));
                    coursePicker.setListener(new TextPickerDialog.OnTextPickListener() {
                        @Override
                        public void onPicked(int index, String selectedText) {
                            ((TextView) v).setText(index == 0 ? null : selectedText);
                        }
                    });
                    dialogFragment = coursePicker;
                    dialogFragment.show(getChildFragmentManager(), tag);
                }
                break;
                case R.id.txt_filter_teacher: {
                    List<String> teacherSelections = new ArrayList<>();
                    teacherSelections.add(getString(R.string.fragment_course_choose_teacher));
                    for (TeacherFilterBean teacherFilter : teacherFilters) {
                        teacherSelections.add(teacherFilter.getName());
                    }
                    teacherPicker.setValues(teacherSelections.toArray(new String[teacherSelections.size()]));
                    // Same lookup as the course picker, using the teacher values.
                    teacherPicker.setSelectedIndex(teacherSelections.indexOf(
                            TextUtils.isEmpty(((TextView) v).getText().toString()) ? ((TextView) v).getHint().toString() : ((TextView) v).getText().toString()));
                    teacherPicker.setListener(new TextPickerDialog.OnTextPickListener() {
                        @Override
                        public void onPicked(int index, String selectedText) {
                            ((TextView) v).setText(index == 0 ? null : selectedText);
                        }
                    });
                    dialogFragment = teacherPicker;
                    dialogFragment.show(getChildFragmentManager(), tag);
                }
                break;
                case R.id.btn_filter_reset:
                    // Reset clears the visible fields, picker selections, dateRange and
                    // selectedDate, but not startTime, endTime, courseText or teacherText, which
                    // change only on confirm.
                    durationView.setText(TimePickerDialog.TIMES[0] + " - " + TimePickerDialog.TIMES[TimePickerDialog.TIMES.length - 1]);
                    timePicker.setSelectedStart(TimePickerDialog.TIMES[0]);
                    timePicker.setSelectedEnd(TimePickerDialog.TIMES[TimePickerDialog.TIMES.length - 1]);
                    dateView.setText("");
                    datePicker.setInitialDates(new ArrayList<String>());
                    courseView.setText("");
                    coursePicker.setSelectedIndex(0);
                    teacherView.setText("");
                    teacherPicker.setSelectedIndex(0);
                    dateRange = "";
                    selectedDate = "";
                    if (listener != null) listener.onReset();
                    break;
                case R.id.btn_filter_confirm:
                    // Time, course and teacher come from the pickers; the date text comes from the
                    // field and the date list from dateRange.
                    startTime = timePicker.getSelectedStart();
                    endTime = timePicker.getSelectedEnd();
                    selectedDate = dateView.getText().toString();
                    List<String> list = new ArrayList<>();
                    // An empty dateRange yields an empty list rather than a list holding one empty
                    // string.
                    if (!TextUtils.isEmpty(dateRange) && !TextUtils.isEmpty(dateRange)) {
                        list.addAll(Arrays.asList(dateRange.split(",")));
                    }
                    selectedDates = list;
                    courseIndex = coursePicker.getSelectedIndex();
                    courseText = coursePicker.getSelectedValue();
                    teacherIndex = teacherPicker.getSelectedIndex();
                    teacherText = teacherPicker.getSelectedValue();
                    if (listener != null) {
                        // Index 0 is the "choose" placeholder, so beans are offset by one
                        listener.onConfirm(startTime, endTime, selectedDates, (courseIndex == 0)
                                ? null : courseFilters.get(courseIndex - 1),
                                (teacherIndex == 0) ? null : teacherFilters.get(teacherIndex - 1));
                    }
                    // The dialog closes only after the callback has received the confirmed values.
                    dismiss();
                    break;
            }
        }
    };
}
