/*
 * Shows a horizontally paged calendar where each page is one month, with a nested grid adapter for
 * each month's days. The month list comes from CalendarData, taken from CalendarCache by key or
 * built by setupRange. Start, end and selected dates are kept as per-month lists of date strings;
 * the same list objects are handed to the month's grid adapter, so changes on either side are seen
 * by both. Scrolling, navigation and resizing go through a Handler that is created in
 * onAttachedToRecyclerView, so the public scroll methods need the adapter to be attached first.
 */
package calendar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.ui.recycler.BaseRecyclerAdapter;
import cache.CalendarCache;
import grid.BaseGridAdapter;
import app.listener.PositionListener;
import model.CalendarData;
import model.CalendarDay;
import model.OnDateClickListener;
import model.OnDateSelectionListener;
import scroll.SnapScrollListener;
import app.util.DateUtils;
import app.util.LogHelper;

/**
 * Outer pager adapter; it also receives snapped-page changes from the scroll listener as a
 * PositionListener.
 */
public final class CalendarAdapter extends BaseRecyclerAdapter implements PositionListener {

    /**
     * Holds the month keys, calendars, current position and today's position; replaced whenever
     * setupRange runs.
     */
    private CalendarData calendarData;
    /**
     * Snap helper (a PagerSnapHelper); the scroll listener and the handler's height case both use
     * it to find the page currently shown.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Null until onAttachedToRecyclerView; every call to sendEmptyMessage here relies on that
     * having happened.
     */
    private Handler handler;
    private ColorStateList textColor;
    private Drawable selectedDrawable;
    private OnDateSelectionListener selectionListener;
    private OnDateClickListener clickListener;
    private SnapScrollListener scrollListener;
    /**
     * One grid adapter per month key, built on a month's first bind and reused on later binds.
     */
    private HashMap<String, BaseGridAdapter<CalendarDay>> monthAdapters;
    /**
     * Month key to (date string to the day's view holder) for the days toggled on in that month.
     */
    private HashMap<String, HashMap<String, RecyclerView.ViewHolder>> selectedViews;
    /**
     * Month key to that month's date strings; entries are filled by setEndDates/setSelectedDates
     * or created empty in bindMonth.
     */
    private HashMap<String, List<String>> startDates;
    private HashMap<String, List<String>> endDates;
    private HashMap<String, List<String>> selectedDates;
    private boolean selectable;
    /**
     * Set by message 3 so that the next idle scroll state sends message 4 to refresh today's month
     * once the scroll ends.
     */
    private boolean pendingSnap = false;

    /**
     * Shared setup for the public constructor: the snap-aware scroll listener plus empty per-month
     * maps.
     */
    private CalendarAdapter() {
        this.scrollListener = new SnapScrollListener(snapHelper, this) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, message -1 falls to the handler's default case and resizes the list to
                // the page now snapped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogHelper.logDebug("CustomRecyclerPagerList", "-> [" + ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() + "] ");
                    // 依目前顯示的頁面調整高度
                    handler.sendEmptyMessage(-1);
                    if (!pendingSnap)
                        return;
                    handler.sendEmptyMessage(0x04);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        this.selectable = true;
        this.monthAdapters = new HashMap<>();
        this.selectedViews = new HashMap<>();
        this.startDates = new HashMap<>();
        this.endDates = new HashMap<>();
        this.selectedDates = new HashMap<>();
        this.monthAdapters.clear();
        this.selectedViews.clear();
        this.startDates.clear();
        this.endDates.clear();
        this.selectedDates.clear();
    }

    /**
     * Reuses cached months for this key; otherwise builds a range covering only the current month.
     */
    public CalendarAdapter(@NonNull String key) {
        this();
        // 先從快取取得，沒有時建立新的月份範圍
        this.calendarData = CalendarCache.getInstance().get(key);
        if (this.calendarData == null) {
            setupRange(key, Calendar.getInstance(), Calendar.getInstance());
        }
    }

    /**
     * Binds the month page at position, creating its grid adapter on first use and rebinding the
     * stored lists on later binds.
     */
    private void bindMonth(@NonNull CalendarViewHolder holder, int position) {
        String key = calendarData.getMonthKeys().get(position);
        LogHelper.logWarning("CalendarAdapter", "[ " + position + "] " + key);
        // The loop body runs at most once, so the tag is set only when the item view has no tag
        // yet.
        while (holder.itemView.getTag() == null) {
            holder.itemView.setTag(key);
            break;
        }
        if (!monthAdapters.containsKey(key)) {
            LogHelper.logWarning("CalendarAdapter", "Todau : " + getTodayMonth() +" | 加入此月份 : "+ key);
            BaseGridAdapter adapter = new BaseGridAdapter<CalendarDay>(getTodayMonth() , calendarData.getMonthDates().get(key)) {

                @Override
                public void onCalendarHolderChange(RecyclerView.ViewHolder holder, CalendarDay day, boolean clickCallBack) {
                    // position is fixed when this adapter is created; a day tap on a month other
                    // than the current page sends message 0, which jumps back to the current
                    // position.
                    if (position != calendarData.getCurrentPosition())
                        handler.sendEmptyMessage(0x00);

                    LogHelper.logWarning("BaseGridAdapter", "onCalendarHolderChange ");
                    // Toggles the day in both selectedViews and selectedDates, then flips the
                    // view's selected flag, so all three stay in step for each tap.
                    if (isSelectable()) {
                        // 切換此日期的選取狀態
                        if (selectedViews.get(key).containsKey(day.getDateString()))
                            selectedViews.get(key).remove(day.getDateString());
                        else
                            selectedViews.get(key).put(day.getDateString(), holder);
                        // If the list is missing, a new one is created and handed to this grid
                        // adapter before the toggle, so the adapter sees the change.
                        if (!selectedDates.containsKey(key)) {
                            selectedDates.put(key, new ArrayList<>());
                            this.setSelectedDates(selectedDates.get(key));
                        }
                        if (selectedDates.get(key).contains(day.getDateString()))
                            selectedDates.get(key).remove(day.getDateString());
                        else
                            selectedDates.get(key).add(day.getDateString());
                        holder.itemView.setSelected(!holder.itemView.isSelected());
                    }
                    // clickCallBack comes from the grid adapter; the listener is told about the
                    // tap only when it is true, whether or not selection is enabled.
                    if (clickCallBack && selectionListener != null)
                        selectionListener.onDateSelected(day.getYear(), day.getMonth(), day.getDayOfMonth(), day.getDayOfWeek(), day.getDateString());
                }
            };

            // 如果 selectedViews 沒有 key 的話加入key
            if (!selectedViews.containsKey(key))
                selectedViews.put(key, new HashMap<>());
            // Lists are created before being passed so the grid adapter holds the same objects
            // stored here.
            if (!startDates.containsKey(key))
                startDates.put(key, new ArrayList<>());
            adapter.setStartDates(startDates.get(key));
            if (!endDates.containsKey(key))
                endDates.put(key, new ArrayList<>());
            adapter.setEndDates(endDates.get(key));
            if (!selectedDates.containsKey(key))
                selectedDates.put(key, new ArrayList<>());
            adapter.setSelectedDates(selectedDates.get(key));
            adapter.setTextColor(textColor);
            adapter.setSelectedDrawable(selectedDrawable);
            monthAdapters.put(key, adapter);
            holder.recyclerView.setAdapter(monthAdapters.get(key));
        } else {
            // setStartDates is never called here, but setEndDates and setSelectedDates replace
            // whole list objects, so lists are passed again on each rebind; otherwise a reused
            // grid adapter would keep the old lists.
            monthAdapters.get(key).setStartDates(startDates.get(key));
            monthAdapters.get(key).setSelectedDates(selectedDates.get(key));
            monthAdapters.get(key).setEndDates(endDates.get(key));
            monthAdapters.get(key).notifyDataSetChanged();
            holder.recyclerView.setAdapter(monthAdapters.get(key));
            LogHelper.logWarning("CalendarAdapter" , "setCalendarData :" + key);
        }
    }

    /**
     * Empty input returns early and leaves earlier end dates in place; any other input replaces
     * them all.
     */
    public void setEndDates(List<String> dates) {
        if (dates.isEmpty())
            return;

        endDates.clear();

        for (String string : dates) {
            //  依月份分組
            String starndardString = DateUtils.formatDate(DateUtils.toDate(string, DateUtils.isoDateFormat), DateUtils.yearMonthAltFormat);
            if (endDates.containsKey(starndardString))
                endDates.get(starndardString).add(string);
            else {
                List<String> subList = new ArrayList<>();
                subList.add(string);
                endDates.put(starndardString, subList);
            }
        }
    }

    public void setSelectionListener(OnDateSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setClickListener(OnDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Called by the scroll listener with the snapped page, and by message 0 after a jump; records
     * the position and reports that page's calendar and key.
     */
    @Override
    public void onPositionChanged(int currentPosition) {
        calendarData.setCurrentPosition(currentPosition);
        if (clickListener != null)
            clickListener.onDateClick(calendarData.getCalendars().get(currentPosition), calendarData.getMonthKeys().get(currentPosition), currentPosition);
    }

    @Override
    public int getItemCount() {
        return calendarData.getMonthKeys().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the only view type, so onCreateViewHolder can inflate viewType
        // directly.
        return R.layout.item_calendar_recyclerview;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        // Replaces any layout manager on the list with a horizontal one; the snap helper then
        // pages one month at a time.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 0: 回到目前月份, 1: 上一個月, 2: 下一個月, 3: 捲到今天所在月份, 4: 刷新今天所在月份, 其他: 依顯示頁面調整高度
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages: 0 jumps to the stored position, 1 and 2 step one month, 3 goes to
                // today's month, 4 refreshes it, and any other value resizes to the visible page.
                switch (msg.what) {

                    case 0x00:
                        // Jumps without animation, then reports the position as if the user had
                        // snapped there.
                        recyclerView.scrollToPosition(calendarData.getCurrentPosition());
                        onPositionChanged(calendarData.getCurrentPosition());
                        break;

                    case 0x01:
                        // Position 0 is the first month, so there is no earlier month to scroll
                        // to.
                        if (calendarData.getCurrentPosition() <= 0x00)
                            break;
                        LogHelper.logWarning("CalendarAdapter", " 上一個月 index = " + (calendarData.getCurrentPosition() - 1));
                        // 將 calendarData.getCurrentPosition() - 0x01 位置移動到螢幕上
                        recyclerView.smoothScrollToPosition(calendarData.getCurrentPosition() - 0x01);
                        break;
                    case 0x02:
                        if (calendarData.getCurrentPosition() >= getItemCount())
                            break;
                        LogHelper.logWarning("CalendarAdapter", " 下一個月 index = " + (calendarData.getCurrentPosition() + 1));
                        recyclerView.smoothScrollToPosition(calendarData.getCurrentPosition() + 0x01);
                        break;

                    case 0x03:
                        // If today's month is already shown, no scroll and no idle event will
                        // follow, so message 4 is sent at once; otherwise the idle listener sends
                        // it after the smooth scroll.
                        pendingSnap = true;
                        if (calendarData.getCurrentPosition() == calendarData.getTodayPosition())
                            sendEmptyMessage(0x04);
                        else
                            recyclerView.smoothScrollToPosition(calendarData.getTodayPosition());
                        break;

                    // 滾動到當前月份後刷新
                    case 0x04:
                        // Today's month adapter is looked up by key, so that month must have been
                        // bound already.
                        pendingSnap = false;
                        ((BaseGridAdapter)monthAdapters.get(calendarData.getMonthKeys().get(calendarData.getTodayPosition()))).refresh();
                        break;

                    default:
                        // 找到目前正在顯示的 View
                        View view = recyclerView.findContainingItemView(snapHelper.findSnapView(recyclerView.getLayoutManager()));
                        // Measuring with UNSPECIFIED gives the page's natural size; for example, a
                        // six-week month page measures taller than a five-week one, and the list
                        // is resized to match.
                        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        ViewGroup.LayoutParams res = recyclerView.getLayoutParams();
                        res.height = view.getMeasuredHeight();
                        res.width = view.getMeasuredWidth();
                        recyclerView.setLayoutParams(res);
                        break;
                }
            }
        };
        // The delays let the first layout finish; 200 ms later it jumps to the stored position,
        // and when selection is off it also goes to today's month at 300 ms.
        handler.sendEmptyMessageDelayed(0x00, 200L);
        if (!isSelectable())
            handler.sendEmptyMessageDelayed(0x03, 300L);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMonth((CalendarViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource from getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Undoes the attach steps so the snap helper and listener no longer act on this list.
        snapHelper.attachToRecyclerView(null);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Clears the selected lists through each existing grid adapter; months with no adapter yet and
     * selectedViews are left as they are.
     */
    public void clearSelections() {
        for (String key : monthAdapters.keySet()) {
            monthAdapters.get(key).getSelectedDates().clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Today in dateFormat, given to each grid adapter when it is created.
     */
    public String getTodayMonth() {
        return DateUtils.formatNow(DateUtils.dateFormat);
    }

    /**
     * Sets pendingSnap, then scrolls to or refreshes today's month.
     */
    public void scrollToCurrentMonth() {
        handler.sendEmptyMessage(0x03);
    }

    /**
     * Only the year and month of each Calendar are used; null bounds leave the current data
     * untouched.
     */
    public void setupRange(@NonNull String key, Calendar startDate, Calendar endDate) {

        if (startDate == null || endDate == null) {
            return;
        }

        // Grid adapters are dropped because the month keys and positions are rebuilt for the new
        // range.
        monthAdapters.clear();
        calendarData = new CalendarData(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), DateUtils.yearMonthAltFormat);
        // Cached under key so a later adapter built with the same key reuses this range.
        CalendarCache.getInstance().put(key, calendarData);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void scrollToNextMonth() {
        handler.sendEmptyMessage(0x02);
    }

    public void scrollToPreviousMonth() {
        handler.sendEmptyMessage(0x01);
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    /**
     * Same grouping as setEndDates: empty input is ignored, and otherwise every month's selected
     * list is replaced.
     */
    public void setSelectedDates(@NonNull List<String> dates) {
        if (dates.isEmpty())
            return;
        selectedDates.clear();
        for (String rawString : dates) {
            //  依月份分組
            String starndardString = DateUtils.formatDate(DateUtils.toDate(rawString, DateUtils.isoDateFormat), DateUtils.yearMonthAltFormat);
            if (selectedDates.containsKey(starndardString))
                selectedDates.get(starndardString).add(rawString);
            else {
                List<String> subList = new ArrayList<>();
                subList.add(rawString);
                selectedDates.put(starndardString, subList);
            }
        }
    }

    /**
     * One month page, holding the inner list that shows the month's grid adapter.
     */
    public class CalendarViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public CalendarViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.layout_recycler_view);
        }
    }
}
