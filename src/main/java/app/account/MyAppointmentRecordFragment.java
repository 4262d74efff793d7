/*
 * Shows the signed-in user's booking orders as a month calendar, with a list of course cards for
 * the chosen day below it. The month named in queryMonth is fetched through the Retrofit API when
 * the network check passes. A successful body is cached as JSON in preferences under
 * "bookingOrderList", and that cache is read back when offline or when a call fails.
 * renderBookings turns the response into courseCardsByDate, keyed by date string, and shows the
 * entry for todayDate. Reloads go through the static reloadHandler with what -1 and run only while
 * a "sessionId" preference exists. Month buttons and the Today link call fetchBookingOrders
 * directly.
 */
package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base.HideKeyboardFragment;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.config.IntHolder;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.VersionChecker;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.util.ViewTints;
import app.util.CalendarAdapter;
import network.ApiClient;
import observer.DataNotifier;
import observer.DataObserver;
import ui.MessageDialog;
import ui.adapter.AppointmentAdapter;

/**
 * The lifecycle runs in this order: onAttach stores the context, onCreate builds the reload
 * handler, onCreateView builds the views and queues the first load, and onResume and onPause add
 * and remove the broadcast receiver and the DataNotifier observer.
 */
public class MyAppointmentRecordFragment extends HideKeyboardFragment {
    /**
     * Static so the observer, the broadcast receiver and the refresh listener can all post to it.
     * It is replaced each time onCreate runs, so messages always reach the most recently created
     * instance. Message what == -1 means "reload booking orders".
     */
    public static Handler reloadHandler;

    /**
     * Holds displayedCalendar formatted as "yyyy-MM" and is sent as the month argument of the
     * booking request. shiftMonth sets it before every fetch; for example, the third month gives a
     * string ending in "-03". It is static, so every instance shares it.
     */
    private static String queryMonth;
    private TextView titleView;
    private TextView focusDateView;

    private ImageView preMonthButton;
    private ImageView nextMonthButton;

    private GridView calendarGrid;
    private Context appContext;

    /**
     * Created in onCreateView. Every path that changes the visible cards replaces them through
     * setItems and never edits them in place.
     */
    private AppointmentAdapter courseAdapter;
    /**
     * Holds the group dates from the last response that had both dates and groups, in response
     * order. scrollToDate and updateMonthSelection return at once while it is empty.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Maps a date string in DateUtils.dateOnlyFormat to the cards booked on that day. A tapped
     * cell, resetToToday and renderBookings look cards up by todayDate, and a missing key shows an
     * empty list.
     */
    private HashMap<String, ArrayList<AppointmentAdapter.AppointmentItem>> courseCardsByDate = new HashMap<>();

    /**
     * Captured once when the fragment is constructed and never moved. "Today" and the first title
     * and focus date all read it, so it does not advance if the screen stays open past midnight.
     */
    private Calendar todayCalendar = Calendar.getInstance();
    /**
     * The month being queried. shiftMonth moves it together with the calendar adapter's own month
     * so the request and the grid stay in step.
     */
    private Calendar displayedCalendar = Calendar.getInstance();
    private CalendarAdapter calendarAdapter;

    private BroadcastReceiver dateReceiver;
    /**
     * These two broadcast action strings are the only actions the date receiver's filter accepts.
     * The first resizes the tab spacer and the second triggers a reload.
     */
    public static String actionUpdateHeight = "newpos.starwars.actUpdatePageHeight_MyAppointmentRecord";
    public static String actionUpdateInfo = "newpos.starwars.actUpdateInfo_MyAppointmentRecord";
    private LinearLayout tabSpace;
    /**
     * Holds the selected day as a dateOnlyFormat string, not always the current date. It is
     * initialised when the class loads, rewritten by grid taps and resetToToday, and read by
     * renderBookings to choose which cards to show.
     */
    public static String todayDate = DateUtils.formatNow(DateUtils.dateOnlyFormat);

    /**
     * The accent colour parsed in onCreateView. It repaints a deselected cell's number when that
     * cell is the current date.
     */
    private int todayColor;


    /**
     * Added to DataNotifier in onResume and removed in onPause, so notifications reach it only
     * while the fragment is resumed.
     */
    private DataObserver calendarObserver = new DataObserver() {

        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);

            // The argument is expected to be an IntHolder. Only the value 500 requests a reload,
            // and every other value is just logged.
            IntHolder mData = (IntHolder) arg;
            Log.i("FragmentMyAppointmentRecord","mData---->>" + mData.getValue());
            if(mData.getValue() == 500){
                reloadHandler.sendEmptyMessage(-1);
            }
        }
    };


    /**
     * Creates a new receiver on every call. The pairing with unregisterDateReceiver in onPause/onResume keeps
     * one receiver registered per visible period.
     */
    private void registerDateReceiver() {
        dateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo("FragmentMyAppointmentRecord","[Receive MSG] : " + intent.getAction());

                // The filter registered below accepts only these two actions, so one of the two
                // branches always matches.
                if (intent.getAction().equals(actionUpdateHeight)){

                    // The tab spacer is resized only when themeId is 1 to 3. The initial
                    // layout in onCreateView sets the height for every count.
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3){
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                AppConfig.tabBarHeight);
                        tabSpace.setLayoutParams(params);
                    }

                } else if (intent.getAction().equals(actionUpdateInfo)) {
                    // The reload is only queued here, so appointmentsLoaded becomes true before
                    // the fetch has actually run.
                    reloadHandler.sendEmptyMessage(-1);
                    AppConfig.appointmentsLoaded = true;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(actionUpdateHeight);
        filter.addAction(actionUpdateInfo);
        // From API 33 the overload with a receiver flag is used, and RECEIVER_EXPORTED lets
        // broadcasts sent from outside the app reach this receiver too. Older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(dateReceiver, filter,
                    Context.RECEIVER_EXPORTED);
        }else{
            appContext.registerReceiver(dateReceiver, filter);
        }

    }

    /**
     * unregisterReceiver throws if the receiver is not currently registered, for example after a
     * second onPause. That exception is logged and swallowed.
     */
    private void unregisterDateReceiver() {
        if (null != dateReceiver)
            try{
                appContext.unregisterReceiver(dateReceiver);
            }catch (Exception e){
                LogHelper.logDebug("FragmentMyAppointmentRecord","[EXCEPTION] e : "+e.getMessage());
            }
    }

    /**
     * Paired with onResume. The receiver and the observer are removed here so reloads stop while the
     * fragment is not active.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterDateReceiver();
        // Observable.deleteObserver does nothing when the observer is absent, so this step never
        // fails the way the receiver removal can.
        DataNotifier.getInstance().deleteObserver(calendarObserver);
    }

    /**
     * Registers the receiver and observer. Because onPause removes them, each onResume is expected to follow
     * an onPause, so neither is added twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerDateReceiver();
        DataNotifier.getInstance().addObserver(calendarObserver);
    }

    /**
     * Keeps the attach context in appContext for receiver registration, string lookups and error
     * dialogs. When that context is MainActivity, it also wires the activity's no-network cancel
     * button to retry the load.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.appContext = activity;

        if (activity != null){
            if (activity instanceof MainActivity){
                MainActivity mainActivity = (MainActivity)activity;
                // Each attach sets a new listener on the activity's button, replacing whatever
                // listener was there before.
                mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mainActivity.reloadOnNetworkRetry();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                LogHelper.logWarning("FragmentMyAppointmentRecord","context not MainActivity");
            }
        } else {
            LogHelper.logWarning("FragmentMyAppointmentRecord","context null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler with no looper argument binds to the looper of the thread running onCreate,
        // which is the main thread. Messages sent from Retrofit callbacks, the receiver or the
        // observer are therefore handled on the UI thread. A new handler replaces the static one
        // on every onCreate.
        reloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    // This session check guards every reload that goes through the handler. When
                    // no "sessionId" is stored, a what -1 message is dropped without fetching.
                    if (PrefsUtils.getValue(getContext(), "sessionId", "string") != null)
                        fetchBookingOrders();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order of the setup steps matters. shiftMonth sets queryMonth before the first fetch
        // is queued, and both adapters exist before the reload message is handled after this
        // method returns. tabSpace is assigned here, before onResume registers the receiver that
        // resizes it.
        View view = inflater.inflate(R.layout.fragment_my_appointment_record,container,false);

        // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not a
        // colour string it can parse.
        todayColor = Color.parseColor(AppConfig.accentColor);

        preMonthButton = (ImageView) view
                .findViewById(R.id.pre_month);
        preMonthButton.setOnClickListener(navClickListener);
        // The tint list uses the disabled icon colour as its first argument and the normal icon
        // tint for the other four.
        ViewTints.setImageTintList(preMonthButton, DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint)));

        nextMonthButton = (ImageView) view
                .findViewById(R.id.next_month);
        nextMonthButton.setOnClickListener(navClickListener);
        ViewTints.setImageTintList(nextMonthButton, DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint)));

        titleView = view.findViewById(com.youth.banner.R.id.title);
        // setMonthTitle takes the zero-based Calendar.MONTH, so 0 selects the January string.
        setMonthTitle(titleView, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH));

        // Delta 0 resets displayedCalendar to now and sets queryMonth before the initial fetch at
        // the end of this method.
        shiftMonth(0);

        TextView todayButton = view.findViewById(R.id.txt_today);
        todayButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        todayButton.setOnClickListener(navClickListener);

        focusDateView = view.findViewById(R.id.txt_focus_date);
        setFocusDateText(focusDateView, todayCalendar.getTime());

        // CalendarAdapter takes a one-based month, hence the +1 here, while setMonthTitle above
        // takes the zero-based value.
        calendarAdapter = new CalendarAdapter(appContext, appContext.getResources(),
                todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH) + 1,
                todayCalendar.get(Calendar.DAY_OF_MONTH));
        calendarGrid = (GridView) view.findViewById(R.id.appointment_record_calendar_gridview);
        calendarGrid.setAdapter(calendarAdapter);
        calendarGrid.setOnItemClickListener(dayClickListener);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The spinner is cleared straight away rather than when the fetch finishes, and the reload
        // itself still waits on the session check in the handler.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.MyBooking_Reload);
                reloadHandler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_course_list);
        // The adapter starts empty and is filled by renderBookings. A card tap casts the host to
        // MainActivity and opens the booking record for the item's title, and it does nothing once
        // the fragment is detached.
        courseAdapter = new AppointmentAdapter(getChildFragmentManager(), new ArrayList<>()) {
            @Override
            public void onItemClick(AppointmentItem item) {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.MyBooking_BookedCourseCard);
                MainActivity activity = (MainActivity) MyAppointmentRecordFragment.this.getActivity();
                if (activity != null) {
                    activity.showBookingRecord(item.getTitle());
                }
            }
        };
        recyclerView.setAdapter(courseAdapter);

        // Queues the first load only when a session id is stored. The handler checks the same
        // preference again when the message runs.
        if (PrefsUtils.getValue(appContext, "sessionId", "string") != null) {
            reloadHandler.sendEmptyMessage(-1);
        }

        // The bottom padding uses a different themeId range (0 to 2) than the receiver's
        // resize (1 to 3).
        if(AppConfig.themeId == 0 || AppConfig.themeId == 1 || AppConfig.themeId == 2 ){
            refreshLayout.setPadding(0,0,0,AppConfig.tabBarHeight);
        }

        // The spacer height is always tabBarHeight, whatever the theme.
        tabSpace = view.findViewById(R.id.tab_space);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppConfig.tabBarHeight);

        // The spacer gets a background colour only when themeId is non-zero. Its height is
        // always tabBarHeight.
        if (AppConfig.themeId != 0){
            tabSpace.setBackgroundColor(getContext().getResources().getColor(R.color.color_tag_pending_layout_background));
        }

        tabSpace.setLayoutParams(params);

        return view;
    }

    /**
     * Falls back to the cached "bookingOrderList" JSON when checkNetwork reports no network. If
     * nothing was cached, Gson.fromJson returns null for a null string and renderBookings clears
     * the card list.
     */
    private void fetchBookingOrders() {
        if (!VersionChecker.checkNetwork(appContext, 0)) {

            Gson gson = new Gson();
            BookingOrderListResponse bookingOrderListResponse = gson.fromJson(PrefsUtil.getString(MainActivity.appContext, "bookingOrderList"),
                    new TypeToken<BookingOrderListResponse>(){}.getType());
            renderBookings(bookingOrderListResponse);

        } else {

            // The Retrofit instance is initialised again and a new service is created on every
            // fetch.
            ApiClient.initRetrofit();
            API_command getBookingRecord = ApiClient.retrofit.create(API_command.class);

            ApiClient.setLogInfo("FragmentMyAppointmentRecord","BookingOrderListAPI");
            // Requests bookings for AppConfig.brandId in the month held by queryMonth, so
            // queryMonth must be set before this call.
            Call<BookingOrderListResponse> call = getBookingRecord.BookingOrderListWithoutDateMap(AppConfig.brandId, queryMonth);
            call.enqueue(new Callback<BookingOrderListResponse>() {
                @Override
                public void onResponse(Call<BookingOrderListResponse> call, Response<BookingOrderListResponse> response) {
                    if (response.isSuccessful()) {
                        String errorMsg = "";
                        if (response.errorBody() != null) {
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApiClient.logEvent("FragmentMyAppointmentRecord", "Response", "BookingOrderListAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                            LogHelper.logInfo("FragmentMyAppointmentRecord",errorMsg);
                        } else {
                            // On success the body is serialised once for the event log and once
                            // more for the cache.
                            String res = "";
                            if (response.body() != null) {
                                Gson gson = new Gson();
                                try {
                                    res = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("FragmentMyAppointmentRecord", "Response", "BookingOrderListAPI", response.raw().request().url().toString(), String.valueOf(response.code()), res);

                            Gson gson = new Gson();
                            // The cache is written before rendering so the offline and error paths
                            // can redisplay the last good result. A null body is stored as the
                            // text "null", and Gson parses that back to null, which clears the
                            // list.
                            PrefsUtil.putString(MainActivity.appContext, "bookingOrderList", gson.toJson(response.body()));

                            BookingOrderListResponse bookingOrderListResponse = response.body();
                            renderBookings(bookingOrderListResponse);
                        }
                    } else {
                        if (!response.isSuccessful()) {
                            String errorMsg = "";
                            if (response.errorBody() != null){
                                try {
                                    errorMsg = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("FragmentMyAppointmentRecord", "Response", "BookingOrderListAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                            // For 400, 401 and 403, the server's error text goes to ErrorDialog
                            // with the first flag true. Every other code gets the generic dialog
                            // with no message. In both cases the cached data is still rendered.
                            if (response.code() == 400 || response.code() == 401 || response.code() == 403){
                                new ErrorDialog(appContext, actionCallback,true,response.isSuccessful(),errorMsg,0);
                            } else {
                                new ErrorDialog(appContext, actionCallback,false,false,null,0);
                            }

                            Gson gson = new Gson();
                            BookingOrderListResponse bookingOrderListResponse = gson.fromJson(PrefsUtil.getString(MainActivity.appContext, "bookingOrderList"),
                                    new TypeToken<BookingOrderListResponse>(){}.getType());
                            renderBookings(bookingOrderListResponse);
                        }
                    }

                    // hideLoading runs only while the fragment is still attached, because
                    // getActivity returns null after detach.
                    if ((MainActivity) getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                }

                @Override
                public void onFailure(Call<BookingOrderListResponse> call, Throwable t) {
                    ApiClient.logEvent("FragmentMyAppointmentRecord", "Response", "BookingOrderListAPI", "", "", t.getMessage());
                    LogHelper.logInfo("FragmentMyAppointmentRecord","onFailure " + t.getMessage());

                    // Any transport failure shows the generic error dialog and then falls back to
                    // the cached list, as the non-2xx path does.
                    new ErrorDialog(appContext, actionCallback,false,false,null,0);

                    Gson gson = new Gson();
                    BookingOrderListResponse bookingOrderListResponse = gson.fromJson(PrefsUtil.getString(MainActivity.appContext, "bookingOrderList"),
                            new TypeToken<BookingOrderListResponse>(){}.getType());

                    renderBookings(bookingOrderListResponse);

                    if ((MainActivity) getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                }
            });
        }
    }

    /**
     * Rebuilds dateList and courseCardsByDate and updates the card list and the calendar marks. A
     * null response or an empty date list only empties the card list and leaves the map, dateList
     * and calendar marks as they were. With dates but no groups, dateList is emptied, the map and
     * the visible cards are kept, and the calendar marks are still updated.
     */
    private void renderBookings(BookingOrderListResponse bookingOrderListResponse) {
        if (bookingOrderListResponse != null && bookingOrderListResponse.getDateList().size() != 0){

            dateList.clear();

            // The map is cleared only when there are groups to refill it, so one empty response
            // does not wipe the cards of earlier dates.
            if (!bookingOrderListResponse.getDataByList().isEmpty()){

                courseCardsByDate.clear();

                // Each group adds its date to dateList and one card list to the map. If a date
                // appears twice in the groups, the later list replaces the earlier one under the
                // same key.
                for (BookingOrderListResponse.DataByListBean dataByListBean : bookingOrderListResponse.getDataByList()) {
                    dateList.add(dataByListBean.getDate());
                    ArrayList<AppointmentAdapter.AppointmentItem> appointmentItemArrayList = new ArrayList<>();

                    for (BookingOrderListResponse.DataByListBean.BookingListBean bookingBean : dataByListBean.getBookingList()) {
                        AppointmentAdapter.AppointmentItem appointmentItem = new AppointmentAdapter.AppointmentItem(bookingBean.getBookingOrderId());
                        appointmentItem.setCode(bookingBean.getScheduleId());
                        // The start time comes from the group's date parsed with dateOnlyFormat,
                        // not from the booking's own start time. That start time is only passed to
                        // setTimeText below.
                        if (bookingBean.isShowCalendar()){
                            Calendar startCal = Calendar.getInstance();
                            startCal.setTime(DateUtils.toDate(dataByListBean.getDate(), DateUtils.dateOnlyFormat));
                            appointmentItem.setStartTime(startCal);
                        }
                        if (bookingBean.isShowTag()) {
                            AppointmentAdapter.AppointmentItem.ActionInfo actionInfo = new AppointmentAdapter.AppointmentItem.ActionInfo();
                            actionInfo.setLabel(bookingBean.getTag());
                            // The tag colour string goes through Color.parseColor, which throws on
                            // a malformed value.
                            actionInfo.setType(Color.parseColor(bookingBean.getTagColor()));
                            appointmentItem.setAction(actionInfo);
                        }
                        AppointmentAdapter.AppointmentItem.ImageInfo imageInfo = new AppointmentAdapter.AppointmentItem.ImageInfo(bookingBean.getPhoto().getUrl());
                        appointmentItem.setImage(imageInfo);

                        appointmentItem.setTimeText(bookingBean.getStartTime());

                        appointmentItem.setCourseName(bookingBean.getTitle());

                        // Rows are mapped by position. Row 0 gives the teacher name and classroom,
                        // row 1 the duration and location, and row 2 the course type (from left)
                        // and the pay method (from right). Rows after 2 are ignored. For example,
                        // a row 2 whose left is "PrivateCourse" sets the course_filter_private
                        // string, and any left outside the three cases leaves the course type
                        // unset.
                        for (int i = 0; i < bookingBean.getNewlines().size(); i++){
                            String left = bookingBean.getNewlines().get(i).getLeft();
                            String right = bookingBean.getNewlines().get(i).getRight();
                            if (i != 0 ){
                                if (i != 1 ){
                                    if (i == 2){
                                        switch (left) {
                                            case "GroupCourse":
                                                appointmentItem.setCourseType(appContext.getString(R.string.course_filter_group));
                                                break;
                                            case "PrivateCourse":
                                                appointmentItem.setCourseType(appContext.getString(R.string.course_filter_private));
                                                break;
                                            case "TermCourse":
                                                appointmentItem.setCourseType(appContext.getString(R.string.course_filter_term));
                                                break;
                                        }
                                        appointmentItem.setPayMethod(right);
                                    }
                                } else {
                                    appointmentItem.setDuration(left);
                                    appointmentItem.setLocation(right);
                                }
                            } else {
                                appointmentItem.setTeacherName(left);
                                appointmentItem.setClassroom(right);
                            }
                        }

                        appointmentItem.setConflictTag(bookingBean.getBookingConflict());

                        // Each setter takes the getter on its own line, and the names on the two
                        // sides differ. Check the pairing here, not by name, before changing
                        // either side.
                        appointmentItem.setStoreName(bookingBean.getRRule());
                        appointmentItem.setEarlyEntryAvailable(bookingBean.isEnableAccess());
                        appointmentItem.setEarlyEntryTime(bookingBean.getBeforeBufferTime());
                        appointmentItem.setNote(bookingBean.getAfterBufferTime());
                        appointmentItem.setRoomCode(bookingBean.getStoreId());
                        appointmentItemArrayList.add(appointmentItem);
                    }

                    courseCardsByDate.put(dataByListBean.getDate(), appointmentItemArrayList);
                }

                // After a rebuild the list shows the cards for the selected day in todayDate,
                // which is not necessarily the current date.
                if (courseCardsByDate.containsKey(todayDate)) {
                    courseAdapter.setItems(courseCardsByDate.get(todayDate));
                } else {
                    courseAdapter.setItems(new ArrayList<>());
                }
            }

            // Calendar marks come from the response's date list, which is separate from the groups
            // used to build the cards.
            calendarAdapter.updateSelectedDates(bookingOrderListResponse.getDateList());
        } else {
            courseAdapter.setItems(new ArrayList<>());
        }

        updateMonthSelection();
        Date todayDateObj = DateUtils.toDate(todayDate, DateUtils.dateOnlyFormat);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(todayDateObj);
        scrollToDate(nowCal.getTime());
    }

    /**
     * The month buttons move displayedCalendar and the adapter together, then retitle from the
     * adapter's one-based month minus one. For example, a shown month of "1" gives 0 and the
     * January title. The Today link resets the views and queryMonth to now. Any other id returns
     * before fetching.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pre_month:
                    shiftMonth(-1);

                    calendarAdapter.previousMonth();

                    setMonthTitle(titleView, Integer.valueOf(calendarAdapter.getShownYear()), Integer.valueOf(calendarAdapter.getShownMonth()) - 1);
                    break;
                case R.id.next_month:
                    shiftMonth(1);

                    calendarAdapter.nextMonth();

                    setMonthTitle(titleView, Integer.valueOf(calendarAdapter.getShownYear()), Integer.valueOf(calendarAdapter.getShownMonth()) - 1);
                    break;
                case R.id.txt_today:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.MyBooking_Today);
                    resetToToday();
                    shiftMonth(0);
                    break;
                default:
                    return;
            }
            // Called directly, so these refetches skip the session check that reloadHandler
            // applies.
            fetchBookingOrders();
        }
    };

    /**
     * Delta 0 resets the month to the current time, not to todayCalendar. Any other delta is added
     * with Calendar.add, which carries into the year: -1 from the first month gives the twelfth
     * month of the previous year. The result is always written to queryMonth.
     */
    private void shiftMonth(int delta) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

        if (delta == 0){
            displayedCalendar = Calendar.getInstance();
        } else {
            displayedCalendar.add(Calendar.MONTH, delta);
        }
        queryMonth = sdf.format(displayedCalendar.getTime());
        LogHelper.logInfo("FragmentMyAppointmentRecord","@--> " + queryMonth);
    }


    /**
     * The grid position of the highlighted cell, starting at 0. It is static and is read on the
     * next tap to repaint the old cell.
     */
    public static int selectedPosition;
    public static int pendingPosition;

    /**
     * On a day tap, sets todayDate and the focus text, shows that day's cards, highlights the
     * tapped cell and restores the colour of the previously highlighted one.
     */
    private AdapterView.OnItemClickListener dayClickListener = new AdapterView.OnItemClickListener() {
        SimpleDateFormat format = DateUtils.dateOnlyFormat;

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.MyBooking_Date);

            int mStartDay = calendarAdapter.getFirstWeekEnd();
            long iDay = 0;

            int iNumCount = calendarAdapter.getCellCount();

            // Only positions with mStartDay <= position + 7 and position <= cellCount - 7 react.
            // With 42 cells, positions above 35 are ignored, and any mStartDay up to 7 admits
            // position 0.
            if (mStartDay <= position + 7 && position <= iNumCount - 7) {

                // The text before the first dot in the cell string is parsed as the day number, so
                // a cell string must start with digits.
                iDay = Long.parseLong(calendarAdapter.getCell(position)
                        .split("\\.")[0]);

                todayDate = String.format("%02d", Long.parseLong(calendarAdapter.getShownMonth()));

                // Builds a yyyy-MM-dd key from the shown year and the zero-padded month and day.
                // For example, month "3" and day 5 become "-03-05", which matches the keys in
                // courseCardsByDate.
                todayDate = calendarAdapter.getShownYear() + "-"
                        + todayDate
                        + "-"
                        + String.format("%02d", Long.parseLong(""+iDay));

                setFocusDateText(focusDateView, DateUtils.toDate(todayDate, DateUtils.dateOnlyFormat));

                // onSelectCourses
                ArrayList<AppointmentAdapter.AppointmentItem> selectedItems = new ArrayList<>();

                if (courseCardsByDate.containsKey(todayDate)){
                    selectedItems = courseCardsByDate.get(todayDate);
                }

                courseAdapter.setItems(selectedItems);

                // The casts depend on the calendar cell layout: root, then its first child, then
                // that child's first child. In that innermost group, child 1 is the selection
                // marker and child 2 is the day-number TextView, so changing the cell layout
                // breaks these lines.
                View layoutView = getDayView(position, calendarGrid);
                ViewGroup root = (ViewGroup) layoutView;
                ViewGroup inner = (ViewGroup) root.getChildAt(0);
                ViewGroup cellLayout = (ViewGroup) inner.getChildAt(0);

                cellLayout.getChildAt(1).setVisibility(View.VISIBLE);
                ((TextView) cellLayout.getChildAt(2)).setTextColor(
                        ContextCompat.getColor(appContext, R.color.color_calendar_day_select));

                // The old cell's marker is hidden and its colour restored. First and last columns
                // get the holiday colour, the cell matching the current date gets todayColor, and
                // every other cell gets the normal content colour. The position list ends at 35,
                // the same upper bound as the tap filter with 42 cells.
                if (selectedPosition != position) {
                    View prevView = getDayView(selectedPosition, calendarGrid);
                    ViewGroup prevRoot = (ViewGroup) prevView;
                    ViewGroup prevInner = (ViewGroup) prevRoot.getChildAt(0);
                    ViewGroup prevCell = (ViewGroup) prevInner.getChildAt(0);
                    prevCell.getChildAt(1).setVisibility(View.GONE);
                    // positions in the first and last column of each week row
                    if (selectedPosition == 0 || selectedPosition == 6 || selectedPosition == 7
                            || selectedPosition == 13 || selectedPosition == 14 || selectedPosition == 20
                            || selectedPosition == 21 || selectedPosition == 27 || selectedPosition == 28
                            || selectedPosition == 34 || selectedPosition == 35
                    ) {
                        ((TextView) prevCell.getChildAt(2)).setTextColor(
                                ContextCompat.getColor(appContext, R.color.color_calendar_day_holiday));
                    } else {
                        // Formats the current date with dateOnlyFormat and compares it with a key
                        // rebuilt from the shown month and the old cell's day number.
                        if(format.format(Calendar.getInstance().getTime()).equals(calendarAdapter.getShownYear() + "-"
                                + String.format("%02d", Long.parseLong(calendarAdapter.getShownMonth())) + "-"
                                + String.format("%02d", Long.parseLong(calendarAdapter.getCell(selectedPosition).split("\\.")[0])))){
                            ((TextView) prevCell.getChildAt(2)).setTextColor(todayColor);
                        }else{
                            ((TextView) prevCell.getChildAt(2)).setTextColor(
                                    ContextCompat.getColor(appContext, R.color.color_calendar_day_content));
                        }
                    }
                }


                if (selectedPosition == position) {
                    View innerview = getDayView(selectedPosition, calendarGrid);
                    ViewGroup parentone = (ViewGroup) ((ViewGroup) innerview).getChildAt(0);

                    ViewGroup parentTwo = (ViewGroup) parentone.getChildAt(0);

                    if (parentTwo.getChildAt(1).getVisibility() != View.VISIBLE) {
                        parentTwo.getChildAt(1).setVisibility(View.GONE);
                        if (selectedPosition == 0 || selectedPosition == 6 || selectedPosition == 7
                                || selectedPosition == 13 || selectedPosition == 14 || selectedPosition == 20
                                || selectedPosition == 21 || selectedPosition == 27 || selectedPosition == 28
                                || selectedPosition == 34 || selectedPosition == 35 ) {

                            ((TextView) parentTwo.getChildAt(2)).setTextColor(
                                    ContextCompat.getColor(appContext, R.color.color_calendar_day_holiday));
                        }else{

                            if(format.format(Calendar.getInstance().getTime()).equals(calendarAdapter.getShownYear() + "-"
                                    + String.format("%02d", Long.parseLong(calendarAdapter.getShownMonth())) + "-"
                                    + String.format("%02d", Long.parseLong(calendarAdapter.getCell(selectedPosition).split("\\.")[0])))){
                                ((TextView) parentTwo.getChildAt(2)).setTextColor(todayColor);
                            }else{

                                ((TextView) parentTwo.getChildAt(2)).setTextColor(ContextCompat.getColor(appContext, R.color.color_calendar_day_content));
                            }

                        }


                    }

                }
                // Stored only after both cells are repainted, so the repaint above still sees the
                // previous position.
                selectedPosition = position;
            }
        }
    };

    /**
     * Builds the title as the year, a space, the localised month name and a tab. mMonth must be a
     * zero-based 0..11; any other value leaves only the year. The method then calls scrollToDate
     * with the first day of that month.
     */
    public void setMonthTitle(TextView titleView, int mYear, int mMonth) {
        StringBuffer titleStr = new StringBuffer();
        titleStr.append(mYear);
        switch (mMonth) {
            case 0:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calendra_january));
                titleStr.append("\t");
                break;
            case 1:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_february));
                titleStr.append("\t");
                break;
            case 2:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_march));
                titleStr.append("\t");
                break;
            case 3:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_april));
                titleStr.append("\t");
                break;
            case 4:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_may));
                titleStr.append("\t");
                break;
            case 5:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_june));
                titleStr.append("\t");
                break;
            case 6:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_july));
                titleStr.append("\t");
                break;
            case 7:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_august));
                titleStr.append("\t");
                break;
            case 8:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_september));
                titleStr.append("\t");
                break;
            case 9:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_october));
                titleStr.append("\t");
                break;
            case 10:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_november));
                titleStr.append("\t");
                break;
            case 11:
                titleStr.append(" ");
                titleStr.append(getString(R.string.calender_december));
                titleStr.append("\t");
                break;
        }
        titleView.setText(titleStr);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        Calendar selected = Calendar.getInstance();
        // Calendar.set with day 1 builds the first day of the month passed in, keeping the current
        // time of day.
        selected.set(mYear, mMonth, 1);
        scrollToDate(selected.getTime());
    }

    /**
     * Renders the date in DateUtils.weekdayDateFormat for the header under the calendar.
     */
    public void setFocusDateText(TextView focusDateView, Date date) {
        focusDateView.setText(DateUtils.formatDate(date, DateUtils.weekdayDateFormat));
    }

    public void scrollToDate(Date date) {
        // Returns until a response has filled dateList, because both the first and last group
        // dates are read below.
        if (dateList.isEmpty()) return;

        String targetMonth = DateUtils.formatDate(date, DateUtils.yearMonthDashFormat);

        String todayMonth = DateUtils.formatDate(todayCalendar.getTime(), DateUtils.yearMonthDashFormat);
        String firstMonth = DateUtils.formatDate(DateUtils.toDate(dateList.get(0), DateUtils.dateOnlyFormat), DateUtils.yearMonthDashFormat);
        String lastMonth = DateUtils.formatDate(DateUtils.toDate(dateList.get(dateList.size() - 1), DateUtils.dateOnlyFormat), DateUtils.yearMonthDashFormat);

        if (!DateUtils.isBefore(todayMonth, firstMonth, DateUtils.yearMonthDashFormat)) {
            DateUtils.isAfter(todayMonth, lastMonth, DateUtils.yearMonthDashFormat);
        }
    }

    public void updateMonthSelection() {
        // The loop below sets found when any group date falls in the same year and month as the
        // selected day in todayDate.
        if (dateList.isEmpty()) return;

        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(DateUtils.toDate(todayDate, DateUtils.dateOnlyFormat));

        boolean found = false;

        for (int i = 0; i < dateList.size(); i++) {
            Calendar itemCal = Calendar.getInstance();
            itemCal.setTime(DateUtils.toDate(dateList.get(i), DateUtils.dateOnlyFormat));
            if (targetCal.get(Calendar.YEAR) == itemCal.get(Calendar.YEAR)
                    && targetCal.get(Calendar.MONTH) == itemCal.get(Calendar.MONTH)) {
                found = true;
                break;
            }
        }

        if (!found && targetCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            targetCal.get(Calendar.MONTH);
            Calendar.getInstance().get(Calendar.MONTH);
        }
    }

    /**
     * Positions inside the visible range return the on-screen child at position minus first
     * visible. For example, with first visible 7 and 35 children, position 10 returns child 3.
     * Positions outside the range get a view built by getView with no convertView, which is not a
     * child of the grid.
     */
    public View getDayView(int dayNumber, GridView calendarGrid) {
        int firstVisiblePosition = calendarGrid.getFirstVisiblePosition();
        int lastVisiblePosition = firstVisiblePosition + calendarGrid.getChildCount() - 1;

        if (dayNumber < firstVisiblePosition || dayNumber > lastVisiblePosition) {
            return calendarGrid.getAdapter().getView(dayNumber, null, calendarGrid);
        }
        return calendarGrid.getChildAt(dayNumber - firstVisiblePosition);
    }

    /**
     * Moves the title, focus text, todayDate, adapter date and card list to todayCalendar, which
     * was captured when the fragment was constructed. The Today handler then calls shiftMonth(0)
     * and fetches.
     */
    public void resetToToday() {

        setMonthTitle(titleView, todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH));
        setFocusDateText(focusDateView, todayCalendar.getTime());

        todayDate = DateUtils.formatDate(todayCalendar.getTime(), DateUtils.dateOnlyFormat);
        // setDate takes a one-based month, like the adapter constructor, hence the +1.
        calendarAdapter.setDate(todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH) + 1,
                todayCalendar.get(Calendar.DAY_OF_MONTH));

        ArrayList<AppointmentAdapter.AppointmentItem> selectedItems = new ArrayList<>();

        if (courseCardsByDate.containsKey(todayDate)){
            selectedItems = courseCardsByDate.get(todayDate);
        }

        courseAdapter.setItems(selectedItems);
    }

    /**
     * Passed to every ErrorDialog from the fetch callbacks. onResult casts its arguments to
     * MessageDialog and TextView and hands the dialog and the TextView's two tags to
     * ActionDispatcher.
     */
    private Callback2 actionCallback = new Callback2() {
        @Override
        public void onResult(Object dismissDialog, Object actionView) {
            MessageDialog dialog = (MessageDialog)dismissDialog;
            TextView textView = (TextView)actionView;

            new ActionDispatcher(appContext,dialog, textView.getTag(R.id.tag_first), textView.getTag((R.id.tag_second)));
        }

        @Override
        public void onDone() {

        }
    };
}
