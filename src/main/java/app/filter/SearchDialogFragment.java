/*
 * Fetches course schedules for a date range, converts them into a JSON document shaped like
 * SearchResponse, and shows them in a full-screen bottom dialog as date-headed course cards.
 * onCreateView reads the search parameters, loads the member's reservations from preferences, and
 * starts loadCourseSchedule. The response passes through buildFilterJson, is parsed by Gson into
 * the searchResponse field, and is then turned into RecyclerView sections by renderSearchResult.
 * The filter button opens a FilterDialogFragment built from that cached response, and its onFilter
 * callback re-renders from the cache without a new request. Tapping a card hands it to
 * resultListener and dismisses the dialog.
 */
package app.filter;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.net.ParseException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.SearchResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.booking.BookingList;
import app.booking.ScheduleDay;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import callback.FilterCallback;
import filter.dialog.FilterDialogFragment;
import app.model.PriceInfo;
import network.ApiClient;
import ui.adapter.CourseListAdapter;
import app.util.DateHelper;
import app.util.DateUtils;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import app.util.ViewTints;

public class SearchDialogFragment extends BaseBottomDialogFragment {

    /**
     * Must be set through setSearchParams before the view is created, because onCreateView
     * dereferences it without a null check.
     */
    private SearchFilter searchParams;
    /**
     * May stay null; onItemClick checks it before delivering the tapped card.
     */
    private ValueCallback2<CourseListAdapter.CourseSection> resultListener;

    private ImageView filterButton;
    private ImageView cancelButton;
    /**
     * One instance per fragment, reused on every filter tap, so the time window set on it in
     * onCreateView carries over between openings.
     */
    private FilterDialogFragment filterDialog = new FilterDialogFragment();

    private TextView titleView;
    private TextView subTitleView;
    private CourseListAdapter resultAdapter;
    /**
     * Stays null until the first successful response. The filter button then passes null date,
     * course and teacher lists to the filter dialog.
     */
    private SearchResponse searchResponse;
    /**
     * Static, so it is shared by every instance of this dialog. Each onCreateView replaces it with
     * the list parsed from preferences, and buildFilterJson guards it against null.
     */
    private static ArrayList<BookingList.BookingItem> userReservedList = new ArrayList<>(); // 會員已經預約的課程
    /**
     * Scratch counter for buildFilterJson. It is reset for each schedule before that schedule's
     * reservations are summed.
     */
    private int seatCount = 0; // 已經預約的課程量
    private HashMap<String, List<ScheduleDay.ScheduleItem>> dateScheduleMap = new HashMap<>();
    /**
     * The four maps below use string indexes "0", "1", … in first-seen order as keys. An id map
     * and its name map share each index, so entry "2" in teacherIdMap and entry "2" in
     * teacherNameMap describe the same teacher.
     */
    private HashMap<String, String> teacherIdMap = new HashMap<>();
    private HashMap<String, String> teacherNameMap = new HashMap<>();
    private HashMap<String, String> courseIdMap = new HashMap<>();
    private HashMap<String, String> courseNameMap = new HashMap<>();
    private ImageView loadingImage;
    private ViewGroup loadingLayout;
    /**
     * Makes one full turn about the centre of the loading image. Its duration and infinite repeat
     * are set in showLoading.
     */
    private Animation rotateAnimation = new RotateAnimation(0.f, 360.f, RotateAnimation.RESTART, 0.5f, RotateAnimation.RESTART, 0.5f);
    /**
     * Number of course cards from the last render, not counting day headers. It is passed to the
     * filter dialog.
     */
    private int resultCount;

    /**
     * Call this before the dialog is shown, since onCreateView reads these parameters at once.
     */
    public void setSearchParams(SearchFilter searchParams) {
        this.searchParams = searchParams;
    }

    public void setResultListener(ValueCallback2<CourseListAdapter.CourseSection> resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    /**
     * When the host is MainActivity, points its no-network cancel view at reloadOnNetworkRetry.
     * Any other context, or null, is only logged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;

                mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from the reload is printed and swallowed, so a failing
                        // retry does not crash the click handler.
                        try {
                            mainActivity.reloadOnNetworkRetry();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                LogHelper.logWarning("SearchDialogFragment", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("SearchDialogFragment", "context null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_search_detail, container, false);
        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);

        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        // The cancel icon is tinted with the configured accent colour parsed from its string form.
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        filterButton = view.findViewById(R.id.img_filter);
        filterButton.setOnClickListener(clickListener);

        titleView = view.findViewById(com.youth.banner.R.id.title);
        // The title shows the teacher name only when there is one. Size 16 applies when the title
        // is empty (and hidden), size 18 otherwise.
        titleView.setVisibility((TextUtils.isEmpty(searchParams.getTeacherName()) ? View.GONE : View.VISIBLE));
        titleView.setTextSize((TextUtils.isEmpty(searchParams.getTeacherName()) ? 16 : 18));
        titleView.setText(searchParams.getTeacherName());

        subTitleView = view.findViewById(R.id.subTitle);
        // The subtitle appears only for a multi-store setup with more than one store, and only
        // when a teacher or course name is present. It shows the course name, or the store label
        // when the course name is empty.
        subTitleView.setVisibility(AppConfig.isMultiStore && AppConfig.currentStoreNumber > 1 && (!TextUtils.isEmpty(searchParams.getTeacherName()) || !TextUtils.isEmpty(searchParams.getCourseName())) ? View.VISIBLE : View.GONE);
        subTitleView.setTextSize((!TextUtils.isEmpty(searchParams.getTeacherName()) || !TextUtils.isEmpty(searchParams.getCourseName()) ? 14 : 18));
        subTitleView.setText(TextUtils.isEmpty(searchParams.getCourseName()) ? getContext().getString(R.string.fragment_filter_store) : searchParams.getCourseName());

        // Reservations are kept in preferences as a JSON string. The TypeToken lets Gson build the
        // generic ArrayList of BookingItem.
        String jsonStr = PrefsUtils.getValue(getContext(), "pUserReservedInfos", "string");
        Gson gson = new Gson();
        ArrayList<BookingList.BookingItem> originList = gson.fromJson(jsonStr, new TypeToken<ArrayList<BookingList.BookingItem>>() {
        }.getType());
        // This replaces the shared static list, so buildFilterJson's reserved-seat tags reflect
        // what was stored when this dialog opened.
        userReservedList = originList;

        // Each tap logs an analytics event for the search type, passes the card on, and closes the
        // dialog. Types other than the three listed log nothing.
        resultAdapter = new CourseListAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(CourseListAdapter.CourseSection item) {

                // Analytics Tracker
                switch (searchParams.getCallback()) {

                    case COURSE:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultClass_CourseCard);
                        break;
                    case TEACHER:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTrainer_CourseCard);
                        break;
                    case TIME:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTime_CourseCard);
                        break;
                    default:
                        break;

                }


                if (resultListener != null) {
                    resultListener.accept(item);
                }

                // Close
                dismiss();
            }
        };
        // The adapter starts empty and is filled by renderSearchResult once the request returns.
        RecyclerView courseListView = view.findViewById(R.id.search_recyclerView);
        courseListView.setAdapter(resultAdapter);

        String keyword = searchParams.getKeyword();
        // Course name and teacher name stay empty unless the search type is COURSE or TEACHER. A
        // TIME search therefore sends only the keyword and the time window.
        String courseName = "";
        String teacherName = "";
        String startTime = searchParams.getStartTime();
        String endTime = searchParams.getEndTime();

        // Analytics Tracker
        switch (searchParams.getCallback()) {

            case COURSE:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultClass);
                courseName = searchParams.getName();
                break;
            case TEACHER:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTrainer);
                teacherName = searchParams.getName();
                break;
            case TIME:
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTime);
                break;

        }

        // The filter dialog starts with the same time window as the search, which
        // renderSearchResult uses to tell whether any filter is active.
        filterDialog.setStartTime(startTime);
        filterDialog.setEndTime(endTime);

        // The request is asynchronous, so the view is returned before any results arrive.
        loadCourseSchedule(keyword, courseName, teacherName, startTime, endTime);

        return view;
    }

    /**
     * Shared by the cancel and filter icons and dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            // Cancel logs a close event for the current search type and then dismisses.
            if (id == R.id.img_cancel) {

                // Analytics Tracker
                switch (searchParams.getCallback()) {

                    case COURSE:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultClass_Close);
                        break;
                    case TEACHER:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTrainer_Close);
                        break;
                    case TIME:
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SearchResultTime_Close);
                        break;
                    default:
                        break;

                }

                dismiss();

            } else if (id == R.id.img_filter) {
                // Before each opening, the filter dialog is refreshed with the search type, the
                // teacher name as selected text, the current card count and the option lists from
                // the cached response.
                filterDialog.setFilterType(searchParams.getCallback().toString());
                filterDialog.setSelectedText(searchParams.getTeacherName());
                filterDialog.setResultCount(resultCount);
                filterDialog.setDates(searchResponse != null ? searchResponse.getDateList() : null);
                filterDialog.setCourseFilters(searchResponse != null ? searchResponse.getCourseFilter() : null);
                filterDialog.setTeacherFilters(searchResponse != null ? searchResponse.getTeacherFilter() : null);
                filterDialog.setFilterListener(filterCallback);
                // The child fragment manager ties the filter dialog to this dialog's lifecycle.
                filterDialog.show(getChildFragmentManager(), "FilterDialogFragment");
            }
        }
    };

    private FilterCallback filterCallback = new FilterCallback() {
        @Override
        public void onClear() {

        }

        @Override
        public void onFilter(String startTime, String endTime, List<String> dates, SearchResponse.CourseFilterBean course, SearchResponse.TeacherFilterBean teacher) {
            // Re-renders from the cached searchResponse with the chosen filters, so filtering
            // never issues a network request.
            renderSearchResult(searchResponse, startTime, endTime, dates, course, teacher);
        }
    };

    /**
     * Builds a flat list where each day contributes one header section followed by its matching
     * course sections. Both callers pass the searchResponse field itself, so the null check on the
     * field also covers response. With no response, the adapter is cleared.
     */
    private void renderSearchResult(SearchResponse response, String startTime, String endTime, List<String> dates, SearchResponse.CourseFilterBean course, SearchResponse.TeacherFilterBean teacher) {
        resultCount = 0;
        List<CourseListAdapter.CourseSection> sections = new ArrayList<>();
        if (searchResponse != null) {

            // startTime and endTime must be non-null here, since equals is called on them. isAll
            // is true only when the window matches the original search and no date, course or
            // teacher filter is set. For example, narrowing from 09:00–21:00 to 09:00–12:00 makes
            // it false and shows the active icon.
            boolean isAll = (startTime.equals(searchParams.getStartTime()) && endTime.equals(searchParams.getEndTime())
                    && (dates == null || dates.isEmpty()) && course == null && teacher == null);
            filterButton.setImageResource(isAll ? R.drawable.ico_filter_n : R.drawable.ico_filter_active);
            ViewTints.setImageTint(filterButton, Color.parseColor(AppConfig.accentColor));

            Gson gson = new Gson();
            // The day list is serialised, sorted by its date field in sortByDate, and parsed back.
            // An empty list skips that round trip.
            List<SearchResponse.DataByListBean> dataBean = response.getDataByList();
            if (dataBean.size() > 0) {
                String sortedJsonStr = sortByDate(gson.toJson(dataBean));
                dataBean = gson.fromJson(sortedJsonStr, new TypeToken<List<SearchResponse.DataByListBean>>() {
                }.getType());
            }

            for (SearchResponse.DataByListBean dayBean : dataBean) {
                // A null or empty date list means every day is kept. Otherwise a day survives only
                // if its date string is in the list.
                if (dates != null && !dates.isEmpty() && !dates.contains(dayBean.getDate())) {
                    continue;
                }

                LogHelper.logInfo("SearchDialogFragment", "-> " + dayBean.getHeader());
                List<CourseListAdapter.CourseSection> tmpSections = new ArrayList<>();
                // 時間
                long start = TextUtils.isEmpty(startTime) ? -1 : DateUtils.toMillis(dayBean.getDate() + " " + startTime, DateUtils.dateTimeMinuteFormat);
                // start and end are that day's filter bounds in millis, or -1 when the filter time
                // is empty. The time filter below applies only when both are set.
                long end = TextUtils.isEmpty(endTime) ? -1 : DateUtils.toMillis(dayBean.getDate() + " " + endTime, DateUtils.dateTimeMinuteFormat);
                for (SearchResponse.DataByListBean.ScheduleListBean scheduleBean : dayBean.getScheduleList()) {

                    LogHelper.logInfo("SearchDialogFragment", "   " + scheduleBean.getCourseName() + " " + scheduleBean.getDuration() + " " + scheduleBean.getTeacherName());
                    if (start != -1 && end != -1) {
                        long beanTime = DateUtils.toMillis(dayBean.getDate() + " " + scheduleBean.getStartTime(), DateUtils.dateTimeMinuteFormat);
                        long endBeanTime = DateUtils.toMillis(dayBean.getDate() + " " + scheduleBean.getEndTime(), DateUtils.dateTimeMinuteFormat);
                        // Bounds are inclusive on the class start time only. With a 09:00–12:00
                        // window, a class starting at 12:00 is kept even if it ends later, and one
                        // starting at 12:30 is dropped.
                        if (beanTime < start || beanTime > end) {
                            continue;
                        }
                    }
                    if (course != null) {
                        LogHelper.logInfo("SearchDialogFragment", " -  [" + course.getCourseId() + "] " + course.getName() + " vs [" + scheduleBean.getCourseId() + "] " + scheduleBean.getCourseName());
                    }
                    if (teacher != null) {
                        LogHelper.logInfo("SearchDialogFragment", "   [" + teacher.getTeacherId() + "] " + teacher.getName() + " vs [" + scheduleBean.getTeacherId() + "] " + scheduleBean.getTeacherName());
                    }
                    // Course and teacher filters compare ids, not names, so two courses sharing a
                    // name remain distinct.
                    if (course != null && !course.getCourseId().equals(scheduleBean.getCourseId())) {
                        continue;
                    }
                    if (teacher != null && !teacher.getTeacherId().equals(scheduleBean.getTeacherId())) {
                        continue;
                    }

                    // The header is added lazily before the first kept class of a day. A day whose
                    // classes are all filtered out adds no header.
                    if (tmpSections.isEmpty()) {
                        CourseListAdapter.CourseSection header = new CourseListAdapter.CourseSection();
                        header.setKey(dayBean.getDate());
                        header.setHeader(dayBean.getHeader());
                        tmpSections.add(header);
                    }

                    // Each card repeats its day's key and header, so the adapter can group it with
                    // the header above.
                    CourseListAdapter.CourseSection item = new CourseListAdapter.CourseSection();
                    item.setKey(dayBean.getDate());
                    item.setHeader(dayBean.getHeader());

                    CourseListAdapter.CourseSection.CourseInfo info = new CourseListAdapter.CourseSection.CourseInfo();
                    info.setTag(scheduleBean.getTag());
                    // buildFilterJson always writes a photo object, so getPhoto is expected to be
                    // present here.
                    info.setImageUrl(scheduleBean.getPhoto().getThumbnailUrl());
                    info.setImageName(scheduleBean.getPhoto().getThumbnailFilename());
                    info.setScheduleId(scheduleBean.getScheduleId());
                    info.setStore(scheduleBean.getStoreName());
                    info.setCourseId(scheduleBean.getCourseId());
                    info.setName(scheduleBean.getCourseName());
                    info.setTeacherId(scheduleBean.getTeacherId());
                    info.setTeacherName(scheduleBean.getTeacherName());
                    info.setStartTime(scheduleBean.getStartTime());
                    info.setEndTime(scheduleBean.getEndTime());
                    info.setDuration(scheduleBean.getDuration());
                    info.setDescription(scheduleBean.getDescription());
                    // The badge carries the term-course data built in buildFilterJson: type label,
                    // term flag, shop URL and term schedule id.
                    info.setBadge(new PriceInfo(scheduleBean.getCourseInfoResponse().getTypeName(), scheduleBean.getCourseInfoResponse().isTerm(), scheduleBean.getCourseInfoResponse().getEcUrl(), scheduleBean.getCourseInfoResponse().getTermScheduleId()));

                    // The payment labels are copied into a new ArrayList before being set on the
                    // card.
                    ArrayList<String> paymentInfoList = new ArrayList<>();
                    for (String paymentInfo : scheduleBean.getPaymentInfoList()) {
                        paymentInfoList.add(paymentInfo);
                    }
                    info.setTags(paymentInfoList);

                    item.setCourse(info);
                    tmpSections.add(item);
                    // Only course cards are counted, so three classes over two days give
                    // resultCount 3 although five sections are produced.
                    resultCount++;
                }

                sections.addAll(tmpSections);
            }
        }
        // Called even when sections is empty, which clears any previous results from the list.
        resultAdapter.setItems(sections);
    }

    /**
     * 依照日期遞增排序
     */
    private String sortByDate(String jsonStr) {

        // Each array element must be an object whose "date" string is in yyyy-MM-dd form, matching
        // the dashes that buildFilterJson writes.
        JsonArray jsonArray = JsonParser.parseString(jsonStr).getAsJsonArray();
        Comparator<JsonObject> comparator = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject o1, JsonObject o2) {
                try {

                    // date 是 JSON 對象中的字段
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // A date that fails to parse in this pattern is rethrown as a RuntimeException
                    // out of the sort.
                    Date date1 = sdf.parse(o1.get("date").getAsString());
                    Date date2 = sdf.parse(o2.get("date").getAsString());
                    return date1.compareTo(date2);

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (java.text.ParseException e) {
                    throw new RuntimeException(e);
                }

                return 0;
            }
        };

        List<JsonObject> objects = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            objects.add(jsonArray.get(i).getAsJsonObject());
        }

        // Collections.sort is stable, so days with equal dates keep their incoming order.
        Collections.sort(objects, comparator);

        JsonArray sortedJsonArray = new JsonArray();
        for (JsonObject obj : objects) {
            sortedJsonArray.add(obj);
        }

        return sortedJsonArray.toString();
    }

    /**
     * Builds the JSON document parsed into SearchResponse, with keys dateList, teacherFilter,
     * courseFilter and dataByList. If a JSONException occurs, the returned string is empty.
     */
    private String buildFilterJson(ArrayList<ScheduleDay> dataBeans) {

        // The maps are cleared first, so repeated loads on the same fragment do not pile up stale
        // teachers or courses.
        teacherIdMap.clear();
        teacherNameMap.clear();
        courseIdMap.clear();
        courseNameMap.clear();

        String searchFilterJsonStr = "";
        try {

            // 封包
            JSONObject searchFilterJson = new JSONObject();

            // dateList []
            List<String> dateList = new ArrayList<>();
            if (dataBeans != null) {
                for (int i = 0; i < dataBeans.size(); i++) {
                    // dateList holds every returned date, including days whose classes are all
                    // dropped later as past. Slashes become dashes so sortByDate's yyyy-MM-dd
                    // pattern can parse the dates.
                    dateList.add(dataBeans.get(i).getScheduleDate().replace("/", "-"));
                }
            }
            searchFilterJson.put("dateList", new JSONArray(dateList));

            // teacherFilter []
            if (dataBeans != null) {
                for (int i = 0; i < dataBeans.size(); i++) {
                    for (int j = 0; j < dataBeans.get(i).getScheduleList().size(); j++) {
                        // 老師
                        String teacherId = dataBeans.get(i).getScheduleList().get(j).getTeacherId();
                        // Dedupes by scanning the map's values, keeping the first-seen order. The
                        // name stored is the one from the first schedule with that teacher id.
                        if (!teacherIdMap.containsValue(teacherId)) {
                            teacherIdMap.put(String.valueOf(teacherIdMap.size()), dataBeans.get(i).getScheduleList().get(j).getTeacherId());
                            teacherNameMap.put(String.valueOf(teacherNameMap.size()), dataBeans.get(i).getScheduleList().get(j).getTeacherName());
                        }
                    }
                }
            }
            LogHelper.logInfo("SearchDialogFragment", "transformDataToModel 老師數量 : " + teacherNameMap.size() + " | " + courseNameMap.size());
            JSONArray teacherFilter = new JSONArray();
            // Reading by index string "0" to "size-1" rebuilds the list in insertion order,
            // because the keys are exactly those indexes.
            for (int i = 0; i < teacherIdMap.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("teacherId", teacherIdMap.get(String.valueOf(i)));
                item.put("name", teacherNameMap.get(String.valueOf(i)));
                teacherFilter.put(item);
            }
            searchFilterJson.put("teacherFilter", teacherFilter);

            // courseFilter []
            if (dataBeans != null) {
                for (int i = 0; i < dataBeans.size(); i++) {
                    for (int j = 0; j < dataBeans.get(i).getScheduleList().size(); j++) {
                        // 課程
                        String courseId = dataBeans.get(i).getScheduleList().get(j).getCourseId();
                        // Courses are deduped by id in the same way as teachers, with their own
                        // index maps.
                        if (!courseIdMap.containsValue(courseId)) {
                            courseIdMap.put(String.valueOf(courseIdMap.size()), dataBeans.get(i).getScheduleList().get(j).getCourseId());
                            courseNameMap.put(String.valueOf(courseNameMap.size()), dataBeans.get(i).getScheduleList().get(j).getCourseName());
                        }
                    }
                }
            }

            // build json
            LogHelper.logInfo("SearchDialogFragment", "transformDataToModel 課程數量 : " + courseNameMap.size());
            JSONArray courseFilter = new JSONArray();
            for (int i = 0; i < courseIdMap.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("courseId", courseIdMap.get(String.valueOf(i)));
                item.put("name", courseNameMap.get(String.valueOf(i)));
                courseFilter.put(item);
            }
            searchFilterJson.put("courseFilter", courseFilter);

            JSONArray dataByList = new JSONArray();

            // dataBeans 分為日期跟課程
            // Date List
            JSONObject dataObj = null;
            if (dataBeans != null) {
                for (int i = 0; i < dataBeans.size(); i++) {

                    // ByList
                    JSONArray scheduleList = new JSONArray();
                    // Classes whose date plus start time plus ":00" is already past are skipped.
                    // The date keeps its original slash form for this check.
                    for (int j = 0; j < dataBeans.get(i).getScheduleList().size(); j++) {

                        // 超過課程時間
                        if (DateHelper.isPastDateTime(dataBeans.get(i).getScheduleDate() + " " + dataBeans.get(i).getScheduleList().get(j).getStartTime() + ":00")) {
                            LogHelper.logDebug("SearchDialogFragment", "超過課程時間 .... [" + dataBeans.get(i).getScheduleDate() + " " + dataBeans.get(i).getScheduleList().get(j).getStartTime() + "] " + dataBeans.get(i).getScheduleList().get(j).getCourseName());
                            continue;
                        }

                        // defined
                        dataObj = new JSONObject();
                        // dataObj is rebuilt for each kept class of the day and holds only the
                        // date and header. Every class in a day shares these, so the last copy is
                        // what gets stored.
                        JSONObject schedule = new JSONObject();
                        JSONObject photo = new JSONObject();
                        JSONObject courseInfoResponse = new JSONObject();
                        JSONArray paymentInfoList = new JSONArray();

                        // build
                        String formattedDate = dataBeans.get(i).getScheduleDate().replace("/", "-");
                        dataObj.put("date", formattedDate);
                        // The header combines the original date text with the localised weekday
                        // name of the dashed date.
                        String vWeek = DateHelper.getWeekdayFullName(getContext(), formattedDate);
                        dataObj.put("header", dataBeans.get(i).getScheduleDate() + " " + vWeek);

                        // ListBean
                        schedule.put("scheduleId", dataBeans.get(i).getScheduleList().get(j).getScheduleId());
                        schedule.put("storeId", dataBeans.get(i).getScheduleList().get(j).getStoreId());
                        schedule.put("storeName", dataBeans.get(i).getScheduleList().get(j).getStoreName());
                        schedule.put("courseId", dataBeans.get(i).getScheduleList().get(j).getCourseId());
                        schedule.put("teacherId", dataBeans.get(i).getScheduleList().get(j).getTeacherId());
                        schedule.put("courseName", dataBeans.get(i).getScheduleList().get(j).getCourseName());
                        schedule.put("teacherName", dataBeans.get(i).getScheduleList().get(j).getTeacherName());
                        schedule.put("description", dataBeans.get(i).getScheduleList().get(j).getCourseDescription());
                        schedule.put("startTime", dataBeans.get(i).getScheduleList().get(j).getStartTime());
                        schedule.put("endTime", dataBeans.get(i).getScheduleList().get(j).getEndTime());
                        // duration is a display string such as "10:00 - 11:00", joined from the
                        // start and end times.
                        schedule.put("duration", dataBeans.get(i).getScheduleList().get(j).getStartTime() + " - " + dataBeans.get(i).getScheduleList().get(j).getEndTime());

                        // 狀態標記 = 需要參考限制量
                        String statusTag = "";
                        // Tag priority: "suspend" gives the stopped label; "normal" gives a
                        // reserved label if the member booked this class, otherwise a full or wait
                        // label when no seats remain. Any other status leaves the tag empty.
                        if (dataBeans.get(i).getScheduleList().get(j).getScheduleStatus().equals("suspend")) { // 這段課程停止開課了
                            statusTag = getContext().getString(R.string.txt_course_status_stop);
                        } else if (dataBeans.get(i).getScheduleList().get(j).getScheduleStatus().equals("normal")) {

                            // 會員已預約此課程時，依預約人數顯示已預約
                            if (userReservedList != null && userReservedList.size() > 0) {
                                // Sums the booking counts of every reservation for this schedule
                                // id. Bookings of 1 and 2 give 3, which fills the multi-person
                                // format; a total of 1 uses the single reserved label.
                                seatCount = 0;
                                for (int k = 0; k < userReservedList.size(); k++) {
                                    if (userReservedList.get(k).getScheduleId().equals(dataBeans.get(i).getScheduleList().get(j).getScheduleId())) {
                                        int qty = userReservedList.get(k).getBookingCount();
                                        seatCount += qty;
                                    }
                                }
                                if (seatCount == 1) {
                                    statusTag = getContext().getString(R.string.txt_course_status_reserved);
                                } else if (seatCount > 1) {
                                    statusTag = String.format(getContext().getString(R.string.txt_course_status_reserved_multipeople), seatCount);
                                }
                            }

                            // Remaining seats are the smaller of the app quota left and the
                            // overall capacity left. With an app quota of 10−4=6 and capacity of
                            // 20−20=0, the result is 0, so a full or wait tag is set. Only exactly
                            // 0 triggers a tag.
                            if (TextUtils.isEmpty(statusTag)) {
                                // 剩餘名額：App 名額與課程名額取較小者
                                int appStudentQty = Math.min((dataBeans.get(i).getScheduleList().get(j).getAppMaxStudentsAmt() - dataBeans.get(i).getScheduleList().get(j).getAppCurrentStudentsAmt()),
                                        (dataBeans.get(i).getScheduleList().get(j).getStudentMaxAmt() - dataBeans.get(i).getScheduleList().get(j).getStudentCurrentAmt()));
                                if (appStudentQty == 0) {
                                    // 其他狀況就是看這堂設定能否開放 App 預約，是否要開放候補通知
                                    if (dataBeans.get(i).getScheduleList().get(j).isAppOpenBooking()) {
                                        // A class open for app booking shows the wait label when
                                        // free-seat notification is on, and the full label
                                        // otherwise.
                                        statusTag = AppConfig.freeSeatNotification ? getContext().getString(R.string.txt_course_status_wait) : getContext().getString(R.string.txt_course_status_full);
                                    } else {
                                        statusTag = getContext().getString(R.string.txt_course_status_full);
                                    }
                                }
                            }
                        }
                        schedule.put("tag", statusTag);

                        // photo，取自課程封面圖
                        String photoUrlFilename = "";
                        // The filename is the last path segment of the cover URL, such as "a.jpg"
                        // from ".../img/a.jpg". The same URL and name fill both the full and
                        // thumbnail fields.
                        String photoUrlUrl = dataBeans.get(i).getScheduleList().get(j).getCoverImageUrl();
                        if (!TextUtils.isEmpty(photoUrlUrl)) {
                            String[] components = photoUrlUrl.split("/");
                            photoUrlFilename = components[components.length - 1];
                        }
                        photo.put("filename", photoUrlFilename); // 應該是原始圖檔名稱
                        photo.put("url", photoUrlUrl);
                        photo.put("thumbnailFilename", photoUrlFilename);
                        photo.put("thumbnailURL", photoUrlUrl);
                        schedule.put("photo", photo);

                        // 長期課程的 URL
                        boolean isTermSchedule = dataBeans.get(i).getScheduleList().get(j).isTermSchedule();
                        // Non-term classes keep an empty type label and URL. Term classes fill the
                        // configured format with the brand id and term schedule id, add a fixed
                        // prefix, and append a from=app query.
                        String typeName = "";
                        String ecUrl = "";
                        if (isTermSchedule) {
                            typeName = getContext().getString(R.string.txt_term);
                            ecUrl = AppConfig.termScheduleUrlFormat;
                            ecUrl = "https://ec.shop.example/" + String.format(ecUrl, new Object[]{AppConfig.brandId, dataBeans.get(i).getScheduleList().get(j).getTermScheduleId()}) + "&from=app";
                        }
                        courseInfoResponse.put("typeName", typeName);
                        courseInfoResponse.put("isTerm", isTermSchedule);
                        courseInfoResponse.put("ecUrl", ecUrl);
                        courseInfoResponse.put("termScheduleId", dataBeans.get(i).getScheduleList().get(j).getTermScheduleId());
                        schedule.put("courseInfo", courseInfoResponse);

                        // 支付方式
                        for (int k = 0; k < dataBeans.get(i).getScheduleList().get(j).getScheduleBookingWays().size(); k++) {
                            // Each booking way becomes "name label", where the label comes from
                            // its value and type.
                            String text = dataBeans.get(i).getScheduleList().get(j).getScheduleBookingWays().get(k).getName();
                            int value = dataBeans.get(i).getScheduleList().get(j).getScheduleBookingWays().get(k).getValue();
                            String valueType = dataBeans.get(i).getScheduleList().get(j).getScheduleBookingWays().get(k).getType();
                            String paywayText = text + " " + DateHelper.getPayWayLabel(getContext(), value, valueType);
                            paymentInfoList.put(paywayText);
                        }

                        // 若有線上付款，取得線上付款的價格
                        if (dataBeans.get(i).getScheduleList().get(j).useOnlinePayment()) {

                            // 原價
                            int originPrice = dataBeans.get(i).getScheduleList().get(j).getPaymentMethod().getTotalPrice();
                            // 特價
                            Integer specialPrice = dataBeans.get(i).getScheduleList().get(j).getPaymentMethod().getPromotionalPrice();
                            // The online price is the promotional price when one exists, otherwise
                            // the total. A total of 500 with a promotion of 400 shows 400.
                            int priceValue = originPrice;
                            if (specialPrice != null) {
                                priceValue = specialPrice;
                                LogHelper.logDebug("SearchDialogFragment", "線上購買 >> " + dataBeans.get(i).getScheduleList().get(j).getCourseName() + " : 原價 " + originPrice + "元 | 特價 " + specialPrice + "元");
                            } else {
                                LogHelper.logDebug("SearchDialogFragment", "線上購買 >> " + dataBeans.get(i).getScheduleList().get(j).getCourseName() + " : 原價 " + originPrice + "元 | 特價 X 元");
                            }

                            // The online-payment tag is added after the booking-way labels, so it
                            // appears last among the card's tags.
                            String onlineTag = String.format(getContext().getString(R.string.txt_course_payway_online), priceValue);
                            paymentInfoList.put(onlineTag);
                        }

                        schedule.put("paymentInfoList", paymentInfoList);
                        scheduleList.put(schedule);
                    }

                    // 只加入有可顯示課程的日期
                    if (scheduleList.length() > 0) {
                        // Only days with at least one kept class enter dataByList, so
                        // renderSearchResult never sees an empty day from here.
                        dataObj.put("scheduleList", scheduleList);
                        dataByList.put(dataObj);
                    }
                }
            }
            searchFilterJson.put("dataByList", dataByList);
            // The whole object is serialised once, after all four keys are filled.
            searchFilterJsonStr = searchFilterJson.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return searchFilterJsonStr;
    }

    /**
     * Requests schedules for today through scheduleDisplayDays-1 days later, then caches and renders them. It
     * does nothing when there is no network. The buttons are disabled until a response or failure
     * arrives.
     */
    public void loadCourseSchedule(String keyword, String courseName, String teacherName, String startTime, String endTime) {

        // When the network check fails, no request is made, the buttons stay clickable and no
        // spinner is shown.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            return;
        }

        // Both buttons stay disabled until onResponse or onFailure re-enables them, so the filter
        // cannot open with a half-loaded response.
        filterButton.setClickable(false);
        cancelButton.setClickable(false);
        showLoading(true);
        // 取得日期區間內的課程時間表
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        String logKey = "GetCourseScheduleByDateAPI";
        ApiClient.setLogInfo("SearchDialogFragment", logKey);
        // Empty filters are sent as null instead of empty strings.
        String keyword_API = TextUtils.isEmpty(keyword) ? null : keyword;
        String courseName_API = TextUtils.isEmpty(courseName) ? null : courseName;
        String teacherName_API = TextUtils.isEmpty(teacherName) ? null : teacherName;
        String startDate = DateHelper.getTodayDate();
        // The date range is inclusive. For example, with scheduleDisplayDays 7 it covers today plus the next
        // 6 days.
        String endDate = DateHelper.getDateAfterDays(AppConfig.scheduleDisplayDays - 1);
        api.getCourseScheduleByDate(AppConfig.brandId, startDate, endDate, keyword_API, courseName_API, teacherName_API, startTime, endTime).enqueue(new Callback<ArrayList<ScheduleDay>>() {
            @Override
            public void onResponse(Call<ArrayList<ScheduleDay>> call, Response<ArrayList<ScheduleDay>> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {

                        String logContent = "";

                        try {
                            logContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logEvent("SearchDialogFragment", "Response", logKey, response.raw().request().url().toString(), String.valueOf(response.code()), logContent);
                        LogHelper.logInfo("SearchDialogFragment", logContent);
                    } else if (response.errorBody() == null) {

                        String logContent = "";
                        if (response.body() != null) {
                            try {
                                logContent = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("SearchDialogFragment", "Response", logKey, response.raw().request().url().toString(), String.valueOf(response.code()), logContent);

                        // buildFilterJson needs a context for its localised strings, so a dialog
                        // detached while the request was running stops here before rendering.
                        if (getContext() == null) {
                            return;
                        }

                        // 先封包搜尋結果，再轉成 searchResponse
                        String searchFilterJsonStr = buildFilterJson(response.body());

                        // Gson maps the built JSON onto SearchResponse by field name, so the keys
                        // written in buildFilterJson must match that class.
                        SearchResponse searchResponse_112_010 = new Gson().fromJson(searchFilterJsonStr, SearchResponse.class);
                        // The cached response feeds later filter renders. This first render uses
                        // no date, course or teacher filter and the original times, so the filter
                        // icon starts inactive.
                        searchResponse = searchResponse_112_010;
                        // 直接拿來重組 render
                        renderSearchResult(searchResponse, startTime, endTime, null, null, null);

                    }
                } else if (!response.isSuccessful()) {

                    // An unsuccessful HTTP status is only logged, and the previous list stays on
                    // screen.
                    String logContent = "";

                    if (response.errorBody() != null) {
                        try {
                            logContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("SearchDialogFragment", "Response", logKey, response.raw().request().url().toString(), String.valueOf(response.code()), logContent);
                }

                // The spinner and buttons are restored on every path through onResponse except the
                // detached-context return above.
                showLoading(false);
                filterButton.setClickable(true);
                cancelButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<ArrayList<ScheduleDay>> call, Throwable t) {

                // A transport failure is logged with its message, and the list is left unchanged.
                ApiClient.logEvent("SearchDialogFragment", "Response", logKey, "", "", t.getMessage());
                LogHelper.logInfo("SearchDialogFragment", "onFailure " + t.getMessage());
                showLoading(false);
                filterButton.setClickable(true);
                cancelButton.setClickable(true);
            }
        });
    }

    /**
     * Each branch returns early when the layout is already in the requested state, so repeated
     * calls neither restart the spin nor replay the fade.
     */
    public void showLoading(boolean value) {
        if (value) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // One second per turn, repeated until the hide branch cancels it.
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            loadingImage.setAnimation(rotateAnimation);
            rotateAnimation.startNow();

        } else {
            if (loadingLayout.getVisibility() == View.GONE) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            // The layout is set to GONE first, and a one-second fade from opaque to clear is then
            // run on it before the spin is cancelled.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(1000);
            animationSet.addAnimation(alphaAnimation);
            loadingLayout.startAnimation(animationSet);
            rotateAnimation.cancel();
        }
    }
}
