/*
 * Builds a horizontally scrolling strip of day tabs, one per date starting today, and keeps it in
 * step with a ViewPager of day pages. configure must run first: it records the cell count,
 * measures cell width from the screen, and wires the pager and scroll listeners. buildTabs then
 * creates or reuses tab views and ends by resetting to the first week. Swipes on the strip and
 * page changes in the pager both become messages to one handler, which tracks the visible week and
 * scroll offset and then clicks the tab to select, so every selection goes through the same click
 * listener. When there is more than one week of cells, an empty pad cell sits at each end, so tab
 * indexes run one ahead of date and page indexes.
 */
package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import slide.SlideListener;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.view.rebound.ReboundScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.config.AppConfig;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.ViewTints;

public class WeekStrip {

    /**
     * Width of one cell in pixels: screen width divided by pageOffset.
     */
    private int cellWidth;
    /**
     * Cells per visible page: seven days, plus one when padded.
     */
    private int pageOffset = 0;
    /**
     * Pixels scrolled per week, always seven cell widths, e.g. 135 * 7 = 945 on a 1080-pixel
     * screen with padding.
     */
    private int scrollStep;
    // When true, an empty padding cell is placed at both ends of the strip
    private boolean hasLeadingPad = false;

    /**
     * The name of its single constant tags the tab specs of pad cells.
     */
    enum CellKind {
        EMPTY
    }

    private Context context;
    private ReboundScrollView scrollView;
    private FragmentTabHost tabHost;
    private ViewPager pager;
    /**
     * Today's date in DateUtils.dateFormat, set by buildTabs; only the cell with this date gets
     * the accent weekday text and the activated day number.
     */
    private String selectedDate;
    /**
     * Tab count including pads, set by measureCells; while it is zero, buildTabs adds no tabs and
     * hides every existing one.
     */
    private int cellTotal = 0;
    /**
     * Dates of the dated cells in strip order, so the key at position p belongs to tab p, or tab p
     * + 1 when padded; rebuilt by each buildTabs.
     */
    private ArrayList<String> dateKeys = new ArrayList<>();

    public WeekStrip(Context context, ReboundScrollView scrollView, FragmentTabHost tabHost, ViewPager pager) {
        this.context = context;
        this.scrollView = scrollView;
        this.tabHost = tabHost;
        this.pager = pager;
    }

    /**
     * Derives layout from the cell count. Example: 21 cells on a 1080-pixel-wide screen give
     * hasLeadingPad true, pageOffset 8, cellWidth 135, scrollStep 945 and cellTotal 23; 7 cells
     * give no pads, pageOffset 7, cellWidth 154 by integer division and cellTotal 7.
     */
    private void measureCells(int current_cellCount){
        hasLeadingPad = current_cellCount > CalendarConfig.getDaysPerWeek();
        pageOffset = CalendarConfig.getDaysPerWeek() + (hasLeadingPad ? 1 : 0);
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        cellWidth = outMetrics.widthPixels / pageOffset;
        scrollStep = cellWidth * (pageOffset - (hasLeadingPad ? 1 : 0));
        cellTotal = current_cellCount + (hasLeadingPad ? 2 : 0);
    }

    /**
     * Fills the tab widget with cellTotal cells starting at today, reusing tab views by index and
     * adding tabs only where none exist, so it can run again after a new configure. Needs
     * configure first for cellTotal and cellWidth.
     */
    public void buildTabs() {
        selectedDate = DateUtils.formatNow(DateUtils.dateFormat);
        Calendar scanDate = Calendar.getInstance();
        // The two tints differ only in their last colour: holiday for weekend days, content for
        // weekdays.
        ColorStateList holidayTextTint = DrawableFactory.createRippleTintList(context.getResources().getColor(R.color.color_week_day_disable), context.getResources().getColor(R.color.color_week_day_select), context.getResources().getColor(R.color.color_week_day_select), Color.parseColor(AppConfig.accentColor), context.getResources().getColor(R.color.color_week_day_holiday));
        ColorStateList normalTextTint = DrawableFactory.createRippleTintList(context.getResources().getColor(R.color.color_week_day_disable), context.getResources().getColor(R.color.color_week_day_select), context.getResources().getColor(R.color.color_week_day_select), Color.parseColor(AppConfig.accentColor), context.getResources().getColor(R.color.color_week_day_content));

        String indicator = CellKind.EMPTY.name();
        // Cleared so a rebuild does not append to the keys of the previous build.
        dateKeys.clear();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < cellTotal; i++) {
            View indicatorView = null;
            // A new view is inflated only when the widget has no tab at index i yet.
            if (tabHost.getTabWidget().getChildTabViewAt(i) == null) {
                indicatorView = mInflater.inflate(R.layout.item_calendar_week, null);
            } else {
                indicatorView = tabHost.getTabWidget().getChildTabViewAt(i);
            }
            indicatorView.setMinimumWidth(cellWidth);
            // Made visible again because a previous build with fewer cells may have hidden this
            // tab in the loop below.
            indicatorView.setVisibility(View.VISIBLE);

            FrameLayout background = (FrameLayout) indicatorView.findViewById(R.id.background);
            int cornerRadius = 1;
            ViewTints.setViewBackground(background, DrawableFactory.createOvalSelector(cornerRadius, 0x00000000, Color.parseColor(AppConfig.accentColor)));

            TextView tvWeekDay = (TextView) indicatorView.findViewById(R.id.week);
            TextView tvDay = (TextView) indicatorView.findViewById(R.id.day);

            // A cell is dated unless padding is on and it is the first or last cell; && binds
            // tighter than ||, so with padding and 23 cells, cells 1 to 21 are dated.
            if (!hasLeadingPad || i != 0 && i != cellTotal - 1) {
                indicatorView.setEnabled(true);
                background.setVisibility(View.VISIBLE);
                tvWeekDay.setVisibility(View.VISIBLE);
                tvDay.setVisibility(View.VISIBLE);
                int day_of_week = scanDate.get(Calendar.DAY_OF_WEEK);
                String day_name = null;
                String _week_abbr = null;
                int week_color = context.getResources().getColor(R.color.color_week_day_content);

                ColorStateList numberTextTint = normalTextTint;
                // Saturday and Sunday take the holiday colour and tint; other days keep the
                // content colour and the normal tint set above.
                switch (day_of_week - 1) {
                    case Calendar.SUNDAY - 1:
                        _week_abbr = context.getString(R.string.sunday_short_name);
                        day_name = context.getString(R.string.sunday_full_name);
                        week_color = context.getResources().getColor(R.color.color_week_day_holiday);
                        numberTextTint = holidayTextTint;
                        break;
                    case Calendar.MONDAY - 1:
                        _week_abbr = context.getString(R.string.monday_short_name);
                        day_name = context.getString(R.string.monday_full_name);
                        week_color = context.getResources().getColor(R.color.color_week_day_content);
                        break;
                    case Calendar.TUESDAY - 1:
                        _week_abbr = context.getString(R.string.tuesday_short_name);
                        day_name = context.getString(R.string.tuesday_full_name);
                        week_color = context.getResources().getColor(R.color.color_week_day_content);
                        break;
                    case Calendar.WEDNESDAY - 1:
                        _week_abbr = context.getString(R.string.wednesday_short_name);
                        day_name = context.getString(R.string.wednesday_full_name);
                        week_color = context.getResources().getColor(R.color.color_week_day_content);
                        break;
                    case Calendar.THURSDAY - 1:
                        _week_abbr = context.getString(R.string.thursday_short_name);
                        day_name = context.getString(R.string.thursday_full_name);
                        week_color = context.getResources().getColor(R.color.color_week_day_content);
                        break;
                    case Calendar.FRIDAY - 1:
                        _week_abbr = context.getString(R.string.friday_short_name);
                        day_name = context.getString(R.string.friday_full_name);
                        week_color = context.getResources().getColor(R.color.color_week_day_content);
                        break;
                    case Calendar.SATURDAY - 1:
                        _week_abbr = context.getString(R.string.saturday_short_name);
                        day_name = context.getString(R.string.saturday_full_name);
                        week_color = context.getResources().getColor(R.color.color_week_day_holiday);
                        numberTextTint = holidayTextTint;
                        break;
                }

                // The same formatted string is stored in dateKeys and compared with selectedDate,
                // so keys and the today check use one format.
                final String date = DateUtils.formatMillis(scanDate.getTime().getTime(), DateUtils.dateFormat);
                dateKeys.add(date);
                tvWeekDay.setText(_week_abbr);
                tvWeekDay.setTextColor(date.equals(selectedDate) ? Color.parseColor(AppConfig.accentColor) : week_color);
                tvDay.setText(DateUtils.formatDate(scanDate.getTime(), DateUtils.dayOfMonthFormat));
                tvDay.setTextColor(numberTextTint);
                tvDay.setActivated(date.equals(selectedDate));

                // The tab spec tag is the slash date plus the full day name; scanDate then moves
                // one day, while pad cells leave it unchanged, so consecutive dated cells get
                // consecutive dates.
                indicator = DateUtils.formatDate(scanDate.getTime(), DateUtils.slashDateFormat) + day_name;
                scanDate.add(Calendar.DATE, 1);
                // The tag carries the tab index to the click listener below.
                indicatorView.setTag(i);
                // The click listener is attached to every dated tab view. It reads the index from
                // the view tag, so reused views keep working.
                if (tabHost.getTabWidget().getChildTabViewAt(i) == null) {
                    tabHost.addTab(tabHost.newTabSpec(indicator).setIndicator(indicatorView), Fragment.class, null);
                }
                indicatorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.valueOf(v.getTag().toString());
                        // Returning early for the current tab means a handler-posted click on the
                        // already selected tab changes nothing.
                        if (index == tabHost.getCurrentTab()) {
                            return;
                        }
                        tabHost.setCurrentTab(index);
                        // Dated tab i maps to pager page i - 1 when padded, e.g. tab 8 selects
                        // page 7.
                        pager.setCurrentItem(index - (hasLeadingPad ? 1 : 0));
                    }
                });
            } else {
                // Pad cells are disabled, show no content, and get no listener here.
                indicatorView.setEnabled(false);
                background.setVisibility(View.GONE);
                tvWeekDay.setVisibility(View.GONE);
                tvDay.setVisibility(View.GONE);
                indicator = CellKind.EMPTY.name();
                if (tabHost.getTabWidget().getChildTabViewAt(i) == null) {
                    tabHost.addTab(tabHost.newTabSpec(indicator).setIndicator(indicatorView), Fragment.class, null);
                }
            }
        }
        // Tabs left over from a larger earlier build are hidden rather than removed.
        for (int i = cellTotal; i < tabHost.getTabWidget().getTabCount(); i++) {
            tabHost.getTabWidget().getChildTabViewAt(i).setVisibility(View.GONE);
        }
        // Returns the strip to the first week and selects the first dated cell, both through the
        // handler.
        reset();
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    /**
     * Gives the date of the last dated cell; call it after buildTabs has produced at least one
     * key.
     */
    public String getLastDate(){
        return dateKeys != null ? dateKeys.get(dateKeys.size() - 1) : "";
    }

    /**
     * Returns the list itself, so changes by a caller alter the date-to-tab mapping used by
     * updateSelection and the handler.
     */
    public ArrayList<String> getDateKeys() {
        return dateKeys;
    }

    // Messages: 0 = previous week, 1 = next week, 2 = pager page changed, 3 = back to start
    private Handler handler = new Handler() {

        // Index of the week currently scrolled into view, counted from 0.
        private int step = 0;
        // Scroll offset in pixels, kept equal to step * scrollStep.
        private int x = 0;
        // Tab index that tabRun will click.
        private int index = 0;

        // Selects by clicking, so the tab's listener also moves the pager.
        private Runnable tabRun = new Runnable() {
            @Override
            public void run() {
                if (tabHost != null) {
                    tabHost.getTabWidget().getChildTabViewAt(index).performClick();
                }
            }
        };

        // Scrolls to the stored offset; posted, so it runs after the current message is handled.
        private Runnable scrollRun = new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.smoothScrollTo(x, 0);
                }
            }
        };

        // Does the same scroll as scrollRun; the next-week case posts this one.
        private Runnable reset = new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.smoothScrollTo(x, 0);
                }
            }
        };

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // There is no week before the first: the strip only goes back into place.
                    if (step == 0) {
                        post(scrollRun);
                        return;
                    }
                    step--;
                    x -= scrollStep;
                    // Moving back selects the last day of the earlier week: with padding, going
                    // from step 2 to step 1 gives index 14, the seventh dated tab of week 1 (tabs
                    // 8 to 14).
                    index = step * CalendarConfig.getDaysPerWeek() + CalendarConfig.getDaysPerWeek();
                    post(scrollRun);
                    break;
                case 1:
                    // There is no week after the last: the strip only goes back into place.
                    if ((step + 1) * CalendarConfig.getDaysPerWeek() >= dateKeys.size()) {
                        // With 21 dates the last step is 2, since (2 + 1) * 7 = 21 is not below
                        // 21; the strip only scrolls back to its current offset.
                        post(reset);
                        return;
                    }
                    step++;
                    x += scrollStep;
                    // Moving on selects the first day of the new week: step 1 gives index 8, the
                    // tab after the pad and week 0's seven days.
                    index = step * CalendarConfig.getDaysPerWeek() + 1;
                    post(reset);
                    break;
                case 2:
                    // The page's week, e.g. page 10 is in week 1. If it differs from the strip's
                    // week, the strip moves one week and that move's own click selects a tab, so
                    // this message posts no click itself.
                    int pageStep = pager.getCurrentItem() / CalendarConfig.getDaysPerWeek();
                    if (pageStep > step) {
                        sendEmptyMessage(1);
                        return;
                    } else if (pageStep < step) {
                        sendEmptyMessage(0);
                        return;
                    }
                    // Same week: select the tab for this page, one further right when padded.
                    index = pager.getCurrentItem() + (hasLeadingPad ? 1 : 0);
                    break;
                case 3:
                    // Back to the first week at offset 0, selecting the first dated tab.
                    x = step = 0;
                    index = hasLeadingPad ? 1 : 0;
                    post(scrollRun);
                    break;
                default:
                    return;
            }
            post(tabRun);
        }
    };

    /**
     * Asynchronous: the scroll and the first-tab click run later on the handler's thread.
     */
    public void reset() {
        handler.sendEmptyMessage(3);
    }

    void setupScroll() {
        // Sizes the scroll view to pageOffset cells plus one more when padded, e.g. 8 * 135 + 135
        // = 1215 pixels for 21 cells on a 1080-pixel screen.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                (pageOffset * cellWidth) + (!hasLeadingPad ? 0 : cellWidth),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOnSlideListener(new SlideListener() {
            @Override
            public void onSlideNext() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSlideStay() {
            }

            @Override
            public void onSlidePrevious() {
                handler.sendEmptyMessage(0);
            }
        });
    }

    void bindPager() {
        // Removes every page listener first, so repeated configure calls leave only this one.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Every page selection, from a swipe or from a tab click moving the pager, goes
                // through message 2.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Marks the background of each dated cell whose key is in selectedDates and re-marks the day
     * number of today's cell; the tab index is the key position plus one when padded. Needs
     * buildTabs first so every key has a tab view.
     */
    public void updateSelection(List<String> selectedDates){
        for(String date : dateKeys){
            int tabViewIndex = dateKeys.indexOf(date) + (hasLeadingPad? 1 : 0);
            boolean activated = selectedDates.contains(date);
            FrameLayout backgroundLayout = tabHost.getTabWidget().getChildTabViewAt(tabViewIndex).findViewById(R.id.background);
            backgroundLayout.setActivated(activated);

            TextView dayTextView = tabHost.getTabWidget().getChildTabViewAt(tabViewIndex).findViewById(R.id.day);
            dayTextView.setActivated(date.equals(selectedDate));
        }
    }

    /**
     * measureCells must run before setupScroll, which sizes the scroll view from its results;
     * buildTabs comes after this whole call.
     */
    public void configure(int calendarCellCount){
        CalendarConfig.setCellCount(calendarCellCount);
        measureCells(calendarCellCount);
        bindPager();
        setupScroll();
    }
}
