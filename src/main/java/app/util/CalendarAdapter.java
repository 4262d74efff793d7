/*
 * Feeds a 7-column month grid. updateMonth asks CalendarMath for the month's length and first
 * weekday, then buildCells fills 42 strings of the form day number, dot, label. The labels come
 * from the CreateMemberRequest helper, and the cells cover the tail of the previous month and the
 * head of the next. getCount trims the grid to 4, 5 or 6 weeks. getView shows text only for
 * current-month cells, marks today, rings dates found in selectedDates, and fills the date equal
 * to MyAppointmentRecordFragment.todayDate, writing positions back to that fragment's static
 * fields. The five-argument constructor or setDate must run before drawing.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.MyAppointmentRecordFragment;
import app.config.AppConfig;
import com.bookfastpos.kidsislandtw.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private Context context;
    private boolean isLeapYear = false;
    private int daysInMonth = 0;
    private int firstWeekday = 0;
    private int prevMonthDays = 0;
    /**
     * Holds 6 rows of 7 cells, enough for any month, since a first weekday of at most 6 plus 31
     * days reaches 37. getView reads entries by position.
     */
    private String[] cells = new String[42];
    private CalendarMath calendarMath = null;
    private CreateMemberRequest lunarCalendar = null;
    private Resources resources = null;
    private Drawable drawable = null;
    /**
     * Current year and month as text. nextMonth and previousMonth parse both and getView parses
     * the month, so they must hold numbers first; parseInt of the empty start value throws
     * NumberFormatException.
     */
    private String yearText = "";
    private String monthText = "";
    private String dayText = "";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    private int[] markedDays = null;
    private String shownYear = "";
    private String shownMonth = "";
    private String zodiacAnimal = "";
    private String leapMonthText = "";
    private String stemBranchYear = "";
    /**
     * Dates in yyyy-MM-dd form that get the booking ring. The list passed in is stored as is, not
     * copied.
     */
    private List<String> selectedDates = new ArrayList<>();

    /**
     * Parsed once per adapter from the accent setting. Color.parseColor throws
     * IllegalArgumentException if that text is not a color.
     */
    int selectedColor = Color.parseColor(AppConfig.accentColor);
    /**
     * Both drawables are built by the instance block below. That block runs after selectedColor is
     * set because its declaration comes first. Every cell view then shares these two instances as
     * backgrounds.
     */
    GradientDrawable bookingDrawable;
    GradientDrawable selectDrawable;
    {
        // 建立 GradientDrawable
        bookingDrawable = new GradientDrawable();
        bookingDrawable.setCornerRadius(100f); // 圓角半徑
        bookingDrawable.setStroke(2, selectedColor); // 邊線（寬度、顏色）

        selectDrawable = new GradientDrawable();
        selectDrawable.setCornerRadius(100f); // 圓角半徑
        selectDrawable.setColor(selectedColor); // 背景顏色
    }

    /**
     * Every constructor chains here, so the helpers exist before updateMonth can run.
     */
    public CalendarAdapter() {

        calendarMath = new CalendarMath();
        lunarCalendar = new CreateMemberRequest();
    }

    /**
     * context is used to inflate cell layouts and res supplies cell colors; both are needed before
     * getView.
     */
    public CalendarAdapter(Context con, Resources res) {

        this();
        context = con;
        resources = res;
    }

    public CalendarAdapter(Context con, Resources res, int year, int month, int day) {

        this(con, res);
        yearText = String.valueOf(year);
        monthText = String.valueOf(month);
        dayText = String.valueOf(day);
        updateMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
    }

    //創建日期單格
    private void buildCells(int year, int month) {

        for (int i = 0; i < cells.length; i++) {

            if (i < firstWeekday) { // 上個月

                // Leading cells count back from the previous month's end. With firstWeekday 3 and
                // a 30-day previous month, cells 0 to 2 hold 28, 29 and 30.
                int day = prevMonthDays - firstWeekday + 1 + i;
                String weekValue = String.valueOf(day);
                String dayValue = lunarCalendar.getDayLabel(year, month - 1, day, false);
                cells[i] = weekValue + "." + dayValue; // 格式："日.日"

            } else if (i < firstWeekday + daysInMonth) { // 當月

                int value = i - firstWeekday + 1;
                String weekValue = String.valueOf(value);
                String dayValue = lunarCalendar.getDayLabel(year, month, value, false);
                cells[i] = weekValue + "." + dayValue; // 格式："日.日"

                // These header values are set again on each current-month cell, with the same
                // result each time. A leapMonth of 0 gives empty text.
                setShownYear(String.valueOf(year));
                setShownMonth(String.valueOf(month));
                setZodiacAnimal(lunarCalendar.getZodiacAnimal(year));
                int extra = lunarCalendar.leapMonth;

                setLeapMonthText((extra == 0) ? "" : String.valueOf(extra));
                setStemBranchYear(lunarCalendar.getStemBranchYear(year));

            } else { // 補月

                int day = i - firstWeekday - daysInMonth + 1;
                String weekValue = String.valueOf(day);
                // Trailing cells restart at 1: with firstWeekday 3 and 31 days, cell 34 is day 1.
                // For December, month + 1 is 13, and for January the leading cells use month 0.
                // Both are passed to getDayLabel unchanged.
                String dayValue = lunarCalendar.getDayLabel(year, month + 1, day, false);
                cells[i] = weekValue + "." + dayValue; // 格式："日.日"
            }
        }

        String msg = "";
        for (int i = 0; i < cells.length; i++) {
            msg += cells[i] + ":";
        }
    }
//==============================================================================================

    public void updateMonth(int year, int month) {

        // The leap flag is for the shown year. It also serves the previous month, which is only
        // February when the shown month is March of the same year.
        isLeapYear = calendarMath.isLeapYear(year);
        daysInMonth = calendarMath.daysInMonth(isLeapYear, month);
        firstWeekday = calendarMath.getFirstWeekday(year, month);
        // For January, month - 1 is 0, which matches no case in CalendarMath.daysInMonth. It
        // therefore returns the 31 stored by the call on the line above, which is December's
        // length.
        prevMonthDays = calendarMath.daysInMonth(isLeapYear, month - 1);
        buildCells(year, month);
    }
//==============================================================================================

    public String getCell(int position) {
        return cells[position];
    }
//==============================================================================================

    public int getCellCount() {
        // Example: firstWeekday 3 and 31 days give 40.
        return firstWeekday + daysInMonth + 7 - 1;
    }
//==============================================================================================

    public String getShownMonth() {
        return shownMonth;
    }
//==============================================================================================

    public String getShownYear() {
        return shownYear;
    }
//==============================================================================================

    public int getFirstWeekEnd() {
        return firstWeekday + 7;
    }
//==============================================================================================

    public void setDate(int year, int month, int day) {

        yearText = String.valueOf(year);
        monthText = String.valueOf(month);
        dayText = String.valueOf(day);
        updateMonth(Integer.parseInt(yearText),
                    Integer.parseInt(monthText));
        notifyDataSetChanged();
    }
//==============================================================================================

    public void nextMonth() {

        // Month 12 wraps to 1 and the year goes up by one. The day resets to 1, and the grid is
        // rebuilt and redrawn.
        int tmp_month = Integer.parseInt(monthText) + 1;

        if (tmp_month == 13) {
            tmp_month = 1; // 恢复1月
        }

        int tmp_year = Integer.parseInt(yearText);
        yearText = String.valueOf(tmp_month == 1 ? (tmp_year + 1) : tmp_year);
        monthText = String.valueOf(tmp_month);
        dayText = String.valueOf(1); // 设置为当月第一天
        updateMonth(Integer.parseInt(yearText),
                    Integer.parseInt(monthText));
        notifyDataSetChanged();
    }
//==============================================================================================

    public void previousMonth() {

        // Month 1 wraps to 12 and the year goes down by one.
        int tmp_month = Integer.parseInt(monthText) - 1;

        if (tmp_month == 0) {
            tmp_month = 12; // 恢复12月
        }

        int tmp_year = Integer.parseInt(yearText);
        yearText = String.valueOf(tmp_month == 12 ? (tmp_year - 1) : tmp_year);
        monthText = String.valueOf(tmp_month);
        dayText = String.valueOf(1); // 设置为当月第一天
        updateMonth(Integer.parseInt(yearText),
                    Integer.parseInt(monthText));
        notifyDataSetChanged();
    }
//==============================================================================================

    public void updateSelectedDates(List<String> newDates) {
        this.setSelectedDates(newDates);
        notifyDataSetChanged();
    }
//==============================================================================================

    public void setZodiacAnimal(String str) {
        zodiacAnimal = str;
    }
//==============================================================================================

    public void setStemBranchYear(String str) {
        stemBranchYear = str;
    }
//==============================================================================================

    public void setSelectedDates(List<String> dt) {
        selectedDates = dt;
    }
//==============================================================================================

    public void setLeapMonthText(String str) {
        leapMonthText = str;
    }
//==============================================================================================

    public void setShownMonth(String str) {
        shownMonth = str;
    }
//==============================================================================================

    public void setShownYear(String str) {
        shownYear = str;
    }
//==============================================================================================

    @Override
    public int getCount() {

        // 计算需要显示动态的单元格数量
        if ((daysInMonth + firstWeekday) > 35) {
            // Rows needed: a 31-day month starting on weekday 6 fills 37 cells, so it gets 42. A
            // 30-day month starting on weekday 0 fills 30, so it gets 35. Only a 28-day month
            // starting on Sunday fits in 28.
            return 42;
        } else if ((daysInMonth + firstWeekday) > 28) {
            return 35;
        } else {
            return 28;
        }
    }
//==============================================================================================

    @Override
    public Object getItem(int position) {
        // The item is just its position; getView reads the cells array directly.
        return position;
    }
//==============================================================================================

    @Override
    public long getItemId(int position) {
        return position;
    }
//==============================================================================================

    /*
    数据适配器的编写
    1.加载布局
    2.通过布局对象查找子控件
    3.设置需要数据的子控件
    4.返回布局对象
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 加载布局
        if (convertView == null) {
            // Views are recycled, so a reused convertView keeps its old state; the resets below
            // clear it.
            convertView = LayoutInflater.from(context)
                                        .inflate(R.layout.item_calendar, null);
        }
        LinearLayout itemView = convertView.findViewById(R.id.itemView);

        // 取得預約狀態顯示
        RelativeLayout item_calendar_booking = convertView.findViewById(R.id.item_calendar_booking);
        ViewTints.setViewBackground(item_calendar_booking,
                              bookingDrawable);

        // 取得點選狀態顯示
        RelativeLayout item_calendar_select = convertView.findViewById(R.id.item_calendar_select);
        ViewTints.setViewBackground(item_calendar_select,
                              selectDrawable);

        // 通过布局对象查找子控件
        final TextView tv = convertView.findViewById(R.id.item_txt);

        // Splits the cell text at the dot. The label after it must be non-empty: "5." splits to
        // one element, and index 1 below would then throw.
        String[] dateString = cells[position].split("\\.");
        String day_num = dateString[0];
        String day_color = cells[position].split("\\.")[1];

        SpannableString day_str = new SpannableString(day_num);
        StyleSpan boldSpan = new StyleSpan(Typeface.NORMAL); // 一般字體
        day_str.setSpan(boldSpan, 0, day_num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f); // 設為1.2倍大
        day_str.setSpan(sizeSpan, 0, day_num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Text and state are reset for every cell before the checks below. Out-of-month cells keep
        // their place in the grid with transparent text and a disabled item view.
        tv.setText(day_str);
        item_calendar_booking.setVisibility(View.GONE);
        item_calendar_select.setVisibility(View.GONE);
        tv.setTextColor(Color.TRANSPARENT);
        tv.setTypeface(Typeface.DEFAULT);
        itemView.setEnabled(false);

        // Only positions from firstWeekday up to, but not including, firstWeekday + daysInMonth
        // are days of the shown month.
        if (position < daysInMonth + firstWeekday && position >= firstWeekday) {

            tv.setTextColor(resources.getColor(R.color.color_calendar_day_content));
            itemView.setEnabled(true);

            // The listed positions lie in column 0 or 6 of the 7-wide grid, which are Sunday and
            // Saturday because weekday 0 is Sunday.
            if ((position == 0) || (position == 6)
                || (position == 7) || (position == 13)
                || (position == 14) || (position == 20)
                || (position == 21) || (position == 27)
                || (position == 28) || (position == 34)
                || (position == 35)) {
                //週末
                tv.setTextColor(resources.getColor(R.color.color_calendar_day_holiday));
            }

            // 取得日期並格式化為 "yyyy-MM-dd"
            String selectedDateStr = yearText
                + "-" + String.format("%02d", Long.parseLong(monthText))
                + "-" + String.format("%02d", Long.parseLong(tv.getText().toString()));

            // 對應「今天」時以主題色與粗體標示
            if (selectedDateStr.equals(DateUtils.formatNow(DateUtils.dateOnlyFormat))) {

                // The compared text joins yearText, the two-digit month and the cell's two-digit
                // day, so month 3 and day 7 give a text ending in -03-07. Today's cell stores its
                // position as both pending and selected in the fragment's static fields.
                MyAppointmentRecordFragment.pendingPosition = position;
                MyAppointmentRecordFragment.selectedPosition = position;

                // 設置文字顏色為主題色
                tv.setTextColor(selectedColor);
                // 將自己的今天給粗體表示
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // A cell gets the booking ring only when its exact yyyy-MM-dd text is in
            // selectedDates.
            boolean shouldShow = selectedDates.contains(selectedDateStr);
            item_calendar_booking.setVisibility(shouldShow ? View.VISIBLE : View.GONE);

            // This check runs after the today check. On a cell matching both, the select color
            // replaces the accent color while the bold face stays, and selectedPosition ends up as
            // this cell.
            if (selectedDateStr.equals(MyAppointmentRecordFragment.todayDate)) {

                item_calendar_select.setVisibility(View.VISIBLE);
                tv.setTextColor(resources.getColor(R.color.color_calendar_day_select));
                MyAppointmentRecordFragment.selectedPosition = position;
            }

            if (markedDays != null && markedDays.length > 0) {
                for (int i = 0; i < markedDays.length; i++) {
                    int markedDay = markedDays[i];
                }
            }
        }

        return convertView; // 不能返回null
    }
//==============================================================================================
}
