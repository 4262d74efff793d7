/*
 * Shows a week of bookable courses with a store picker, a search button and a today button, and
 * keeps one day's schedule per date in a cache. loadSearchFilter fills two index-aligned store
 * maps and the picker. loadCourseScheduleByUser fetches the user's bookings from the selected date
 * to lastDate, marks those dates on the week strip and saves them as JSON in preferences.
 * loadCourseSchedule fetches one day for selectedDate and selectedStoreId, caches the courses that
 * have not yet ended, and refreshes the pager. The store picker, swipe refresh and handler message
 * -1 each start these requests, with the schedule fetch 500 ms later. onAttach, onCreate and
 * onCreateView must have run before any receiver or handler message touches the views, and
 * onResume and onPause pair the receiver and observer registration.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.view.rebound.ReboundScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.booking.BookingList;
import app.booking.CourseOptions;
import app.booking.ScheduleDay;
import app.calendar.WeekStrip;
import app.config.AppConfig;
import app.config.IntHolder;
import observer.DataNotifier;
import observer.DataObserver;
import app.filter.SearchFilterFragment;
import app.picker.dialog.TextPickerDialog;
import app.util.LogHelper;
import app.util.Callback2;
import app.util.DateHelper;
import app.util.DayPagerAdapter;
import app.util.ErrorDialog;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import app.util.ViewTints;
import network.ApiClient;

public class FragmentCourseAll extends HideKeyboardFragment {

    /**
     * Set in onAttach. It registers and unregisters the receiver and is cast to MainActivity in
     * the response callbacks.
     */
    private Context context;
    /**
     * Maps picker index to store id, with keys running 0, 1, 2 and so on, because
     * handleFilterResponse uses size() as the next key. In multi-store mode key 0 holds null,
     * which sends no store filter.
     */
    private LinkedHashMap<Integer, String> storeIds = new LinkedHashMap<Integer, String>();
    /**
     * Maps the same indexes to the display names. The insertion order of its values becomes the
     * picker's list order.
     */
    private LinkedHashMap<Integer, String> storeNames = new LinkedHashMap<Integer, String>();
    /**
     * A single picker reused for the whole fragment. handleFilterResponse replaces its values, and
     * each store click replaces its listener.
     */
    private TextPickerDialog storeFilterDialog = new TextPickerDialog();
    /**
     * Store id sent with each schedule request. It is null after onCreateView and for the "all
     * stores" entry. Message 911001 overwrites it with what SearchFilterFragment returns.
     */
    private String selectedStoreId;
    /**
     * End of the booking query range. It is read once from the week strip in onCreateView.
     */
    private String lastDate;

    private WeekStrip weekStrip;
    private DayPagerAdapter pagerAdapter;
    private LinearLayout tabSpaceLayout;
    private BroadcastReceiver storeReceiver;
    /**
     * Broadcast actions handled by storeReceiver. On API 33 and above the receiver is registered
     * as not exported, so only this app can deliver them.
     */
    public static String actionUpdatePageHeight = "newpos.starwars.actUpdatePageHeight_CourseAll";
    public static String actionUpdateInfo = "newpos.starwars.actUpdateInfo_CourseAll";

    /**
     * Static so that setViewsEnabled and enableSearchButton can reach the views without an
     * instance. They point at the views of the latest onCreateView.
     */
    private static TextView storeTextView;
    private static ImageView searchImageView;
    private TextView dateTextView;
    private static TextView todayButton;

    /**
     * Public and static so that other code can post messages -1, 911001 and 911002. Each onCreate
     * replaces it with a new handler.
     */
    public static android.os.Handler messageHandler;
    /**
     * Dash-separated day that onDateSelected builds from the tab text. Each schedule request uses
     * it as both start and end date.
     */
    private String selectedDate;
    /**
     * Per-day course cache keyed by the date with slashes turned into dashes. It holds only items
     * whose end time had not passed when they were fetched, and it is cleared whenever the store
     * changes.
     */
    private HashMap<String, List<ScheduleDay.ScheduleItem>> schedulesByDate = new HashMap<>();
    /**
     * Rebuilt on each booking load. reservedDates keeps each schedule date once, and
     * reservedUserInfos keeps every booking item.
     */
    private static List<String> reservedDates;
    private static ArrayList<BookingList.BookingItem> reservedUserInfos;

    /**
     * The name of EMPTY serves as a tab tag that the tab-change listener ignores.
     */
    enum CourseTab {
        EMPTY
    }

    /**
     * One timestamp shared by all three buttons. A click on any of them blocks clicks on the
     * others for one second.
     */
    private long lastClickTime = 0L;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            //防止多次點擊
            long currentTime = System.currentTimeMillis();
            // Ignored clicks do not move lastClickTime. For example, after an accepted click at
            // 10,000 ms, a click at 10,800 gives 800 and is dropped, and one at 11,200 gives 1,200
            // and is handled.
            if (currentTime - lastClickTime > 1000) { // 間隔 1 秒
                lastClickTime = currentTime;
                switch (view.getId()) {
                    case R.id.txt_choose_store:
                        // The listener is set again on every click and writes into the TextView
                        // that was clicked.
                        storeFilterDialog.setListener(new TextPickerDialog.OnTextPickListener() {
                            @Override
                            public void onPicked(int index, String value) {

                                // In multi-store mode index 0 is the "all stores" entry, so the
                                // label shows the generic filter text instead of that entry's
                                // name.
                                if (index == 0) {
                                    value = getString(R.string.fragment_filter_store);
                                }

                                // storeFilterLabel holds the store label. Handler message -1
                                // reads it back to restore the label and the picker selection.
                                AppConfig.storeFilterLabel = value;
                                // Shortens the label for display. A 7-character name becomes its
                                // first 5 characters plus "...".
                                String shortenedStoreName = shortenText(value, 5);
                                TextView textView = (TextView) view;
                                textView.setText(shortenedStoreName);
                                // When the store list has not loaded yet, the store id and the
                                // cache are kept as they were.
                                if (storeIds != null && storeIds.size() > 0) {
                                    selectedStoreId = storeIds.get(index);
                                    // Cached days belong to the previous store, so they are
                                    // dropped and will be fetched again.
                                    schedulesByDate.clear();
                                }

                                // All three requests are asynchronous. The schedule fetch is
                                // queued 500 ms after the other two, and the responses may come
                                // back in any order.
                                loadSearchFilter();
                                loadCourseScheduleByUser();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        loadCourseSchedule();
                                    }
                                }, 500);   // 延遲毫秒數

                            }
                        });
                        storeFilterDialog.show(getChildFragmentManager(), "PickerDialogFragment");
                        break;

                    case R.id.img_search:

                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseList_Search);

                        MainActivity mainActivity = (MainActivity) getActivity();

                        if (mainActivity != null) {
                            // Search stays disabled until message 911002 runs enableSearchButton.
                            searchImageView.setEnabled(false);
                        }

                        ((MainActivity) getActivity()).showActivityLogDialog();
                        break;

                    case R.id.txt_book_group_today:

                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseList_Today);

                        weekStrip.reset();

                        break;
                }
            }
        }
    };


    /**
     * Fetches the brand's store list and, on success, hands the body to handleFilterResponse. A
     * failure shows an ErrorDialog built with the no-op callback below.
     */
    private void loadSearchFilter() {
        // Retrofit is set up before ApiClient.retrofit is used to create the API interface.
        ApiClient.initRetrofit();

        API_command api_getSearchFilterAPI = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentCourseAll", "GetSearchFilterAPI");

        //store所有訊息
        Call<CourseOptions> call = api_getSearchFilterAPI.getSearchFilter(AppConfig.brandId);
        // enqueue returns at once. On Android, Retrofit runs these callbacks on the main thread,
        // so they can touch the picker and the maps directly.
        call.enqueue(new Callback<CourseOptions>() {

            // A no-op callback passed to every ErrorDialog from this request.
            private Callback2 callback = new Callback2<Boolean, Integer>() {
                @Override
                public void onResult(Boolean exist, Integer index) {

                }

                @Override
                public void onDone() {

                }
            };


            @Override
            public void onResponse(Call<CourseOptions> call, Response<CourseOptions> response) {
                boolean responseIsSuccessful = response.isSuccessful();
                String errorMsg = "";

                if (responseIsSuccessful) {
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentCourseAll", "Response", "GetSearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo("FragmentCourseAll", errorMsg);
                    } else {
                        if (response.errorBody() == null) {

                            if (response.body() != null) {
                                try {
                                    Gson gson = new Gson();
                                    // The body is turned into JSON only for the log entry. If that
                                    // fails, errorMsg stays empty and the body is still used.
                                    errorMsg = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ApiClient.logEvent("FragmentCourseAll", "Response", "GetSearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                            CourseOptions courseOptions = response.body();
                            // The body may be null. handleFilterResponse then keeps only the "all
                            // stores" entry, or leaves the picker empty in single-store mode.
                            handleFilterResponse(courseOptions);
                        }
                    }

                } else if (!response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("FragmentCourseAll", "Response", "GetSearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);

                    // Codes 400, 401 and 403 open a dialog that carries the server's error text.
                    // Every other failing code opens the generic dialog.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ErrorDialog(getContext(), callback, true, response.isSuccessful(), errorMsg, 1);

                    } else {
                        new ErrorDialog(getContext(), callback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<CourseOptions> call, Throwable t) {

                // Reached on transport failures such as no connection. The exception message is
                // logged and the generic dialog is shown.
                ApiClient.logEvent("FragmentCourseAll", "Response", "GetSearchFilterAPI", "", "", t.getMessage());
                LogHelper.logInfo("FragmentCourseAll", "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), callback, false, false, null, 0);

            }
        });
    }

    /**
     * Rebuilds the picker from scratch. When isMultiStore is set, an "all stores" entry with
     * a null id takes index 0 and real stores start at 1. The ids map and the names map must stay
     * aligned by index.
     */
    private void handleFilterResponse(CourseOptions courseOptions) {
        // Both maps are cleared so that the index keys restart at 0 and stay in step.
        storeIds.clear();
        storeNames.clear();

        if (AppConfig.isMultiStore) {
            storeIds.put(0, null);
            storeNames.put(0, getString(R.string.fragment_all_store));
        }

        if (courseOptions != null && !courseOptions.getStoreList().isEmpty()) {

            for (CourseOptions.StoreSummary s : courseOptions.getStoreList()) {
                // Worked case: in multi-store mode with stores A and B the ids become {0:null,
                // 1:A, 2:B}. Without multi-store they become {0:A, 1:B}.
                storeIds.put(storeIds.size(), s.getStoreId());
                storeNames.put(storeNames.size(), s.getStoreShortName());
            }
        }
        // LinkedHashMap keeps insertion order, so picker position i shows the name stored under
        // key i, and that key also finds the store id.
        String[] values = storeNames.values().toArray(new String[storeNames.values().size()]);
        storeFilterDialog.setValues(values);
    }

    /**
     * Returns null for null input. Text longer than maxLength is cut and "..." is added, so
     * ("ABCDEFG", 5) gives "ABCDE...". Text of length 5 or less comes back unchanged.
     */
    public static String shortenText(String text, int maxLength) {
        if (text == null) return null;

        if (text.length() > maxLength) {
            return text.substring(0, maxLength) + "...";
        }

        return text;
    }

    /**
     * Builds a new receiver on each call. onResume calls it and onPause unregisters it, so no more
     * than one of these registrations is active while the fragment is resumed.
     */
    private void registerStoreReceiver() {
        storeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo("FragmentCourseAll","[Receive MSG] : " + intent.getAction());
                if (intent.getAction().equals(actionUpdatePageHeight)) {
                    // The tab spacer height is reset only for themeId values 1 to 3. Any
                    // other value leaves the layout unchanged.
                    switch (AppConfig.themeId) {
                        case 1:
                        case 2:
                        case 3:
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (AppConfig.tabBarHeight /1));
                            tabSpaceLayout.setLayoutParams(params);
                            break;

                    }
                } else if (intent.getAction().equals(actionUpdateInfo)){
                    // Starts the full reload in the message handler (case -1). It also sets
                    // courseTabLoaded, which lets onDateSelected fetch uncached days.
                    messageHandler.sendEmptyMessage(-1);
                    // The receiver and the handler both run on the main thread, so message -1 is
                    // handled after onReceive returns, by which time this flag is already true.
                    AppConfig.courseTabLoaded = true;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionUpdatePageHeight);
        intentFilter.addAction(actionUpdateInfo);

        // The not-exported flag constant exists from API 33. Older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(storeReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            context.registerReceiver(storeReceiver,intentFilter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so every message case may touch views.
        messageHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {

                int msgWhat = msg.what;
                switch (msgWhat) {

                    //重新整理課程表
                    case -1:
                        // With no stored label, the generic filter text is used and saved back, so
                        // later runs see a value.
                        if (TextUtils.isEmpty(AppConfig.storeFilterLabel)) {
                            AppConfig.storeFilterLabel = getString(R.string.fragment_filter_store);
                        }

                        String shortenedStoreName = shortenText(AppConfig.storeFilterLabel, 5);
                        storeTextView.setText(shortenedStoreName);

                        // The comparison uses the label as displayed, and the generic filter text
                        // is mapped to the "all stores" name so that it can match picker entry 0.
                        String selectedStoreName = storeTextView.getText().toString();
                        if (selectedStoreName.equals(getString(R.string.fragment_filter_store))) {
                            selectedStoreName = getString(R.string.fragment_all_store);
                        }

                        String currentStoreName = storeFilterDialog.getSelectedValue();

                        // The picker selection is changed only when both names are present and
                        // differ.
                        if (!TextUtils.isEmpty(selectedStoreName) && !TextUtils.isEmpty(currentStoreName) && !currentStoreName.equals(selectedStoreName)) {

                            if (storeNames != null) {

                                List<String> storeNamesList = new ArrayList<>(storeNames.values());
                                // The position in the names list equals the picker index because
                                // the map's values keep insertion order. A name that is not found
                                // resets the selection to entry 0.
                                int indexToSelect = storeNamesList.indexOf(selectedStoreName);

                                if (indexToSelect >= 0) {
                                    storeFilterDialog.setSelectedIndex(indexToSelect);

                                } else {
                                    storeFilterDialog.setSelectedIndex(0);

                                }
                            }
                        }

                        // This is the same reload sequence as a store pick: filter, bookings, then
                        // the schedule after 500 ms.
                        loadSearchFilter();
                        loadCourseScheduleByUser();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                loadCourseSchedule();
                            }
                        }, 500);   // 延遲毫秒數


                        break;

                    //更新課程預選商店
                    case 911001:
                        // Changes the store and empties the cache but starts no request, so the
                        // next uncached day selection or reload fetches with the new store.
                        schedulesByDate.clear();
                        selectedStoreId = SearchFilterFragment.getSelectedStoreName();
                        break;

                    //重新開放查詢按鍵
                    case 911002:
                        enableSearchButton();
                        break;

                }
            }

        };
    }

    /**
     * Re-enables search 500 ms after it is called, on the main thread, using the static view from
     * the latest onCreateView.
     */
    private void enableSearchButton() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchImageView.setEnabled(true);
            }
        }, 500);
    }


    /**
     * Only the first ScheduleDay in the response is used. Its date, with slashes turned into
     * dashes, becomes the cache key.
     */
    private void handleCourseSchedule(ArrayList<ScheduleDay> courseList) {
        if (courseList != null && courseList.size() > 0) {
            String scheduleDate = courseList.get(0).getScheduleDate().replace("/", "-");

            // An existing entry is removed and then put back at the end, so a refresh replaces
            // that day's courses.
            if (schedulesByDate.containsKey(scheduleDate)) {
                LogHelper.logDebug("FragmentCourseAll", "UPDATE : " + scheduleDate);
                schedulesByDate.remove(scheduleDate);
            } else {
                LogHelper.logDebug("FragmentCourseAll", "ADD : " + scheduleDate);
            }

            ArrayList<ScheduleDay.ScheduleItem> validCourses = new ArrayList<>();
            for (int i = 0; i < courseList.get(0).getScheduleList().size(); i++) {
                // 判斷開課時間是否已經超過, 取消顯示已經超過的課程
                if (DateHelper.isPastDateTime(selectedDate.replace("-", "/") + " " + courseList.get(0).getScheduleList().get(i).getEndTime() + ":00")) {
                    LogHelper.logDebug("FragmentCourseAll", "超過課程時間 .... [" + courseList.get(0).getScheduleList().get(i).getStartTime() + "] " + courseList.get(0).getScheduleList().get(i).getCourseName());
                } else {
                    validCourses.add(courseList.get(0).getScheduleList().get(i));
                }

            }

            // Even an empty list is stored, so a day whose courses have all ended counts as cached
            // and is not fetched again on selection.
            schedulesByDate.put(scheduleDate, validCourses);
        }
        // The pager gets the strip's day keys even when the response was null or empty, and it
        // reads courses back through getSchedulesForDate.
        pagerAdapter.setDays(weekStrip.getDateKeys());

    }

    /**
     * Starts both lists fresh, copies every booking item, then collects each schedule date once.
     * The contains check keeps the first occurrence and skips repeats.
     */
    private void handleUserReservedInfo(BookingList bookingList) {
        reservedDates = new ArrayList<>();
        reservedUserInfos = new ArrayList<>();

        if (bookingList.getBookingList() != null && bookingList.getBookingList().size() > 0) {
            for (int i = 0; i < bookingList.getBookingList().size(); i++) {
                reservedUserInfos.add(bookingList.getBookingList().get(i));
            }

            if(reservedUserInfos != null && reservedUserInfos.size() > 0){

                for (int i = 0; i < reservedUserInfos.size(); i++) {

                    if(!reservedDates.contains(reservedUserInfos.get(i).getScheduleDate())){
                        reservedDates.add(reservedUserInfos.get(i).getScheduleDate());
                    }
                }
            }

        }

        // Marks the booked dates on the strip. An empty list clears every mark.
        weekStrip.updateSelection(reservedDates);

        //儲存預約課程的資訊
        Gson gson = new Gson();
        // The whole item list is saved as JSON under "pUserReservedInfos". With no bookings Gson
        // writes "[]".
        String reservedInfoJson = gson.toJson(reservedUserInfos);
        PrefsUtils.putValue(getContext(), "pUserReservedInfos", reservedInfoJson, "string");
    }

    private void onDateSelected(String dateStr) {

        String[] parts = dateStr.split("/");
        // Keeps the first two characters of the third slash part, so any suffix after the day is
        // dropped. For example "Y/M/DDxyz" becomes "Y-M-DD". Text with fewer than two slashes
        // throws here.
        selectedDate = parts[0] + "-" + parts[1] + "-" + parts[2].substring(0,2);

        LogHelper.logInfo("FragmentCourseAll","-> Select : " + selectedDate);

        // A cached day needs no request, because the pager already has its data.
        if (schedulesByDate.containsKey(selectedDate)) {

            LogHelper.logDebug("FragmentCourseAll","PASS : " + selectedDate);
        } else {

            // Uncached days are only fetched once courseTabLoaded has been set by actionUpdateInfo.
            if (AppConfig.courseTabLoaded) {
                loadCourseSchedule();
            }

        }
    }


    /**
     * The argument is inverted, so true disables the store label, search button and today button,
     * and false enables them. onCreateView must have set the static views first.
     */
    public static void setViewsEnabled(boolean enable) {
        storeTextView.setEnabled(!enable);
        searchImageView.setEnabled(!enable);
        todayButton.setEnabled(!enable);
    }

    private void unregisterStoreReceiver() {
        // Unregistering a receiver that is not registered throws. The exception is logged and
        // ignored so that onPause always completes.
        if (storeReceiver != null) {
            try {
                context.unregisterReceiver(storeReceiver);
            } catch (Exception e) {
                LogHelper.logDebug("FragmentCourseAll","[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterStoreReceiver();
        // Pairs with onResume, so the observer gets no updates while the fragment is paused.
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // The context is kept for the receiver and the callbacks before any other check, even when
        // it is not a MainActivity.
        this.context = c;

        String errorMsg;

        if (c != null) {

            if (c instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) c;
                // Wires the activity's no-network cancel button to reloadOnNetworkRetry.
                // Exceptions from the reload are printed and swallowed.
                mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mainActivity.reloadOnNetworkRetry();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } else {
                errorMsg = "context not MainActivity";
                LogHelper.logWarning("FragmentCourseAll",errorMsg);
            }

        } else {
            errorMsg = "context null";
            LogHelper.logWarning("FragmentCourseAll",errorMsg);
        }
    }


    /**
     * Fetches one day's courses for selectedDate and selectedStoreId. Without a network it returns
     * with no loading indicator. Otherwise the indicator is shown and hidden again once the call
     * completes while the fragment is attached.
     */
    public void loadCourseSchedule() {

        if(!VersionChecker.checkNetwork(getContext(), 0)){
            return;
        }

        MainActivity mainActivity = null;
        if (getActivity() != null) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.showLoading();
        }

        ApiClient.initRetrofit();
        API_command api_getCourseScheduleByDateAPI = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentCourseAll", "GetCourseScheduleByDateAPI");

        // Start and end date are both selectedDate, so one day is requested. The four trailing
        // filters are sent as null.
        Call<ArrayList<ScheduleDay>> call = api_getCourseScheduleByDateAPI.getCourseScheduleByDate(AppConfig.brandId,
                selectedDate, selectedDate, selectedStoreId, null, null, null, null);
        call.enqueue(new Callback<ArrayList<ScheduleDay>>() {
            @Override
            public void onResponse(Call<ArrayList<ScheduleDay>> call, Response<ArrayList<ScheduleDay>> response) {
                boolean responseIsSuccessful = response.isSuccessful();
                String errorMsg = "";

                if (responseIsSuccessful) {
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentCourseAll", "Response", "GetCourseScheduleByDateAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo("FragmentCourseAll",errorMsg);
                    } else {
                        if (response.errorBody() == null) {

                            if (response.body() != null) {
                                try {
                                    Gson gson = new Gson();
                                    errorMsg = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ApiClient.logEvent("FragmentCourseAll", "Response", "GetCourseScheduleByDateAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                            ArrayList<ScheduleDay> courseList = response.body();
                            // Only this path updates the cache. Failing codes and transport errors
                            // leave schedulesByDate as it was.
                            handleCourseSchedule(courseList);

                        }
                    }

                } else if (!response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("FragmentCourseAll", "Response", "GetCourseScheduleByDateAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                }

                if (getActivity() != null) {
                    ((MainActivity) context).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ScheduleDay>> call, Throwable t) {

                ApiClient.logEvent("FragmentCourseAll", "Response", "GetCourseScheduleByDateAPI", "", "", t.getMessage());
                LogHelper.logInfo("FragmentCourseAll", "onFailure " + t.getMessage());

                if (getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Casts every update argument to IntHolder, so any other argument type throws
     * ClassCastException. It logs the value carried.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            IntHolder intHolder = (IntHolder) arg;
            Log.i("FragmentCourseAll", "mData---->>" + intHolder.getValue());

            switch (intHolder.getValue()) {

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with removal in onPause, so broadcasts and observer updates
        // arrive only while the fragment is resumed.
        registerStoreReceiver();
        DataNotifier.getInstance().addObserver(dataObserver);
    }


    /**
     * Fetches the user's bookings from the strip's selected date to lastDate and passes them to
     * handleUserReservedInfo. Without a session it clears local booking state instead and sends no
     * request.
     */
    public void loadCourseScheduleByUser() {

        // Reset date strip selection if store not selected
        if (TextUtils.isEmpty(AppConfig.sessionId)) {
            // The stored selected course date is blanked, booking items are cleared and the
            // strip's marks are removed.
            PrefsUtils.putValue(getContext(), "selectedCourseDate", "", "string");

            if(reservedUserInfos != null){
                reservedUserInfos.clear();
            }
            reservedDates = new ArrayList<>();
            weekStrip.updateSelection(reservedDates);
            return;
        }

        // Without a network it returns silently and booking marks keep their last state.
        if(!VersionChecker.checkNetwork(getContext(), 0)){
            return;
        }

        MainActivity mainActivity = null;
        if (getActivity() != null) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.showLoading();
        }

        ApiClient.initRetrofit();
        API_command api_getCourseScheduleByDate_userInfoAPI = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentCourseAll", "GetCourseScheduleByDate_userInfo"); //api name for record

        //使用者店家課程訊息
        Call<BookingList> call = api_getCourseScheduleByDate_userInfoAPI.getCourseScheduleByDate_userInfo(AppConfig.brandId,
                AppConfig.userId, weekStrip.getSelectedDate(), lastDate);
        call.enqueue(new Callback<BookingList>() {

            @Override
            public void onResponse(Call<BookingList> call, Response<BookingList> response) {
                boolean responseIsSuccessful = response.isSuccessful();
                String errorMsg = "";

                if (responseIsSuccessful) {
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentCourseAll", "Response", "GetCourseScheduleByDate_userInfo", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo("FragmentCourseAll",errorMsg);
                    } else {
                        if (response.errorBody() == null) {

                            if (response.body() != null) {
                                try {
                                    Gson gson = new Gson();
                                    errorMsg = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ApiClient.logEvent("FragmentCourseAll", "Response", "GetCourseScheduleByDate_userInfo", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                            BookingList bookingList = response.body();
                            // The body is passed on unchecked. handleUserReservedInfo reads its
                            // list without a null check on the body.
                            handleUserReservedInfo(bookingList);

                        }
                    }

                } else if (!response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("FragmentCourseAll", "Response", "GetCourseScheduleByDate_userInfo", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                }

                if (getActivity() != null) {
                    ((MainActivity) context).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<BookingList> call, Throwable t) {

                ApiClient.logEvent("FragmentCourseAll", "Response", "GetCourseScheduleByDate_userInfo", "", "", t.getMessage());
                LogHelper.logInfo("FragmentCourseAll", "onFailure " + t.getMessage());

                if (getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Color.parseColor throws on an unparseable primaryColor, so the configured colors must be
        // valid before the view is built.
        int themeColor = Color.parseColor(AppConfig.primaryColor);

        View rootView = inflater.inflate(R.layout.fragment_course_all, container, false);
        // Each onCreateView overwrites the static views with this inflation's instances.
        storeTextView = (TextView) rootView.findViewById(R.id.txt_choose_store);
        storeTextView.setText(getString(R.string.fragment_filter_store));
        // The store picker is shown only when isMultiStore is set. That is the same flag that
        // adds the "all stores" entry.
        int visibility = (AppConfig.isMultiStore) ? View.VISIBLE : View.GONE;

        storeTextView.setVisibility(visibility);
        storeTextView.setOnClickListener(clickListener);
        ViewTints.setCompoundTint(storeTextView, themeColor);
        storeTextView.setTextColor(themeColor);

        searchImageView = (ImageView) rootView.findViewById(R.id.img_search);
        searchImageView.setOnClickListener(clickListener);
        ViewTints.setImageTint(searchImageView, Color.parseColor(AppConfig.accentColor));

        dateTextView = (TextView) rootView.findViewById(R.id.txt_book_group_choose_date);
        todayButton = (TextView) rootView.findViewById(R.id.txt_book_group_today);
        todayButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        todayButton.setOnClickListener(clickListener);

        ReboundScrollView courseListSV = (ReboundScrollView) rootView.findViewById(R.id.scroller);

        FragmentTabHost tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // Tab content uses the child fragment manager, so its fragments follow this fragment's
        // lifecycle.
        tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tab) {
                // The EMPTY tab is a placeholder. Selecting it neither updates the date label nor
                // loads anything.
                if (tab.equals(CourseTab.EMPTY.name())) return;

                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseList_DateSelector);
                dateTextView.setText(tab);
                onDateSelected(tab);
            }
        });

        pagerAdapter = new DayPagerAdapter(getChildFragmentManager());

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // Keeps up to seven pages on each side alive, so swiping through the week does not
        // recreate the day pages.
        pager.setOffscreenPageLimit(7);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // WeekStrip coordinates the scroll view, the tab host and the pager. Tab changes reach
        // onDateSelected through the listener above.
        weekStrip = new WeekStrip(getContext(), courseListSV, tabHost, pager);
        // Sets how many days the strip shows before buildTabs creates them.
        weekStrip.configure(AppConfig.scheduleDisplayDays);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseList_Reload);

                        // The swipe spinner stops at once. Progress is shown by MainActivity's
                        // loading indicator from the two requests instead.
                        swipeRefreshLayout.setRefreshing(false);
                        loadCourseScheduleByUser();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                loadCourseSchedule();
                            }
                        }, 500);   // 延遲毫秒數

                    }
                }
        );

        weekStrip.buildTabs();

        // Read after buildTabs so that the strip has a selection. The dates are taken from the
        // strip as is, and the first schedule request uses this value until a tab change rewrites
        // it.
        selectedDate = weekStrip.getSelectedDate();
        lastDate = weekStrip.getLastDate();
        // Starts with no store filter until the user picks a store or message 911001 sets one.
        selectedStoreId = null;

        // Bottom padding is applied only for themeId values 0 to 2. The receiver uses values
        // 1 to 3 for the spacer, so the two ranges differ.
        switch (AppConfig.themeId) {
            default:
                break;
            case 0:
            case 1:
            case 2:
                // Bottom padding equal to the tab bar height keeps the pager's last items clear of
                // the bar.
                pager.setPadding(0, 0, 0, AppConfig.tabBarHeight);
                break;
        }

        tabSpaceLayout = (LinearLayout) rootView.findViewById(R.id.tab_space);
        // The spacer starts at the tab bar height. A later actionUpdatePageHeight broadcast can
        // reset it for themeId 1 to 3.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
        tabSpaceLayout.setLayoutParams(params);

        if (AppConfig.themeId != 0) {
            // Only themeId 0 keeps the layout's own spacer background.
            tabSpaceLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_tag_pending_layout_background));
        }

        return rootView;
    }

    /**
     * Expects the dash-separated key. A date not in the cache gets a new empty list that is not
     * stored, so later reads still miss.
     */
    public List<ScheduleDay.ScheduleItem> getSchedulesForDate(String date) {
        if (schedulesByDate.containsKey(date)) {
            return schedulesByDate.get(date);
        }
        return new ArrayList<>();
    }

    /**
     * Returns the shared static list itself. It is null until the first handleUserReservedInfo
     * call, and loadCourseScheduleByUser clears it in place when there is no session.
     */
    public ArrayList<BookingList.BookingItem> getReservedInfos() {
        return reservedUserInfos;
    }


}
