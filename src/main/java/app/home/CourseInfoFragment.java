/*
 * Shows one class schedule, picked by the "SCHEDULE_ID" argument, and runs the booking flow for
 * it. A load sends up to three asynchronous requests: the free-seat notification state, the user's
 * own bookings for the schedule, and the course detail. The detail request goes out last, and
 * showCourseDetail reads vacancyNotified and userBookings as they stand when its response arrives.
 * showCourseDetail fills the views and decides the booking button's text and enabled state, and
 * the click handler later branches on that same text. Booking fetches partners and pay ways, then
 * the user's payments, checks points, stores a checkout JSON in preferences and asks MainActivity
 * to open checkout, with static fields carrying data between these callbacks.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import app.base.HideKeyboardFragment;
import app.booking.BookingDetail;
import app.booking.BookingError;
import app.booking.BookingInfo;
import app.booking.CancelErrorResponse;
import app.booking.CourseSchedule;
import app.booking.FreeSeatResponse;
import app.booking.ScheduleInfo;
import app.config.AppConfig;
import app.config.IntHolder;
import app.filter.SearchFilter;
import app.filter.ValueCallback2;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.layout.LayoutType;
import app.login.LoginDialogFragment;
import app.login.LoginListener;
import observer.DataNotifier;
import observer.DataObserver;
import phone.PhoneCallHelper;
import app.refund.RefundDialogFragment;
import app.refund.RefundListener;
import app.response.PartnerDetailResponse;
import app.response.PaymentOptionsResponse;
import app.shortcut.StringListAdapter;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import app.util.ViewTints;
import network.ApiClient;
import ui.MessageDialog;
import ui.adapter.AppointmentListAdapter;
import ui.adapter.CourseListAdapter;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Course Info Fragment.
 */

public class CourseInfoFragment extends HideKeyboardFragment {
    /**
     * Log tag for LogHelper and Log calls, and the source name handed to every
     * ApiClient.setLogInfo and logEvent call in the request methods.
     */
    private static final String TAG = "CourseInfoFragment";

    /**
     * Pay ways for the schedule as returned by requestAvailablePayWay; getMinFreeSeat,
     * buildBookingPayload and checkBookingAndProceed read it without null checks, so they may only
     * run after that response. Being static, it is shared by every instance and outlives this
     * fragment.
     */
    public static ScheduleInfo payWayInfo;
    /**
     * Schedule being shown: read from the arguments in onAttach (stays null without arguments, ""
     * when the key is missing), replaced when a schedule is picked from the teacher picker, and
     * sent with every request and used in the "choosePayMethod" file key.
     */
    private String mScheduleId;
    /**
     * Detail last rendered by showCourseDetail or set through setCourseInfo; it is null until one
     * of them runs, yet the refund dialog, booking click, phone dial and checkout all read it.
     */
    private CourseSchedule mCourseDetail;

    private SwipeRefreshLayout refreshLayout;
    private ImageView cancelButton;
    private SimpleDraweeView courseImageView;
    private TextView courseNameView;
    private TextView openTitleView;
    private TextView openTimeView;
    private ConstraintLayout bodyLayout;
    private ImageView payIconView;
    private StringListAdapter payTagAdapter;
    private TextView storeNameView;
    private TextView classroomView;
    private TextView freeSeatView;
    private StringListAdapter courseTagAdapter;
    private AppointmentListAdapter appointmentAdapter;
    private ConstraintLayout appointmentArea;
    private ConstraintLayout appointmentTitleLayout;
    private TextView appointmentTitleView;
    private RecyclerView appointmentRecycler;
    private TextView appointmentMoreView;
    private ImageView appointmentIcon;
    private ImageView appointmentBgIcon;
    private ConstraintLayout courseDescLayout;
    private ConstraintLayout courseArrowLayout;
    private ImageView courseArrowIcon;
    /**
     * True while the course description WebView is visible; only toggleCourseDesc writes it, and
     * the arrow click reads it to choose the opposite state.
     */
    private boolean courseExpanded = false;
    private ConstraintLayout advanceDescLayout;
    private ConstraintLayout advanceArrowLayout;
    private ImageView advanceArrowIcon;
    private WebView courseDescWebView;
    private WebView advanceDescWebView;
    /**
     * True while the advance description WebView is visible; only toggleAdvanceDesc writes it, and
     * the arrow click reads it to choose the opposite state.
     */
    private boolean advanceExpanded = false;
    private TextView teacherNameView;
    private TextView scheduleDateView;
    private TextView scheduleTimeView;
    private Button bookingButton;

    /**
     * Index of the current cost unit, 0 to 14 as assigned in setCostUnit; buildBookingPayload
     * calls setCostUnit just before writing it into "pointType", and treats 4 and 11 as package
     * types with no cost text.
     */
    private int costUnitType = 0;
    /**
     * Internal name of the current cost unit, appended to the booking way name in the checkout
     * JSON; like the other cost-unit fields it keeps its old value when setCostUnit gets an
     * unlisted type.
     */
    private String costUnitName = "";
    /**
     * Localised unit label used both in cost strings ("3 " + label) and in the remaining-balance
     * text built by buildPayWayText.
     */
    private String costUnitLabel = "";
    /**
     * Output slot of buildPayWayText; because that method can return early without writing it, a
     * caller may read the description left by an earlier payment.
     */
    private String payWayDescription = "";
    /**
     * Written by getSelectedPayIds, true when any ticket it selected is new; buildBookingPayload
     * reads it straight after that call to decide whether to attach the alert dialog JSON.
     */
    private boolean needAlertDialog = false;
    /**
     * Gate for booking: isOpenTimePassed sets it from the booking start time, showCourseDetail
     * clears it when no booking times exist, and both the button state and performBooking check
     * it.
     */
    private boolean canBook = false;

    /**
     * User's bookings for this schedule; emptied in onCreateView, replaced by setUserBookings, and
     * read by showCourseDetail for the appointment list and for the "booked" button states.
     */
    public static ArrayList<BookingDetail> userBookings;
    /**
     * User's partners from requestUserPartnerList, null until a successful response;
     * buildBookingPayload copies whatever list is here into "partnerList".
     */
    public static ArrayList<PartnerDetailResponse> partnerList;
    /**
     * User's payment options from requestUserAvailablePayments; buildPayWayText, getPointsOf,
     * getSelectedPayIds and checkBookingAndProceed index into its available payment list.
     */
    public static PaymentOptionsResponse userPayments;
    /**
     * Whether the user already asked for a vacancy alert, as last reported by
     * requestFreeSeatStatus; it picks between the "get" and "cancel" notification button texts
     * when the class is full.
     */
    private boolean vacancyNotified = false;
    /**
     * Context captured in onAttach and used for resources, preferences and toasts, including
     * inside the asynchronous callbacks.
     */
    private Context appContext;

    /**
     * Main-looper handler created in onCreate; an empty message with what -1 reloads the schedule.
     * It is static, so each new instance's onCreate replaces the one earlier instances post to.
     */
    public static Handler mainHandler;
    // Shared throttle time for clicks and refresh messages
    private long lastClickTime = 0;

    /**
     * Calls FragmentCourseAll.setViewsEnabled(false), the counterpart of the true call made in
     * onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogHelper.logInfo(TAG, "[gogogo] -  CourseInfoFragment : onStop");
        FragmentCourseAll.setViewsEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.logInfo(TAG, "[gogogo] -  CourseInfoFragment : onStart");
    }

    /**
     * Registers dataObserver here and removes it in onPause, so notifier updates reach this
     * fragment only while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        DataNotifier.getInstance().addObserver(dataObserver);
        LogHelper.logInfo(TAG, "[1.5] -  CourseInfoFragment : onResume");
        FragmentCourseAll.setViewsEnabled(true);
        // When AppConfig.bookingOrderReceived has been set elsewhere, the fragment closes itself
        // one second after resuming and broadcasts ACTION_ENTRY_COURSE_INFO.
        if (AppConfig.bookingOrderReceived) {
            LogHelper.logInfo(TAG, "[1.5] -  CourseInfoFragment : close");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before leaving so that a later resume does not close the
                    // page a second time.
                    AppConfig.bookingOrderReceived = Boolean.FALSE;
                    // onBackPressed on the host activity pops this page; getActivity is read one
                    // second after resume, when the fragment is expected to be still attached.
                    getActivity().onBackPressed();
                    Intent intent = new Intent(HomeFragment.ACTION_ENTRY_COURSE_INFO);
                    getActivity().sendBroadcast(intent);
                }
            }, 1000);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        DataNotifier.getInstance().deleteObserver(dataObserver);
        LogHelper.logInfo(TAG, "[gogo] -  CourseInfoFragment : onPause");
    }

    /**
     * Casts the notifier payload to IntHolder, so every payload sent through DataNotifier to this
     * observer must be one; only the value 500 triggers a reload, routed through mainHandler and
     * its one-second throttle.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object data) {
            super.update(o, data);
            IntHolder mData = (IntHolder) data;
            Log.i(TAG, "mData---->>" + mData.getValue());
            if (mData.getValue() == 500) {
                mainHandler.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * Arguments are read at attach time, before onCreateView starts the first requests, so
     * mScheduleId is ready when those requests are built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;

        Bundle bundle = getArguments();
        if (bundle != null) {
            mScheduleId = bundle.getString("SCHEDULE_ID", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reload handler: it shares lastClickTime with clickListener, so a message arriving within
        // 1000 ms of the last accepted click or message is dropped; a tap on the booking button at
        // 0 ms followed by a reload message at 800 ms does nothing.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime > 1000L) {
                    lastClickTime = now;
                    // Only what -1 is acted on; any other message still updates lastClickTime once
                    // it passes the time check.
                    if (msg.what == -1) {
                        // With a session the three requests are staggered at 0, 500 and 1000 ms so
                        // the detail is fetched last; without one only the public detail is
                        // loaded.
                        if (!TextUtils.isEmpty(AppConfig.sessionId))  {
                            requestFreeSeatStatus();

                            // Request user courses
                            Handler userCourseHandler = new Handler();
                            userCourseHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestUserCourseDetail();
                                }
                            }, 500);

                            // Request course details
                            Handler courseDetailHandler = new Handler();
                            courseDetailHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestCourseDetail();
                                }
                            }, 1000);
                        } else {
                            requestCourseDetail();
                        }
                    }
                }
            }
        };

    }

    /**
     * Builds the page, wires every listener to clickListener, and starts the first load itself;
     * this load goes straight through without the handler's throttle and uses 800 ms rather than
     * 1000 ms for the detail request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_info, container, false /* attachToRoot */);
        LogHelper.logInfo(TAG, "[gogogo] -  CourseInfoFragment : onCreateView");
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh sends a reload message and hides the spinner at once; the requests then
        // run behind MainActivity's own loading indicator, and the throttle may drop the message.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_Reload);
                mainHandler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });

        // Set the new image tints ---------------//
        int imageTint = Color.parseColor(AppConfig.accentColor);
        cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
        ViewTints.setImageTint(cancelButton, imageTint);
        cancelButton.setOnClickListener(clickListener);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        courseImageView = (SimpleDraweeView) view.findViewById(R.id.imgview_course_picture);
        courseNameView = (TextView) view.findViewById(R.id.textView_fragment_course_info_name);
        openTitleView = (TextView) view.findViewById(R.id.textview_fragment_course_info_opentitle);
        openTimeView = (TextView) view.findViewById(R.id.textview_fragment_course_info_opentime);

        bodyLayout = (ConstraintLayout) view.findViewById(R.id.layout_body);
        payIconView = (ImageView) view.findViewById(R.id.img_pay_icon);
        // Pay tag list, filled by showCourseDetail with one tag per ticket type plus the online
        // price tag.
        payTagAdapter = new StringListAdapter(new ArrayList<String>(),
                LayoutType.HORIZONTAL_LIN_UP);
        RecyclerView payTagRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_pay_tag_list);
        payTagRecyclerView.setAdapter(payTagAdapter);
        storeNameView = (TextView) view.findViewById(R.id.textview_store_name);
        classroomView = (TextView) view.findViewById(R.id.textview_classroom);
        freeSeatView = (TextView) view.findViewById(R.id.textview_free_seat);

        // Course tags get an accent-coloured rounded pill (radius 50) with the disabled background
        // colour and the layout background colour as text; they show the minimum-start notice from
        // showCourseDetail.
        courseTagAdapter = new StringListAdapter(new ArrayList<String>(),
                LayoutType.HORIZONTAL_LIN_UP) {
            @Override
            public StateListDrawable getTagBackground(Context context) {
                return DrawableFactory.createSolidRoundSelector(50,
                        Color.parseColor(AppConfig.accentColor),
                        getContext().getResources().getColor(R.color.color_disable_background));
            }

            @Override
            public ColorStateList getTagTextColor(Context context) {
                return ColorStateList.valueOf(getContext().getResources().getColor(R.color.color_layout_background));
            }
        };

        RecyclerView courseTagRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_course_tag_list);
        courseTagRecyclerView.setAdapter(courseTagAdapter);

        // Initialize appointment detail list (Color will be set after data download)
        appointmentAdapter = new AppointmentListAdapter(new ArrayList<BookingDetail>()) {

            // One refund dialog instance is created with the adapter and reused for every item
            // clicked in it, each time with fresh booking info.
            private final RefundDialogFragment refundDialog = new RefundDialogFragment();

            // Builds the refund request for the tapped booking from the booking and from the
            // schedule texts on screen, then shows the refund dialog; the date and time texts must
            // already have been filled by showCourseDetail.
            @Override
            public void onItemClick(BookingDetail bookingDetail) {
                app.refund.BookingInfo refundInfo = new app.refund.BookingInfo(bookingDetail.getBookingId());
                refundInfo.setCourseType("GroupCourse");
                // Pay way code comes from the first entry of the booking's pay way list, or 0 when
                // that list is null.
                final int pPayWay = (bookingDetail.getPaymentMethod().getPayWayList() != null) ?
                        DateHelper.getPayWayCode(bookingDetail.getPaymentMethod().getPayWayList().get(0).getPayWay()) : 0;
                refundInfo.setPayWay(String.valueOf(pPayWay));
                refundInfo.setCourseName(mCourseDetail.getCourseName());
                // The date view holds "yyyy-MM-dd weekday", so the refund info receives the same
                // text with slashes.
                refundInfo.setScheduleDate(scheduleDateView.getText().toString().replace("-", "/"));
                refundInfo.setScheduleTime(scheduleTimeView.getText().toString());      // 09:00 - 10:00
                refundInfo.setStorePhone(mCourseDetail.getStorePhone());
                refundInfo.setBookingType(1);
                refundInfo.setBookingCount(bookingDetail.getBookingCount());
                refundInfo.setLimitText(String.valueOf(bookingDetail.getBookingCount()));

                List<BookingInfo> mBookingInfoList = new ArrayList<>();
                // Seats are split into the user's own seats and partner seats: a booking of 3 with
                // 1 partner gives 2 entries with null partner fields followed by 1 entry carrying
                // the partner's name and ids.
                int prepareCount = bookingDetail.getBookingCount();  // original booking count
                if (bookingDetail.getPartners() != null && bookingDetail.getPartners().size() > 0) {
                    int useCount = bookingDetail.getPartners().size();
                    prepareCount -= useCount;
                    refundInfo.setHasPartners(true);
                    for (int i = 0; i < prepareCount; i++) {
                        BookingInfo book = new BookingInfo();
                        book.setPartnerName(null); // Partner Name
                        book.setUserToken(AppConfig.memberName);
                        book.setPartnerId(null); // Partner PartnerId
                        book.setPartnerUserId(null); // Partner UserId
                        book.setBookingId(bookingDetail.getBookingId());
                        // Every seat entry gets its own request id from
                        // DateHelper.generateShortId.
                        book.setRequestId(DateHelper.generateShortId());
                        mBookingInfoList.add(book);
                    }
                    for (int j = 0; j < useCount; j++) {
                        BookingInfo book = new BookingInfo();
                        book.setPartnerName(bookingDetail.getPartners().get(j).getName()); // Partner Name
                        book.setUserToken(AppConfig.memberName);
                        book.setPartnerId(bookingDetail.getPartners().get(j).getPartnerId()); // Partner PartnerId
                        book.setPartnerUserId(bookingDetail.getPartners().get(j).getUserId()); // Partner UserId
                        book.setBookingId(bookingDetail.getBookingId());
                        book.setRequestId(DateHelper.generateShortId());
                        mBookingInfoList.add(book);
                    }
                } else {
                    // Without partners every seat of the booking is treated as the user's own, so
                    // a booking count of 2 yields 2 entries with null partner fields.
                    refundInfo.setHasPartners(false);
                    for (int i = 0; i < prepareCount; i++) {
                        BookingInfo book = new BookingInfo();
                        book.setPartnerName(null); // Partner Name
                        book.setUserToken(AppConfig.memberName);
                        book.setPartnerId(null); // Partner PartnerId
                        book.setPartnerUserId(null); // Partner UserId
                        book.setBookingId(bookingDetail.getBookingId());
                        book.setRequestId(DateHelper.generateShortId());
                        mBookingInfoList.add(book);
                    }
                }
                refundInfo.setBookingList(mBookingInfoList);
                refundInfo.setRefundInfo(bookingDetail.getRefundInfo());

                refundDialog.setBookingInfo(refundInfo);
                // A successful refund reloads the page through mainHandler so the appointment list
                // and seat counts change; a failed refund does nothing here.
                refundDialog.setListener(new RefundListener() {
                    @Override
                    public void onRefundSuccess() {
                        mainHandler.sendEmptyMessage(-1);
                    }
                    @Override
                    public void onRefundFailed() {
                    }
                });
                refundDialog.show(getChildFragmentManager(), "ListAdapter_CourseAppointment");
            }
        };

        // The appointment list starts empty and shows userBookings only when showCourseDetail
        // finds at least one booking.
        appointmentRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_appointment);
        appointmentRecycler.setAdapter(appointmentAdapter);

        appointmentArea = (ConstraintLayout) view.findViewById(R.id.appointment_area);
        appointmentTitleLayout = (ConstraintLayout) view.findViewById(R.id.appointment_title);
        appointmentTitleView = (TextView) view.findViewById(R.id.txt_appointment_title);
        appointmentMoreView = (TextView) view.findViewById(R.id.appointment_more);
        appointmentIcon = (ImageView) view.findViewById(R.id.img_appointment);
        appointmentBgIcon = (ImageView) view.findViewById(R.id.img_appointment_bg);

        courseDescLayout = (ConstraintLayout) view.findViewById(R.id.csCourseDesc);
        courseArrowLayout = (ConstraintLayout) view.findViewById(R.id.csCourseArrow);
        courseArrowIcon = (ImageView) view.findViewById(R.id.img_course_arrow);
        // Arrow rows go to clickListener, which flips the matching description between expanded
        // and collapsed.
        courseArrowLayout.setOnClickListener(clickListener);

        advanceDescLayout = (ConstraintLayout) view.findViewById(R.id.csAdvanceDesc);
        advanceArrowLayout = (ConstraintLayout) view.findViewById(R.id.csAdvanceArrow);
        advanceArrowIcon = (ImageView) view.findViewById(R.id.img_advance_arrow);
        advanceArrowLayout.setOnClickListener(clickListener);

        courseDescWebView = (WebView) view.findViewById(R.id.web_course_desc_content);
        advanceDescWebView = (WebView) view.findViewById(R.id.web_advance_desc_content);

        teacherNameView = (TextView) view.findViewById(R.id.textview_teacher_name);
        // Teacher name is drawn in the accent colour and is clickable; the click opens
        // MainActivity's picker filtered by teacher.
        ViewTints.setCompoundTint(teacherNameView, Color.parseColor(AppConfig.accentColor));
        teacherNameView.setTextColor(Color.parseColor(AppConfig.accentColor));
        teacherNameView.setOnClickListener(clickListener);

        scheduleDateView = (TextView) view.findViewById(R.id.textview_schedule_date);
        scheduleTimeView = (TextView) view.findViewById(R.id.textview_schedule_time);

        bookingButton = (Button) view.findViewById(R.id.btn_booking);
        bookingButton.setOnClickListener(clickListener);
        // Button text uses the disabled colour as the first argument and the content colour for
        // the other four, so the colour follows the enabled state set by showCourseDetail.
        bookingButton.setTextColor(DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));

        // Square-cornered (radius 0) background, accent colour when enabled and the disabled
        // background colour otherwise.
        StateListDrawable stateListDrawable = DrawableFactory.createSolidRoundSelector(0,
                Color.parseColor(AppConfig.accentColor),
                getContext().getResources().getColor(R.color.color_disable_background));
        ViewTints.setViewBackground(bookingButton, stateListDrawable);
        // Starts each view with an empty booking list, so a detail response that lands before the
        // bookings response shows no appointments rather than a list left by an earlier instance.
        userBookings = new ArrayList<>();

        // First load: only the detail without a session; with one, free-seat state now, bookings
        // after 500 ms and detail after 800 ms.
        if (TextUtils.isEmpty(AppConfig.sessionId)) {
            requestCourseDetail();
        } else {
            requestFreeSeatStatus();
            // Request user courses
            Handler userCourseHandler = new Handler();
            userCourseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestUserCourseDetail();
                }
            }, 500);

            // Request course details
            Handler courseDetailHandler = new Handler();
            courseDetailHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestCourseDetail();
                }
            }, 800);
        }

        return view;
    }

    // ---------------------------------------------------------//
    // Below functions : Basic function
    // ---------------------------------------------------------//
    private Callback2 resultCallback = new Callback2() {

        @Override
        public void onResult(Object arg0, Object arg1) {
            final MessageDialog messageDialog = (MessageDialog) arg0;
            TextView textView = (TextView) arg1;

            new ActionDispatcher(getContext(),
                    messageDialog, textView.getTag(R.id.tag_first),
                    textView.getTag(R.id.tag_second));
        }

        @Override
        public void onDone() {
        }
    };

    // ---------------------------------------------------------//
    // Below functions : UI-Click handle
    // ---------------------------------------------------------//
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // One login dialog for the life of this listener, reused whenever a logged-out user taps
        // the booking button.
        final LoginDialogFragment loginDialog = new LoginDialogFragment();

        // Accepts a click only if more than 1000 ms have passed since the last accepted click or
        // reload message, so double taps and taps right after a reload are ignored.
        @Override
        public void onClick(final View view) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime > 1000L) {
                lastClickTime = now;
                switch (view.getId()) {
                    case R.id.img_cancel:
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_Close);
                        getActivity().onBackPressed();
                        break;

                    // Each arrow flips its section: expanded collapses, collapsed expands.
                    case R.id.csCourseArrow:
                        if (courseExpanded) {
                            // Hide course desc
                            toggleCourseDesc(false);
                        } else {
                            // Show course desc
                            toggleCourseDesc(true);
                        }
                        break;

                    case R.id.csAdvanceArrow:
                        if (advanceExpanded) {
                            // Hide advance desc
                            toggleAdvanceDesc(false);
                        } else {
                            // Show advance desc
                            toggleAdvanceDesc(true);
                        }
                        break;

                    case R.id.textview_teacher_name:
                        // Switch to schedule list page
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_Trainer);
                        // Teacher id is read from the "pTeacherId" preference; picking a schedule
                        // in the picker replaces mScheduleId and reloads, so this fragment
                        // switches to that schedule in place.
                        String userId = PrefsUtils.getValue(getContext(), "pTeacherId", "string");
                        ((MainActivity) getActivity()).showDateTimePicker(SearchFilter.FilterType.TEACHER,
                                userId, teacherNameView.getText().toString(),
                                null, null, null, null, new ValueCallback2<CourseListAdapter.CourseSection>() {
                                    @Override
                                    public void accept(CourseListAdapter.CourseSection courseSection) {
                                        mScheduleId = courseSection.getCourse().getScheduleId();
                                        mainHandler.sendEmptyMessage(-1);
                                    }
                                });
                        break;

                    case R.id.btn_booking:
                        // The button is disabled before any work, and each later path re-enables
                        // it in its own place: after login, at the end of performBooking, in the
                        // notification dialog or in the notification request callbacks.
                        view.setEnabled(false);
                        // The course id is stored in preferences before the login check, which
                        // needs mCourseDetail to be loaded already.
                        PrefsUtils.putValue(getContext(), "pCourseID",
                                mCourseDetail.getCourseId(), "string");
                        // Login state comes from the "sessionId" preference, not
                        // AppConfig.sessionId; when missing the login dialog is shown and, on
                        // success, the page reloads and the button comes back, but the booking is
                        // not resumed, so the user taps again.
                        if (PrefsUtils.getValue(getContext(), "sessionId", "string") == null) {
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_BookBtn_Login);
                            loginDialog.setAnchorView(view);
                            loginDialog.setLoginListener(new LoginListener() {
                                @Override
                                public void onLoginResult(boolean login) {
                                    if (login) {
                                        mainHandler.sendEmptyMessage(-1);
                                        view.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            loginDialog.show(getChildFragmentManager(), "CourseInfoFragment");
                            return;
                        }
                        performBooking(view);
                        break;
                }
            }
        }

        /**
         * Runs the action that matches the booking button's current text.
         */
        private void performBooking(final View view) {
            // Outside the booking window only a toast is shown and the method returns before the
            // re-enable at its end.
            if (!canBook) {
                Toast.makeText(appContext, appContext.getResources().getString(
                        R.string.txt_time_is_not_available_to_booking), Toast.LENGTH_SHORT).show();
                return;
            }

            // The action is chosen by comparing the button text with string resources, so the text
            // set by showCourseDetail is the state; for instance the "can book" text matches none
            // of them and leads to the default booking path.
            String action = "";
            String btnStr = bookingButton.getText().toString();
            if (btnStr.equals(appContext.getResources().getString(R.string.txt_btn_course_status_cancel_vacancy_notification))) {
                action = "cancelFreeSeatNotification";
            } else if (btnStr.equals(appContext.getResources().getString(R.string.txt_btn_course_status_get_vacancy_notification))) {
                action = "FreeSeatNotificationAlertView";
            } else if (btnStr.equals(appContext.getResources().getString(R.string.txt_btn_course_status_call_booking))) {
                action = "CallAlertView";
            }

            switch (action) {
                case "cancelFreeSeatNotification":
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_CancelNotificationBtn);
                    cancelFreeSeatNotification(view);
                    return;
                case "FreeSeatNotificationAlertView":
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_NotificationBtn);
                    // Two-button dialog: the first only dismisses and gives the button back, the
                    // second dismisses and calls setFreeSeatNotification, which re-enables the
                    // button in its callbacks.
                    String title = getString(R.string.courseInfo_freeSeat_notification_title);
                    String message = getString(R.string.courseInfo_freeSeat_notification_context);
                    List<String> buttons = new ArrayList<>();
                    buttons.clear();
                    buttons.add(getString(R.string.courseInfo_freeSeat_notification_cancel));
                    buttons.add(getString(R.string.courseInfo_freeSeat_notification_ok));

                    final MessageDialog messageDialog = new MessageDialog();
                    messageDialog.showWithCancelListener(getActivity(), resultCallback, title, message, buttons);
                    // firstButton and secondButton are read after showWithCancelListener, which is
                    // when the dialog has set them up for these listeners.
                    messageDialog.firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            view.setEnabled(true);
                        }
                    });
                    messageDialog.secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            setFreeSeatNotification(view);
                        }
                    });
                    return;
                case "CallAlertView":
                    // Dials the store phone through PhoneCallHelper, then falls through to the
                    // re-enable below.
                    PhoneCallHelper.getInstance().dial(getChildFragmentManager(), mCourseDetail.getStorePhone());
                    break;
                default:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseRsv_BookBtn);
                    // Partners and pay ways are requested at the same time; the pay way chain ends
                    // in buildBookingPayload, which reads partnerList as it is at that moment, so
                    // partners appear in the payload only if their response arrived first,
                    // otherwise any earlier list or none.
                    requestUserPartnerList();
                    requestAvailablePayWay();
                    break;
            }
            // Only the call and default paths reach here; the two notification branches returned
            // above and re-enable the button elsewhere.
            view.setEnabled(true);
        }
    };

    /**
     * Renders a detail response and sets the booking button; a null detail is ignored. The
     * open-time block must run before the button block, since it sets canBook and the open title
     * text that the button block reads back.
     */
    private void showCourseDetail(final CourseSchedule detail) {
        if (detail == null) {
            return;
        }
        mCourseDetail = detail;
        // Course Image
        if (!TextUtils.isEmpty(detail.getCoursePhoto())) {
            courseImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            courseImageView.setImageURI(detail.getCoursePhoto());
        }
        // Course Name
        courseNameView.setText(detail.getCourseName());

        // Course Appointment - Card Open Time
        String cardOpenTime;
        String startBookingTime = detail.getStartBookingTime();
        String endBookingTime = detail.getEndBookingTime();
        // The check passes if either time is present; a missing time is shown as empty.
        if (!TextUtils.isEmpty(startBookingTime) || !TextUtils.isEmpty(endBookingTime)) {
            // Either side may be missing: a lone end time gives " - yyyy/MM/dd HH:mm" and a lone
            // start time gives "yyyy/MM/dd HH:mm - ".
            cardOpenTime = (TextUtils.isEmpty(startBookingTime) ? "" : startBookingTime.replace("-", "/")) + " - " + (TextUtils.isEmpty(endBookingTime) ? "" : endBookingTime.replace("-", "/"));
            openTimeView.setText(cardOpenTime);
            // compares the booking start time with the current time
            if (isOpenTimePassed(cardOpenTime)) {
                openTitleView.setText(
                        appContext.getResources().getString(R.string.txt_course_opentime));
            } else {
                openTitleView.setText(
                        appContext.getResources().getString(R.string.txt_course_opentime_not_ready));
            }
        } else {
            // With no booking times at all booking is shut, and the "can't book" title set here is
            // matched again by the button fallback below.
            canBook = false;
            openTitleView.setText(
                    appContext.getResources().getString(R.string.txt_course_opentime_cant_book));
            openTimeView.setText("");
        }

        // Course Appointment - Course Card Status 
        List<String> payTags = new ArrayList<>();
        // One tag per ticket type, built from the ticket name plus DateHelper.getPayWayLabel for
        // its value and type.
        if (detail.getTicketInfos() != null && detail.getTicketInfos().size() > 0) {
            for (int cardIdx = 0; cardIdx < detail.getTicketInfos().size(); cardIdx++) {
                String cardName = detail.getTicketInfos().get(cardIdx).getName();
                int cardValue = detail.getTicketInfos().get(cardIdx).getValue();
                String cardUnit = detail.getTicketInfos().get(cardIdx).getType();
                String tag = cardName + " " + DateHelper.getPayWayLabel(appContext, cardValue, cardUnit);
                payTags.add(tag);
            }
        }

        // Course Appointment - Online payment
        if (detail.useOnlinePayment()) {
            // The tag uses the promotional price when the server sends one and the total price
            // otherwise; the price is formatted into txt_course_payway_online.
            int originalPrice = detail.getPaymentMethod().getTotalPrice(); // Original Price
            Integer specialPrice = detail.getPaymentMethod().getPromotionalPrice(); // Special Price
            String onlineFinalPrice;
            if (specialPrice != null) {
                onlineFinalPrice = String.valueOf(specialPrice);
                LogHelper.logDebug(TAG, "線上購買 >> " + detail.getCourseName() + " : 原價 " + originalPrice + "元 | 特價 " + specialPrice + "元");
            } else {
                onlineFinalPrice = String.valueOf(originalPrice);
                LogHelper.logDebug(TAG, "線上購買 >> " + detail.getCourseName() + " : 原價 " + originalPrice + "元 | 特價 X 元");
            }
            String onlinePayTag = String.format(appContext.getString(R.string.txt_course_payway_online), Integer.valueOf(onlineFinalPrice));
            payTags.add(onlinePayTag);
        }

        // Course Appointment - Course Card Status
        if (payTags.isEmpty()) {
            payIconView.setVisibility(View.GONE);
        } else {
            payIconView.setVisibility(View.VISIBLE);
            payTagAdapter.setItems(payTags);
        }

        // Course Appointment - Store Info 
        storeNameView.setVisibility(AppConfig.isMultiStore ? View.VISIBLE : View.GONE);
        storeNameView.setText(detail.getStoreName());
        classroomView.setText(detail.getClassroomName());
        // Free seats are the smaller of the app quota left and the overall capacity left: app 10
        // max with 7 taken leaves 3, total 20 with 18 taken leaves 2, so 2 is shown; a result of
        // exactly 0 selects the full-class branches of the button below.
        int currentBooking = Math.min(detail.getAppMaxStudentAmt() - detail.getAppCurrentStudentAmt(),
                detail.getStudentAmt() - detail.getStudentCurrentAmt());
        String mFREE_SEAT_NUM = String.format(appContext.getResources().getString(R.string.txt_course_free_seat_num), currentBooking);
        freeSeatView.setText(mFREE_SEAT_NUM);

        // Course Appointment - Minimum Number to Start
        if (AppConfig.minBookingEnabled) {
            int minStartCountNumber = detail.getMinBookingAmt();
            if (detail.getStudentCurrentAmt() < minStartCountNumber) {
                List<String> minTags = new ArrayList<>();
                String tag = String.format(appContext.getResources().getString(R.string.txt_course_min_start_course_num), minStartCountNumber);
                minTags.add(tag);
                courseTagAdapter.setItems(minTags);
            }
        }

        // Course Appointment - appointment status (could multi booking)
        if (userBookings.size() > 0) {
            appointmentArea.setVisibility(View.VISIBLE);
            appointmentTitleLayout.setVisibility(View.VISIBLE);
            appointmentMoreView.setVisibility(View.VISIBLE);
            int colorInt = Color.parseColor(AppConfig.accentColor);
            int alpha90 = ColorUtils.setAlphaComponent(colorInt, 255);
            appointmentIcon.setColorFilter(alpha90);
            int alpha20 = ColorUtils.setAlphaComponent(colorInt, 51);
            appointmentBgIcon.setColorFilter(alpha20);

            appointmentTitleView.setTextColor(colorInt);
            appointmentRecycler.setVisibility(View.VISIBLE);
            appointmentAdapter.setItems(userBookings);  // show all bookings
        } else {
            appointmentArea.setVisibility(View.GONE);
            appointmentTitleLayout.setVisibility(View.GONE);
            appointmentRecycler.setVisibility(View.GONE);
            appointmentMoreView.setVisibility(View.GONE);
        }

        // Advance Description -----------------------------//
        // Course Description 
        String courseHTML = detail.getCourseDescription();
        String advanceHTML = detail.getScheduleDescription();
        
        if (TextUtils.isEmpty(courseHTML)) {
            courseDescLayout.setVisibility(View.GONE);
        } else {
            courseDescLayout.setVisibility(View.VISIBLE);
            String finalCourseHTML = wrapHtml(courseHTML);

            WebSettings webSettings = courseDescWebView.getSettings();
            courseDescWebView.setBackgroundColor(Color.TRANSPARENT);
            webSettings.setJavaScriptEnabled(true);
            // Any link the page tries to load opens in an outside app through ACTION_VIEW, and
            // returning true stops the WebView from loading it itself.
            courseDescWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            });
            courseDescWebView.loadDataWithBaseURL(null, finalCourseHTML, "text/html", "UTF-8", null);

            // Course Desc : show / hide
            if (TextUtils.isEmpty(advanceHTML)) {
                toggleCourseDesc(true);
            } else {
                toggleCourseDesc(false);
            }
        }

        // Advance Description 
        if (TextUtils.isEmpty(advanceHTML)) {
            advanceDescLayout.setVisibility(View.GONE);
        } else {
            advanceDescLayout.setVisibility(View.VISIBLE);
            String finalAdvanceHTML = wrapHtml(advanceHTML);
            WebSettings webSettings = advanceDescWebView.getSettings();
            advanceDescWebView.setBackgroundColor(Color.TRANSPARENT);
            webSettings.setJavaScriptEnabled(true);
            advanceDescWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            });
            advanceDescWebView.loadDataWithBaseURL(null, finalAdvanceHTML, "text/html", "UTF-8", null);

            // Advance Desc : show
            toggleAdvanceDesc(true);
        }

        // Course Appointment - Teacher Name
        teacherNameView.setText(detail.getTeacherName());

        // Course Appointment - Teacher Schedule
        String schDate;
        // startTime must hold a date and a time separated by a space; the date part is shown with
        // its weekday name from getWeekdayName.
        if (!TextUtils.isEmpty(detail.getStartTime().split(" ")[0])) {
            String weekDay = getWeekdayName(detail.getStartTime());
            schDate = detail.getStartTime().split(" ")[0] + " " + weekDay;
        } else {
            schDate = "";
        }
        scheduleDateView.setText(schDate);

        String schTime;
        // The time range takes the part after the space of each value, giving for example "09:00 -
        // 10:00"; both values must contain a space or the index 1 access throws.
        if (!TextUtils.isEmpty(detail.getStartTime()) && !TextUtils.isEmpty(detail.getEndTime())) {
            schTime = detail.getStartTime().split(" ")[1] + " - " +
                    detail.getEndTime().split(" ")[1];
        } else {
            schTime = "";
        }
        scheduleTimeView.setText(schTime);
        // The memo requirement and prompt are stored in AppConfig for later booking steps, not
        // kept in this fragment.
        AppConfig.customerMemoRequired = detail.isCustomerMemo();
        AppConfig.customerMemoPrompt = detail.getMemo();

        // Booking Button ---------------------------------//
        if (!TextUtils.isEmpty(detail.getScheduleStatus())) {
            String mStatus = "";
            if (detail.getScheduleStatus().equals("suspend")) {
                mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_stop);
                bookingButton.setEnabled(false);
                appointmentMoreView.setVisibility(View.GONE);
            }
            // With a session and single booking only, a positive "mCourseBookingNum" preference
            // means the user already holds a booking, so the button shows "booked" and is
            // disabled.
            if (TextUtils.isEmpty(mStatus) && AppConfig.sessionId != null &&
                    !AppConfig.canMultiBooking) {
                String courseBookingNumStr = PrefsUtils.getValue(appContext, "mCourseBookingNum", "string");
                if (!TextUtils.isEmpty(courseBookingNumStr) && Integer.valueOf(courseBookingNumStr) > 0) {
                    mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_booked);
                    bookingButton.setEnabled(false);
                    appointmentMoreView.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(mStatus)) {
                // A schedule that cannot be booked in the app and has no booking start time asks
                // the user to phone; the button stays enabled so performBooking can dial.
                boolean canAppointment = detail.canBooking();
                String start_cardtime = detail.getStartBookingTime();
                if (!canAppointment && TextUtils.isEmpty(start_cardtime)) {
                    mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_call_booking);
                    bookingButton.setEnabled(true);
                }
            }

            // Once the booking end time has passed, booking is shown as closed and the button
            // disabled.
            if (TextUtils.isEmpty(mStatus) && !TextUtils.isEmpty(detail.getEndBookingTime())) {
                String end_cardtime = detail.getEndBookingTime();
                // Turns "yyyy-MM-dd HH:mm" into "yyyy/MM/dd HH:mm:ss" for DateHelper. This is
                // skipped when the end time is empty.
                String mDate2 = end_cardtime.replace("-", "/") + ":00";
                if (DateHelper.isPastDateTime(mDate2)) {
                    mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_close_booking);
                    bookingButton.setEnabled(false);
                    appointmentMoreView.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(mStatus)) {
                // Full class only: without vacancy alerts the button reads booked or full and is
                // disabled; with them, the button offers or cancels an alert unless the user's
                // booked seats already reach the limit.
                if (currentBooking == 0) {
                    if (!AppConfig.freeSeatNotification) {
                        // Vacancy alerts are off here, so a user with a booking sees "booked" and
                        // anyone else sees "full"; both disable the button.
                        if (userBookings != null && userBookings.size() > 0) {
                            mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_booked);
                            bookingButton.setEnabled(false);
                            appointmentMoreView.setVisibility(View.GONE);
                        } else {
                            mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_full);
                            // Disable booking button.
                            bookingButton.setEnabled(false);
                            appointmentMoreView.setVisibility(View.GONE);
                        }
                    } else if (AppConfig.canMultiBooking) {
                        if (userBookings != null && userBookings.size() > 0) {
                            int userBookCount = 0;
                            for (int i = 0; i < userBookings.size(); i++) {
                                userBookCount += userBookings.get(i).getBookingCount();
                            }
                            // With permission, a user still under maxMultiBooking can ask for
                            // a vacancy alert even after booking. Counts are summed across
                            // bookings, so 2 bookings of 2 people reach a limit of 4.
                            boolean result = (userBookCount >= AppConfig.maxMultiBooking);

                            if (result) {
                                mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_booked);
                                // directly show Booked
                                bookingButton.setEnabled(false);
                                appointmentMoreView.setVisibility(View.GONE);
                            } else {
                                if (!vacancyNotified) {
                                    mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_get_vacancy_notification);
                                    bookingButton.setEnabled(true);
                                } else {
                                    // "已设置空位提醒"
                                    mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_cancel_vacancy_notification);
                                    bookingButton.setEnabled(true);
                                    appointmentMoreView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // With multi-booking but no bookings of their own, the user is offered
                            // the alert, or its cancellation once vacancyNotified is true.
                            if (!vacancyNotified) {
                                mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_get_vacancy_notification);
                                bookingButton.setEnabled(true);
                            } else {
                                mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_cancel_vacancy_notification);
                                bookingButton.setEnabled(true);
                                appointmentMoreView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Vacancy alerts on but single booking: a user who already booked sees
                        // "booked", anyone else gets the alert or its cancellation.
                        if (userBookings != null && userBookings.size() > 0) {
                            mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_booked);
                            // directly show Booked
                            bookingButton.setEnabled(false);
                            appointmentMoreView.setVisibility(View.GONE);
                        } else {
                            if (!vacancyNotified) {
                                mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_get_vacancy_notification);
                                bookingButton.setEnabled(true);
                            } else {
                                mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_cancel_vacancy_notification);
                                bookingButton.setEnabled(true);
                                appointmentMoreView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(mStatus)) {
                // Fallback for schedules not yet decided: under the "can't book" title the button
                // is disabled and mStatus stays empty, so the button text is set to an empty
                // string; otherwise canBook alone sets the enabled state under the same "can book"
                // text.
                String openTime = openTitleView.getText().toString();
                if (!TextUtils.isEmpty(openTime) && openTime.equals(
                        appContext.getResources().getString(R.string.txt_course_opentime_cant_book))) {
                    bookingButton.setEnabled(false);
                    appointmentMoreView.setVisibility(View.GONE);
                } else {
                    if (canBook) {
                        mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_can_book);
                        bookingButton.setEnabled(true);
                    } else {
                        mStatus = appContext.getResources().getString(R.string.txt_btn_course_status_can_book);
                        bookingButton.setEnabled(false);
                        appointmentMoreView.setVisibility(View.GONE);
                    }
                }
            }
            // Text set here is what performBooking compares against to pick its action.
            bookingButton.setText(mStatus);
        }
    }

    /**
     * Maps a booking way type to cost unit index, internal name and localised label; a type not
     * listed leaves all three fields as the previous call left them.
     */
    private void setCostUnit(String scheduleWay) {
        switch (scheduleWay) {
            case "onlinePoint":
                costUnitType = 0;
                costUnitName = "線上購買";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_online_cost_unit);
                break;
            case "point":
                costUnitType = 1;
                costUnitName = "點數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_point_cost_unit);
                break;
            case "count":
                costUnitType = 2;
                costUnitName = "堂數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_count_cost_unit);
                break;
            case "hour":
                costUnitType = 3;
                costUnitName = "時數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_hour_cost_unit);
                break;
            case "package":
                costUnitType = 4;
                costUnitName = "套票";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_package_cost_unit);
                break;
            case "couponPoint":
                costUnitType = 5;
                costUnitName = "優惠券-點數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_couponPoint_cost_unit);
                break;
            case "couponCount":
                costUnitType = 6;
                costUnitName = "優惠券-堂數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_couponCount_cost_unit);
                break;
            case "couponHour":
                costUnitType = 7;
                costUnitName = "優惠券-時數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_couponHour_cost_unit);
                break;
            case "privatePoint":
                costUnitType = 8;
                costUnitName = "私人課-點數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_privatePoint_cost_unit);
                break;
            case "privateCount":
                costUnitType = 9;
                costUnitName = "私人課-堂數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_privateCount_cost_unit);
                break;
            case "privateHour":
                costUnitType = 10;
                costUnitName = "私人課-時數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_privateHour_cost_unit);
                break;
            case "privatePackage":
                costUnitType = 11;
                costUnitName = "私人課-套票";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_privatePackage_cost_unit);
                break;
            case "privateCouponPoint":
                costUnitType = 12;
                costUnitName = "私人課-優惠券-點數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_privateCouponPoint_cost_unit);
                break;
            case "privateCouponCount":
                costUnitType = 13;
                costUnitName = "私人課-優惠券-堂數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_privateCouponCount_cost_unit);
                break;
            case "privateCouponHour":
                costUnitType = 14;
                costUnitName = "私人課-優惠券-時數";
                costUnitLabel = appContext.getString(R.string.text_pay_method_type_privateCouponHour_cost_unit);
                break;
        }
    }

    /**
     * Build payment point string.
     */
    private void buildPayWayText(int i) {
        // Describes payment i of userPayments into payWayDescription from its first relationship
        // info only; hour types, package types and everything else are handled apart, and early
        // returns leave payWayDescription unchanged.
        String payWayText;
        if (userPayments.getAvailablePaymentList().get(i).getType().equals("hour") ||
                userPayments.getAvailablePaymentList().get(i).getType().equals("couponHour") ||
                userPayments.getAvailablePaymentList().get(i).getType().equals("privateHour") ||
                userPayments.getAvailablePaymentList().get(i).getType().equals("privateCouponHour") ||
                userPayments.getAvailablePaymentList().get(i).getType().equals("bothSupportHour") ||
                userPayments.getAvailablePaymentList().get(i).getType().equals("bothSupportCouponHour")) {
            // Hour-based values are kept in minutes and shown in hours: 90 minutes becomes 1.5 and
            // 120 becomes 2.
            double pMinutes = getPointsOf(i);
            double pHour = pMinutes / 60.0;
            // Without relationship info there is no expiry data, so nothing is written.
            if (userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().size() <= 0) {
                return;
            }
            String payBookingTime = formatDate(userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPointEndTime());
            String payCustPointId = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getStartType();
            boolean payWayInActived = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isInactive();
            boolean payBooked = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isNewTicket();
            boolean payNotExpiryDate = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isEternalTicket();
            String hourText;
            // A whole number of hours is shown without a decimal part, so 2.0 prints as "2" while
            // 1.5 stays "1.5".
            if (pHour % 1 == 0) {
                // If it's an integer, convert to int and then to String
                int pHourInt = (int) pHour;
                hourText = String.valueOf(pHourInt);
            } else {
                // Otherwise keep as double and convert to String
                hourText = String.valueOf(pHour);
            }

            String msg1;
            // Inactive payments show only the not-yet-enabled text instead of the remaining hours.
            if (payWayInActived) {
                msg1 = "尚未啟用";
            } else {
                msg1 = "剩餘 " + hourText + " " + costUnitLabel;
            }
            boolean userEntryduration = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isEternalTicket();   // 永久有效
            // Tickets with no expiry end with the permanent-validity text and skip the start-type
            // switch.
            if (userEntryduration) {
                payWayText = msg1 + "、永久有效";
                payWayDescription = payWayText;
                return;
            }

            // Start type decides the tail: most types append the expiry date, BOOKING shows the
            // first-booking activation text while inactive, and ATTEND uses resource strings.
            switch (payCustPointId) {
                case "IMMEDIATELY":  // 立即可使用
                    payWayText = msg1 + "、" + payBookingTime + " 到期";
                    break;
                case "BOOKING":  // 顯示剩餘+使用期限
                    if (payWayInActived) {
                        payWayText = msg1 + "、首次預約啟用";
                    } else {
                        payWayText = msg1 + "、" + payBookingTime + " 到期";
                    }
                    break;
                case "ATTEND":  // 首次點名開始計算
                    // A new ATTEND ticket reads as not yet active and activated at the first
                    // attended class; otherwise the expiry date follows.
                    if (payBooked) {  // 代表第一次使用
                        payWayText = appContext.getString(R.string.text_pay_method_attend, hourText, costUnitLabel) +
                                appContext.getString(R.string.text_pay_method_unactived) +
                                appContext.getString(R.string.text_pay_method_comma_split) +
                                appContext.getString(R.string.text_pay_method_type_active_first_class_attend);
                        break;
                    } else {
                        if (payNotExpiryDate) {  // 代表永久效期
                            payWayText = appContext.getString(R.string.text_pay_method_attend, hourText, costUnitLabel) +
                                    appContext.getString(R.string.text_pay_method_type_not_expiry_date);
                        } else {
                            payWayText = appContext.getString(R.string.text_pay_method_attend, hourText, costUnitLabel) +
                                    payBookingTime + " " + appContext.getString(R.string.text_pay_method_expire);
                        }
                    }
                    break;
                case "CUSTOM":  // 授權到期日
                    payWayText = msg1 + "、" + payBookingTime + " 到期";
                    break;
                case "ADMIN_CUSTOM":  // 自訂到期
                    payWayText = msg1 + "、" + payBookingTime + " 到期";
                    break;
                default:
                    payWayText = msg1 + "、" + payBookingTime + " 到期";
                    break;
            }
            payWayDescription = payWayText;

        // Ticket
        } else if (userPayments.getAvailablePaymentList().get(i).getType().equals("package")) {
            // Package entries use the first relationship info's value as the number of classes
            // left in the current period; with no info nothing is written.
            if (userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().size() > 0) {
                double PPackageCount = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getValue();
                String PPackageCount2;
                if (PPackageCount % 1 == 0) {
                    // If it's an integer, convert to int and then to String
                    int PPackageInt = (int) PPackageCount;
                    PPackageCount2 = String.valueOf(PPackageInt);
                } else {
                    // Otherwise keep as double and convert to String
                    PPackageCount2 = String.valueOf(PPackageCount);
                }

                String pCustPointId = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getStartType();
                // Period name and period text are taken from the package limit unit D, W, M or Y;
                // any other unit gives null for both.
                String PPackageName = getPeriodName(userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPackageLimitUnit());
                String PPeriodName = getPeriodUnitText(userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPackageLimitUnit());
                String pFormattedStartDate = formatDate(userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPackagePeriodStartTime());
                String pFormattedEndDate = formatDate(userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPackagePeriodEndTime());
                boolean payWayIsNew = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isNewTicket();
                boolean payWayIsInActived = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isInactive();
                String msg1;

                // Inactive first, then unlimited, and otherwise the remaining classes for the
                // current period, as the line's own example shows.
                if (payWayIsInActived) {
                    msg1 = appContext.getString(R.string.text_pay_method_unactived);
                } else if (userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isPackageUnLimit()) {  // Unlimited
                    msg1 = appContext.getString(R.string.text_pay_method_type_unlimited_access);
                } else {
                    msg1 = "當" + PPackageName + "：剩餘 " + PPackageCount2 + " 堂";  // typeDy: 當日：剩餘 5 次， typeWy：當(本)週：剩餘 5 次
                }

                boolean payWayIsEternal = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isEternalTicket();
                // Packages with no expiry end with the permanent-validity text and skip the
                // start-type switch.
                if (payWayIsEternal) {
                    payWayText = msg1 + "、永久有效";
                    payWayDescription = payWayText;
                    return;
                }

                String dateText = formatDate(userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPointEndTime());
                // These three start types share one wording: inactive tickets say they activate on
                // entry booking, active ones give their expiry date, and unlimited packages use
                // the unlimited text in place of the per-period count.
                switch (pCustPointId) {

                    case "FOLLOW_PASSCARD":
                    case "ADMIN_CUSTOM":
                    case "IMMEDIATELY": {
                        LogHelper.logInfo(TAG, "free package msg[" + msg1 + "] isNew[" + payWayIsNew + "] isInactive[" + payWayIsInActived + "] unlimint[" + userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isPackageUnLimit() + "]");
                        boolean isUnlimited = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isPackageUnLimit();
                        if (payWayIsInActived) {
                            if (isUnlimited) {
                                payWayText = appContext.getString(R.string.text_pay_method_type_unlimited_access) + appContext.getString(R.string.text_pay_method_comma) + msg1 +
                                        appContext.getString(R.string.text_pay_method_comma_split) +
                                        appContext.getString(R.string.text_pay_method_type_active_entry_booking);
                                break;
                            } else {
                                // The follow-pass-card string gets the period text and count; for
                                // a weekly package the period text is the "this" word joined with
                                // the week word, so it reads as this week's count.
                                payWayText = appContext.getString(R.string.text_pay_method_follow_pass_card,
                                        PPeriodName,
                                        PPackageCount2) + msg1 +
                                        appContext.getString(R.string.text_pay_method_comma_split) +
                                        appContext.getString(R.string.text_pay_method_type_active_entry_booking);
                                break;
                            }
                        } else if (isUnlimited) {
                            payWayText = msg1  + appContext.getString(R.string.text_pay_method_comma) + dateText +
                                    " " + appContext.getString(R.string.text_pay_method_expire);
                            break;
                        } else {
                            payWayText = appContext.getString(R.string.text_pay_method_follow_pass_card,
                                    PPeriodName,
                                    PPackageCount2) + dateText +
                                    " " + appContext.getString(R.string.text_pay_method_expire);
                            break;
                        }
                    }

                    // CUSTOM packages show an expiry when unlimited, only the end date for daily
                    // packages, and a start-to-end range for other periods.
                    case "CUSTOM":
                        if (userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isPackageUnLimit()) {
                            payWayText = msg1 + "、" + dateText + " 到期";
                            break;
                        } else if (userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPackageLimitUnit().equals("D")) {
                            payWayText = msg1 + "、期間 " + pFormattedEndDate;
                            break;
                        } else {
                            payWayText = msg1 + "、期間 " + pFormattedStartDate + " - " + pFormattedEndDate;
                            break;
                        }

                    // ATTEND packages branch on isNewTicket rather than isInactive, giving the
                    // activation wording to tickets not yet used.
                    case "ATTEND": {
                        LogHelper.logInfo(TAG, "free package ATTENDmsg[" + msg1 + "] isNew[" + payWayIsNew + "] isInactive[" + payWayIsInActived + "] unlimint[" + userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isPackageUnLimit() + "]");
                        boolean isUnlimited = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isPackageUnLimit();
                        if (payWayIsNew) {
                            if (isUnlimited) {
                                payWayText = appContext.getString(R.string.text_pay_method_type_unlimited_access) + appContext.getString(R.string.text_pay_method_comma) + msg1 +
                                        appContext.getString(R.string.text_pay_method_comma_split) +
                                        appContext.getString(R.string.text_pay_method_type_active_entry_booking);
                                break;
                            } else {
                                payWayText = appContext.getString(R.string.text_pay_method_follow_pass_card,
                                        PPeriodName,
                                        PPackageCount2) + msg1 +
                                        appContext.getString(R.string.text_pay_method_comma_split) +
                                        appContext.getString(R.string.text_pay_method_type_active_entry_booking);
                                break;
                            }
                        } else if (isUnlimited) {
                            payWayText = appContext.getString(R.string.text_pay_method_type_unlimited_access) + appContext.getString(R.string.text_pay_method_comma) + dateText +
                                    " " + appContext.getString(R.string.text_pay_method_expire);
                            break;
                        } else {
                            payWayText = appContext.getString(R.string.text_pay_method_follow_pass_card,
                                    PPeriodName,
                                    PPackageCount2) + dateText +
                                    " " + appContext.getString(R.string.text_pay_method_expire);
                            break;
                        }
                    }

                    // BOOKING packages follow the CUSTOM layout but show the first-booking
                    // activation text while inactive.
                    case "BOOKING":
                        if (payWayIsInActived) {
                            payWayText = msg1 + "、首次預約啟用";
                        } else if (userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isPackageUnLimit()) {
                            payWayText = msg1 + "、" + dateText + " 到期";
                        } else if (userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPackageLimitUnit().equals("D")) {
                            payWayText = msg1 + "、期間 " + pFormattedEndDate;
                        } else {
                            payWayText = msg1 + "、期間 " + pFormattedStartDate + " - " + pFormattedEndDate;
                        }
                        break;
                    // Unknown start types return without touching payWayDescription.
                    default:
                        return;
                }
                payWayDescription = payWayText;
            }
        } else {
            // Count and point payments show the payment's raw value with the cost unit label, such
            // as 3 followed by the label.
            String pCount = String.valueOf(userPayments.getAvailablePaymentList().get(i).getValue());
            if (userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().size() <= 0) {
                return;
            }
            boolean payWayIsNew = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isNewTicket();
            String pCustPointId = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getStartType();
            String msg1;  // "剩餘 ３ 堂"

            // Check if payment option is not activated
            boolean payWayIsInActived = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isInactive();
            if (payWayIsInActived) {
                msg1 = "尚未啟用";
            } else {
                msg1 = "剩餘 " + pCount + " " + costUnitLabel;
            }

            // Check if payment option is eternal
            boolean packageEternal = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isEternalTicket();
            // Eternal count tickets skip expiry dates; for ATTEND, new tickets get the activation
            // wording and others the no-expiry wording.
            if (packageEternal) {
                if (pCustPointId.equals("ATTEND")) {
                    if (payWayIsNew) {
                        payWayText = appContext.getString(R.string.text_pay_method_attend, pCount, costUnitLabel) +
                                appContext.getString(R.string.text_pay_method_unactived) +
                                appContext.getString(R.string.text_pay_method_comma_split) +
                                appContext.getString(R.string.text_pay_method_type_active_first_class_attend);
                    } else {
                        payWayText = appContext.getString(R.string.text_pay_method_attend, pCount, costUnitLabel) +
                                appContext.getString(R.string.text_pay_method_type_not_expiry_date);
                    }
                } else {
                    payWayText = msg1 + "、永久有效";
                }
                payWayDescription = payWayText;
                return;
            }

            String dateText = formatDate(userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).getPointEndTime());
            boolean payNotExpiryDate = userPayments.getAvailablePaymentList().get(i).getPointRelationshipInfos().get(0).isEternalTicket();
            // Remaining start types: BOOKING shows first-booking activation while inactive, ATTEND
            // uses the attend resource strings, and all others append the expiry date.
            switch (pCustPointId) {
                case "BOOKING": // 顯示剩餘+使用期限
                    if (payWayIsInActived) {
                        payWayText = msg1 + "、首次預約啟用";
                    } else {
                        payWayText = msg1 + "、" + dateText + " 到期";
                    }
                    break;
                case "ATTEND": // 首次點名開始計算
                    if (payWayIsNew) {
                        payWayText = appContext.getString(R.string.text_pay_method_attend, pCount, costUnitLabel) +
                                appContext.getString(R.string.text_pay_method_unactived) +
                                appContext.getString(R.string.text_pay_method_comma_split) +
                                appContext.getString(R.string.text_pay_method_type_active_first_class_attend);
                    } else if (payNotExpiryDate) {
                        payWayText = appContext.getString(R.string.text_pay_method_attend, pCount, costUnitLabel) +
                                appContext.getString(R.string.text_pay_method_type_not_expiry_date);
                    } else {
                        payWayText = appContext.getString(R.string.text_pay_method_attend, pCount, costUnitLabel) +
                                dateText + " " + appContext.getString(R.string.text_pay_method_expire);
                    }
                    break;
                default: // 立即可使用、授權到期日、自訂到期
                    payWayText = msg1 + "、" + dateText + " 到期";
                    break;
            }
            payWayDescription = payWayText;
        }
    }

    /**
     * Keeps the date part of "yyyy-MM-dd HH:mm:ss" and swaps dashes for slashes, giving
     * "yyyy/MM/dd"; null or empty input gives "".
     */
    private String formatDate(String dateTimeStr) {
        if (!TextUtils.isEmpty(dateTimeStr)) {
            return dateTimeStr.split(" ")[0].replace("-", "/");
        }
        return "";
    }

    /**
     * Builds the period text for package limits: day alone, or "this" plus week, month or year;
     * other units give null, and a null unit throws NullPointerException at the switch on a
     * String.
     */
    private String getPeriodUnitText(String period) {
        switch (period) {
            case "D":
                return appContext.getString(R.string.text_pay_method_period_day);
            case "W":
                return appContext.getString(R.string.text_pay_method_period_this) +
                        appContext.getString(R.string.text_pay_method_period_week);
            case "M":
                return appContext.getString(R.string.text_pay_method_period_this) +
                        appContext.getString(R.string.text_pay_method_period_month);
            case "Y":
                return appContext.getString(R.string.text_pay_method_period_this) +
                        appContext.getString(R.string.text_pay_method_period_year);
        }
        return null;
    }

    /**
     * Bare period word, without "this", used in the remaining-classes text; other units give null
     * and a null unit throws at the switch.
     */
    private String getPeriodName(String period) {
        switch (period) {
            case "D": // 日
                return appContext.getString(R.string.text_pay_method_period_day_whithout_when);
            case "W": // 週
                return appContext.getString(R.string.text_pay_method_period_week);
            case "M": // 月
                return appContext.getString(R.string.text_pay_method_period_month);
            case "Y": // 年
                return appContext.getString(R.string.text_pay_method_period_year);
        }
        return null;
    }

    /**
     * Raw value of payment i; hour-type values are minutes, which is why buildPayWayText divides
     * by 60.
     */
    private int getPointsOf(int i) {
        return userPayments.getAvailablePaymentList().get(i).getValue();
    }

    /**
     * Seats still open to this user: the smaller of the app quota left and the schedule capacity
     * left, the same rule showCourseDetail uses with the detail's own fields.
     */
    private int getMinFreeSeat() {
        return Math.min(payWayInfo.getAppMaxBooking() - payWayInfo.getAppCurrentBooking(),
                payWayInfo.getScheduleMaxBooking() - payWayInfo.getScheduleCurrentBooking());
    }

    /**
     * Builds the checkout JSON and stores it under "recAvailablePayment". It needs payWayInfo and
     * userPayments to be set already, since it reads both without null checks; a partnerList not
     * yet set gives no partners. A JSONException drops the whole payload silently and leaves the stored value
     * unchanged.
     */
    private void buildBookingPayload() {
        try {
            // container JSON -> "recAvailablePayment" json
            int minFreeSeat = getMinFreeSeat();
            JSONObject json = new JSONObject();
            json.put("maxBooking", userPayments.getUserMaxMultiBooking());
            json.put("appFreeSeat", minFreeSeat);   // min(Free Seat, Remaining Spots)
            json.put("exceedBookingMessage", "此欄位沒使用");
            // canMultiBooking is written as true regardless of AppConfig.canMultiBooking.
            json.put("canMultiBooking", true);
            json.put("canPayMax", minFreeSeat);    // derived from appFreeSeat
            json.put("minBooking", minFreeSeat);
            json.put("minBookingNotice", "此欄位沒使用");

            // Add partner list to JSON
            JSONArray partners = new JSONArray();
            // The null check sits in the loop condition, so a null partnerList gives an empty
            // array rather than an exception.
            for (int p=0; partnerList != null && p<partnerList.size(); p++) {
                // Retrieve details
                String pname = partnerList.get(p).getName();
                String pUserID = partnerList.get(p).getUserId();
                String pPartnerID = partnerList.get(p).getPartnerId();

                // Create a JSON object for the partner
                JSONObject partnerJson = new JSONObject();
                partnerJson.put("name", pname);
                partnerJson.put("partnerId", pPartnerID);
                partnerJson.put("partnerIdOnly", pPartnerID);
                partnerJson.put("userID", pUserID);

                // Add the partner JSON object to the array
                partners.put(p, partnerJson);
            }
            json.put("partnerList", partners);

            // Add booking way list
            JSONArray bookingWayJSON = new JSONArray();

            // Calculate max booking count
            int availableAppSpots = payWayInfo.getAppMaxBooking() - payWayInfo.getAppCurrentBooking();
            int availableScheduleSpots = payWayInfo.getScheduleMaxBooking() - payWayInfo.getScheduleCurrentBooking();
            int maxBookingCount = Math.min(availableAppSpots, availableScheduleSpots);

            // Loop index idx manages booking count (bookingCount and pointList)
            int idx = 0;
            // With 3 seats left, entries for bookingCount 1, 2 and 3 are built, each with its own
            // list of usable payments.
            while (idx < maxBookingCount) {  // For different booking count (by number of partners)
                JSONObject bookingCount2JSON = new JSONObject();
                int bookingCountUnit = idx + 1;
                bookingCount2JSON.put("bookingCount", bookingCountUnit);
                JSONArray pointList = new JSONArray();

                bookingCount2JSON.put("pointList", pointList);  // empty
                JSONArray customPointListJSON = new JSONArray();

                // Loop j manages selection filter (threshold/points)
                int j = 0;
                // Each user payment with a custPointId is matched to the first schedule booking
                // way carrying the same id; it is listed only when the user's balance covers the
                // per-person cost times the headcount.
                while (j < userPayments.getAvailablePaymentList().size()) {  // 確認使用點數為哪一點而用的 for 迴圈

                    // Determine which card to use based on filter's custPointId
                    String custPointId = userPayments.getAvailablePaymentList().get(j).getCustPointId();
                    if (!TextUtils.isEmpty(custPointId)) {
                        for (int k = 0; k < payWayInfo.getScheduleBookingWays().size(); k++) {  // 有此點數的判斷 for 迴圈
                            //找到有此custPointId的point
                            if (custPointId.equals(payWayInfo.getScheduleBookingWays().get(k).getCustPointId())) {
                                int pointsForOnce = payWayInfo.getScheduleBookingWays().get(k).getValue();

                                // Retrieve the user's custom point count by corresponding point type
                                int userPayCount = getPointsOf(j);
                                // [循環1-2] 判斷自訂義點數夠本次購買的點數時才進行計算
                                if (userPayCount >= pointsForOnce * bookingCountUnit) {
                                    // setCostUnit must run before the cost fields below are read,
                                    // since they come from whichever booking way was matched last.
                                    setCostUnit(payWayInfo.getScheduleBookingWays().get(k).getType());
                                    // Calculate final booking point cost
                                    double pointCost = (double) payWayInfo.getScheduleBookingWays().get(k).getValue();
                                    // Hour-type costs are stored in minutes and shown in hours: 90
                                    // minutes for 2 people gives 3.0, printed as "3", and 45
                                    // minutes for 1 gives "0.75".
                                    if (payWayInfo.getScheduleBookingWays().get(k).getType().equals("hour")
                                            || payWayInfo.getScheduleBookingWays().get(k).getType().equals("couponHour")
                                            || payWayInfo.getScheduleBookingWays().get(k).getType().equals("privateHour")
                                            || payWayInfo.getScheduleBookingWays().get(k).getType().equals("privateCouponHour")
                                            || payWayInfo.getScheduleBookingWays().get(k).getType().equals("bothSupportHour")
                                            || payWayInfo.getScheduleBookingWays().get(k).getType().equals("bothSupportCouponHour")) // This is minutes
                                    {
                                        pointCost = pointCost / 60.0;  // minutes to hours
                                    }

                                    double totalPointCost = pointCost * (double) bookingCountUnit;
                                    int totalPointCost2;
                                    String totalPointCost3;
                                    if (totalPointCost % 1 == 0) {
                                        // If it's an integer, convert to int and then to String
                                        totalPointCost2 = (int) totalPointCost;
                                        totalPointCost3 = String.valueOf(totalPointCost2);
                                    } else {
                                        // Otherwise keep as double and convert to String
                                        totalPointCost3 = String.valueOf(totalPointCost);
                                    }

                                    JSONObject customPointJSON = new JSONObject();
                                    customPointJSON.put("pointType", costUnitType);
                                    customPointJSON.put("custPointId", payWayInfo.getScheduleBookingWays().get(k).getCustPointId());
                                    customPointJSON.put("pointName", payWayInfo.getScheduleBookingWays().get(k).getName() + " " + costUnitName);
                                    // Package types (index 4 and 11) get an empty cost text; the
                                    // others show the total with the unit label.
                                    customPointJSON.put("pointCost", costUnitType == 4 || costUnitType == 11 ? "" : totalPointCost3 + " " + costUnitLabel);  // 如果是套票不用出現單位
                                    customPointJSON.put("pointCostOnly", totalPointCost3);

                                    // Description of payment j; when buildPayWayText returns early
                                    // the previous payment's description is written here again.
                                    buildPayWayText(j);
                                    customPointJSON.put("description", payWayDescription);  // I.e. "剩餘３次，到２０２２／１２／３１ 到期"

                                    customPointJSON.put("descriptionAll", "此欄位沒使用");
                                    customPointJSON.put("descriptionFirstButTotal", payWayDescription);

                                    customPointJSON.put("hasEnoughPoint", true);

                                    // Ticket ids needed to cover per-person cost times headcount,
                                    // in raw units (minutes for hour types); this call also sets
                                    // needAlertDialog for the check below.
                                    List<String> custPointIdList = getSelectedPayIds(pointsForOnce * bookingCountUnit, j);
                                    JSONArray payIdarr = new JSONArray();
                                    for (int a = 0; a < custPointIdList.size(); a++) {
                                        payIdarr.put(custPointIdList.get(a));
                                    }
                                    customPointJSON.put("availablePointIds", payIdarr);     // 新的custom point id 格式 多堂 -> 單獨的使用紀錄用json array 儲存

                                    // for alertDialog
                                    JSONObject alertDialogJson = new JSONObject();
                                    // Fixed dialog definition, attached only when one of the
                                    // selected tickets is new, so checkout can ask before using
                                    // it.
                                    String alertDialogJsonString = "{\"errorCode\":-10077,\"message\":{\"buttons\":[{\"androidAction\":\"V\",\"title\":\"取消\"},{\"action\":\"API\",\"androidAction\":\"V\",\"targetView\":\"addBooking\",\"title\":\"確定\"}],\"content\":\"\",\"title\":\"將啟用新票券完成預約\",\"type\":1}}";
                                    alertDialogJson = new JSONObject(alertDialogJsonString);
                                    if (needAlertDialog) {
                                        customPointJSON.put("alertDialog", alertDialogJson);
                                    }
                                    // Putting at the current length appends the entry to the end
                                    // of the array.
                                    customPointListJSON.put(customPointListJSON.length(), customPointJSON);
                                }

                                // Find pointValue and point length then break
                                break;
                            }
                        }
                    }
                    j++;
                }

                // online payment
                if (payWayInfo.getOnlinePaymentInfo() != null) {
                    // The promotional price, when there is one, as the page shows it.
                    int onlinePointCost = payWayInfo.getOnlinePaymentInfo().getPromotionalPrice();
                    // Without a promotional price the list price is used: a price of 300 for 2
                    // people gives "600 元".
                    if (onlinePointCost == 0) onlinePointCost = payWayInfo.getOnlinePaymentInfo().getPrice();
                    JSONObject customPointJSON = new JSONObject();
                    customPointJSON.put("pointType", 0);
                    customPointJSON.put("custPointId", "");
                    customPointJSON.put("pointName", "線上購買");
                    customPointJSON.put("pointCost", String.format("%d 元", onlinePointCost * bookingCountUnit));
                    customPointJSON.put("pointCostOnly", onlinePointCost * bookingCountUnit);
                    customPointJSON.put("description", "線上購買預約課程");
                    customPointJSON.put("descriptionAll", "此欄位沒使用");
                    customPointJSON.put("descriptionFirstButTotal", "線上購買預約課程");
                    // Android's JSONObject.put with a null value removes the key, so the online
                    // entry carries no alertDialog or availablePointIds key at all.
                    customPointJSON.put("alertDialog", null);
                    customPointJSON.put("hasEnoughPoint", true);
                    customPointJSON.put("availablePointIds", null);
                    customPointListJSON.put(customPointListJSON.length(), customPointJSON);
                }
                // Add pay way details into booking way list at idx
                bookingCount2JSON.put("customPointList", customPointListJSON);    // 所有custom point -> bookingWays
                bookingWayJSON.put(idx, bookingCount2JSON);
                idx++;
            }
            json.put("bookingCountToPointList", bookingWayJSON);
            // The finished payload is stored as a string under "recAvailablePayment" just before
            // checkBookingAndProceed opens checkout.
            PrefsUtils.putValue(appContext,
                    "recAvailablePayment", json.toString(), "string");
        } catch (JSONException ignored) {
        }
    }

    /**
     * Walks payment k's relationship infos in order, taking point ids until the summed value
     * reaches mCountforPay; needing 4 with values 3, 3, 3 takes the first two ids (3, then 6). Any
     * taken ticket marked new sets needAlertDialog.
     */
    private List<String> getSelectedPayIds(double mCountforPay, int k) {
        List<String> custPointIdList = new ArrayList<>();
        double deductCount = 0;
        needAlertDialog = false;
        for (int k2 = 0; k2 < userPayments.getAvailablePaymentList().get(k).getPointRelationshipInfos().size(); k2++) {  // 找需要支付的custPoint的次數是否用完了
            if (deductCount >= mCountforPay) {  // 已扣除足夠次數時停止
                break;
            }

            deductCount += userPayments.getAvailablePaymentList().get(k).getPointRelationshipInfos().get(k2).getValue();
            if (userPayments.getAvailablePaymentList().get(k).getPointRelationshipInfos().get(k2).isNewTicket()) {
                needAlertDialog = true;
            }
            custPointIdList.add(userPayments.getAvailablePaymentList().get(k).getPointRelationshipInfos().get(k2).getPointId());
        }
        return custPointIdList;
    }

    // ---------------------------------------------------------//
    // Below functions : Booking and buying module
    // ---------------------------------------------------------//
    public static long parseDateTime(String dateTime) {
        long timestamp = 0L;
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFmt.parse(dateTime);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Takes the "start - end" text built in showCourseDetail, turns "yyyy/MM/dd HH:mm" back into
     * "yyyy-MM-dd HH:mm:ss", and sets canBook when the current time has reached the start.
     */
    private boolean isOpenTimePassed(String openTime) {
        canBook = false;
        long curTimestamp = System.currentTimeMillis();
        long compareTimestamp = parseDateTime(openTime.split(" - ")[0].replace("/", "-") + ":00");
        if (curTimestamp >= compareTimestamp) {
            canBook = true;
        }
        return canBook;
    }

    /**
     * Returns Weekday data.
     *
     * @param stringDate: date string starting with yyyy-MM-dd
     * @return String: Weekday name
     */

    private String getWeekdayName(String stringDate) {
        String strWeekDay = "";
        try {
            // DateFormat.parse reads from the start of the string and ignores what follows, so a
            // full "yyyy-MM-dd HH:mm" value parses to its date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = simpleDateFormat.parse(stringDate);
            String mLanguage = Locale.getDefault().getLanguage();
            SimpleDateFormat simpleDateFormat2 = null;
            if (!TextUtils.isEmpty(mLanguage)) {
                // Chinese-language devices get weekday names from Locale.TAIWAN and the rest from
                // Locale.US; a date that does not parse gives "".
                if (mLanguage.equals("zh") || mLanguage.equals("zh-TW")) {
                    simpleDateFormat2 = new SimpleDateFormat("EEEE", Locale.TAIWAN);
                } else {
                    simpleDateFormat2 = new SimpleDateFormat("EEEE", Locale.US);
                }
            }
            strWeekDay = simpleDateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strWeekDay;
    }

    /**
     * Fills the configured HTML template with the title color, accent color and content.
     */
    private String wrapHtml(String webviewText) {
        String colorValue = AppConfig.accentColor;
        // Keeps the last six hex digits of the accent colour, dropping any alpha: "#FF112233"
        // becomes "#112233".
        String colorCode = "#" + colorValue.substring(colorValue.length() - 6);
        String MIDDLE_TITLE_FRONT_COLOR = "#000000";
        // The template receives three arguments in order: the black title colour, the accent
        // colour and the description HTML.
        return String.format(AppConfig.scheduleHtmlTemplate, MIDDLE_TITLE_FRONT_COLOR, colorCode, webviewText);
    }

    /**
     * Sets the expanded flag and arrow icon and shows or hides only the WebView; the surrounding
     * layout's visibility is left to showCourseDetail.
     */
    private void toggleCourseDesc(boolean show) {
        if (show) {
            // Show course desc
            courseExpanded = true;
            courseArrowIcon.setBackground(appContext.getDrawable(R.drawable.ic_playerarrow_up));
            courseDescWebView.setVisibility(View.VISIBLE);
        } else {
            // Hide course desc
            courseExpanded = false;
            courseArrowIcon.setBackground(appContext.getDrawable(R.drawable.ic_playerarrow_down));
            courseDescWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as toggleCourseDesc, for the schedule description section.
     */
    private void toggleAdvanceDesc(boolean show) {
        if (show) {
            // Show advance desc
            advanceExpanded = true;
            advanceArrowIcon.setBackground(appContext.getDrawable(R.drawable.ic_playerarrow_up));
            advanceDescWebView.setVisibility(View.VISIBLE);
        } else {
            // Hide advance desc
            advanceExpanded = false;
            advanceArrowIcon.setBackground(appContext.getDrawable(R.drawable.ic_playerarrow_down));
            advanceDescWebView.setVisibility(View.GONE);
        }
    }


    /**
     * Locks the cancel and booking buttons and shows loading while the detail loads;
     * showCourseDetail then decides the booking button. After HTTP errors the booking button stays
     * disabled, while a network failure re-enables both buttons.
     */
    private void requestCourseDetail() {
        cancelButton.setEnabled(false);
        bookingButton.setEnabled(false);
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "GetCourseDetailInfo");
        Call<CourseSchedule> call = cmd.getCourseDetailInfo(AppConfig.brandId, mScheduleId, null);
        call.enqueue(new retrofit2.Callback<CourseSchedule>() {
            @Override
            public void onResponse(Call<CourseSchedule> call,
                                   retrofit2.Response<CourseSchedule> response) {
                String errorMessage = "";
                // Successful responses are logged with the body serialised by Gson before
                // rendering; a successful call with an error body is only logged.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "GetCourseDetailInfo",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo(TAG, errorMessage);
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                errorMessage = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "GetCourseDetailInfo",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);

                        showCourseDetail(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "GetCourseDetailInfo",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                    // For 400, 401 and 403 the error body is handed to ErrorDialog for display;
                    // other codes get the generic dialog.
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST ||
                            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        new ErrorDialog(getContext(), resultCallback, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                    }
                }
                cancelButton.setEnabled(true);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<CourseSchedule> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "GetCourseDetailInfo",
                        "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), resultCallback, false, false, null, 0);

                cancelButton.setEnabled(true);
                bookingButton.setEnabled(true);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Fetches the user's bookings for this schedule and only stores them; they reach the screen
     * when the next detail response runs showCourseDetail.
     */
    private void requestUserCourseDetail() {
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "GetCourseDetailInfo_userInfo");
        Call<ArrayList<BookingDetail>> call = cmd.getCourseDetailInfo_userInfo(AppConfig.brandId,
                AppConfig.userId, mScheduleId);
        call.enqueue(new retrofit2.Callback<ArrayList<BookingDetail>>() {
            @Override
            public void onResponse(Call<ArrayList<BookingDetail>> call,
                                   retrofit2.Response<ArrayList<BookingDetail>> response) {
                String errorMessage = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "GetCourseDetailInfo_userInfo",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo(TAG, errorMessage);
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                errorMessage = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "GetCourseDetailInfo_userInfo",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);

                        // Store user booking detail
                        setUserBookings(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "GetCourseDetailInfo_userInfo",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST ||
                            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        new ErrorDialog(getContext(), resultCallback, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                    }
                }
                cancelButton.setEnabled(true);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BookingDetail>> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "GetCourseDetailInfo_userInfo",
                        "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), resultCallback, false, false, null, 0);

                cancelButton.setEnabled(true);
                bookingButton.setEnabled(true);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * A null body leaves an empty list, so showCourseDetail can call size() on userBookings; a
     * non-null list is used as it is.
     */
    private void setUserBookings(ArrayList<BookingDetail> bookingDetailList) {
        userBookings = new ArrayList<>();
        if (bookingDetailList != null) {
            userBookings = bookingDetailList;
        }
    }

    /**
     * Fetches whether a vacancy alert is set and stores it in vacancyNotified for the next render;
     * unlike the other loads it does not show the loading indicator, though its failure path hides
     * it.
     */
    private void requestFreeSeatStatus() {
        ApiClient.initRetrofit();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "GetFreeSeatStatus");
        Call<FreeSeatResponse> call = cmd.getFreeSeatStatus(AppConfig.brandId,
                mScheduleId, AppConfig.userId);
        call.enqueue(new retrofit2.Callback<FreeSeatResponse>() {
            @Override
            public void onResponse(Call<FreeSeatResponse> call,
                                   retrofit2.Response<FreeSeatResponse> response) {
                String errorMessage = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "GetFreeSeatStatus",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo(TAG, errorMessage);
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                errorMessage = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "GetFreeSeatStatus",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);

                        // Store free seat notification state
                        vacancyNotified = response.body().getHasFreeSeatNotification();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "GetFreeSeatStatus",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST ||
                            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        new ErrorDialog(getContext(), resultCallback, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<FreeSeatResponse> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "GetFreeSeatStatus",
                        "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                cancelButton.setEnabled(true);
                bookingButton.setEnabled(true);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * First step of booking: stores the schedule's pay ways in payWayInfo and then calls
     * requestUserAvailablePayments, which hides the loading indicator started here; error paths
     * hide it themselves.
     */
    private void requestAvailablePayWay() {
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "GetCourseAvailablePayWay");
        Call<ScheduleInfo> call = cmd.getCourseAvailablePayWay(AppConfig.brandId, mScheduleId);
        call.enqueue(new retrofit2.Callback<ScheduleInfo>() {
            @Override
            public void onResponse(Call<ScheduleInfo> call, retrofit2.Response<ScheduleInfo> response) {
                String errorMessage = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "GetCourseAvailablePayWay",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo(TAG, errorMessage);
                        if ((MainActivity) getActivity() != null) {
                            ((MainActivity) getActivity()).hideLoading();
                        }
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                errorMessage = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "GetCourseAvailablePayWay",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);

                        //store to share preference
                        PrefsUtil.writeFile(getContext(), "choosePayMethod" + mScheduleId,
                                new Gson().toJson(response.body()));
                        payWayInfo = response.body();
                        requestUserAvailablePayments();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "GetCourseAvailablePayWay",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST ||
                            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        new ErrorDialog(getContext(), resultCallback, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                    }
                    if ((MainActivity) getActivity() != null) {
                        ((MainActivity) getActivity()).hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(Call<ScheduleInfo> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "GetCourseAvailablePayWay",
                        "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Second step of booking: stores the user's payments and moves on to checkBookingAndProceed;
     * the trailing 1 is passed to the API as given.
     */
    private void requestUserAvailablePayments() {
        ApiClient.initRetrofit();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "GetUserAvailablePayments");
        Call<PaymentOptionsResponse> call = cmd.getUserAvailablePayments(AppConfig.brandId, mScheduleId, AppConfig.userId, 1);
        call.enqueue(new retrofit2.Callback<PaymentOptionsResponse>() {
            @Override
            public void onResponse(Call<PaymentOptionsResponse> call, retrofit2.Response<PaymentOptionsResponse> response) {
                String errorMessage = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "GetUserAvailablePayments",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo(TAG, errorMessage);
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                errorMessage = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "GetUserAvailablePayments",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);

                        //store to share preference
                        PrefsUtil.writeFile(getContext(), "choosePayMethod" + mScheduleId,
                                new Gson().toJson(response.body()));
                        userPayments = response.body();
                        // At this point errorMessage holds the Gson form of the body, so the raw
                        // payment list is what gets saved under this key.
                        PrefsUtils.putValue(appContext, "recUserAvailablePaymentsResponse",
                                errorMessage, "string");
                        checkBookingAndProceed();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "GetUserAvailablePayments",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST ||
                            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        new ErrorDialog(getContext(), resultCallback, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                    }
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<PaymentOptionsResponse> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "GetUserAvailablePayments",
                        "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Loads the user's partners into partnerList for buildBookingPayload; a successful empty body
     * gives an empty list, and this request runs alongside the pay way chain.
     */
    private void requestUserPartnerList() {
        ApiClient.initRetrofit();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "GetUserPartnerList");
        Call<ArrayList<PartnerDetailResponse>> call = cmd.getUserPartnerList(AppConfig.brandId,
                AppConfig.userId);
        call.enqueue(new retrofit2.Callback<ArrayList<PartnerDetailResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PartnerDetailResponse>> call,
                                   retrofit2.Response<ArrayList<PartnerDetailResponse>> response) {
                String errorMessage = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "GetUserPartnerList",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo(TAG, errorMessage);
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                partnerList = response.body();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            partnerList = new ArrayList<>();
                        }
                        ApiClient.logEvent(TAG, "Response", "GetUserPartnerList",
                                response.raw().request().url().toString(), String.valueOf(response.code()), "");

                        // store to share preference
                        PrefsUtil.writeFile(getContext(), "choosePayMethod" + mScheduleId,
                                new Gson().toJson(response.body()));
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "GetUserPartnerList",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST ||
                            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        new ErrorDialog(getContext(), resultCallback, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(getContext(), resultCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PartnerDetailResponse>> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "GetUserPartnerList",
                        "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), resultCallback, false, false, null, 0);

                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Final check before checkout: needs both payWayInfo and userPayments. A payment counts as
     * usable when its balance covers the one-person cost of its matching booking way; 1 point left
     * against a cost of 2 is not enough.
     */
    private void checkBookingAndProceed() {
        // needCheck stays true when no payment has enough points for one booking
        boolean needCheck = true;
        for (int k = 0; k < userPayments.getAvailablePaymentList().size(); k++) {
            String custPointId = userPayments.getAvailablePaymentList().get(k).getCustPointId();
            if (!TextUtils.isEmpty(custPointId)) {
                int minimalValue = 0;
                for (int m = 0; m < payWayInfo.getScheduleBookingWays().size(); m++) {
                    if (custPointId.equals(payWayInfo.getScheduleBookingWays().get(m).getCustPointId())) {
                        minimalValue = payWayInfo.getScheduleBookingWays().get(m).getValue();
                        if (getPointsOf(k) >= minimalValue) {
                            needCheck = false;
                        }
                        break;
                    }
                }
            }
        }

        // A per-user booking limit of 0 stops here with a toast saying the booking limit is
        // exceeded, before any funds check.
        if (userPayments.getUserMaxMultiBooking() == 0) {
            Toast.makeText(appContext, "超越使用者可預約人數上限", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no usable payment and no online payment an insufficient-balance dialog is shown;
        // otherwise the payload is built and MainActivity opens checkout with the schedule, course
        // name, store id and invoice flag.
        if (needCheck && payWayInfo.getOnlinePaymentInfo() == null) {
            // Local message in the same errorCode and message shape ErrorDialog gets from the
            // server, titled insufficient balance, with no content or buttons.
            String message = "{\"errorCode\":-10023,\"message\":{\"type\":0,\"title\":\"額度不足\",\"content\":null,\"buttons\":null}}";
            new ErrorDialog(getContext(), resultCallback, true, false, message, 0);
        } else {
            // Building JSON payload for checkout
            buildBookingPayload();
            ((MainActivity) getActivity()).showCheckout(mScheduleId, mCourseDetail.getCourseName(),
                    mCourseDetail.getStoreId(), mCourseDetail.getStoreHasInvoice());
        }
    }


    /**
     * Removes the vacancy alert; the parameter shadows the bookingButton field and is re-enabled
     * in both callbacks. On success the title from the response is toasted, FragmentCourseAll is
     * told to reload, and this page reloads 500 ms later.
     */
    public void cancelFreeSeatNotification(final View bookingButton) {
        // VersionChecker.checkNetwork with mode 0 decides whether to go on; when it reports no
        // network the method returns before any request.
        boolean isNetworkReady = VersionChecker.checkNetwork(getContext(), 0);
        if (!isNetworkReady) {
            return;
        }
        bookingButton.setEnabled(false);
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "CancelFreeSeatNotificationAPI");
        Call<CancelErrorResponse> call = cmd.cancelFreeSeatNotification(AppConfig.brandId, mScheduleId);
        call.enqueue(new retrofit2.Callback<CancelErrorResponse>() {
            @Override
            public void onResponse(Call<CancelErrorResponse> call, retrofit2.Response<CancelErrorResponse> response) {
                String errorMessage = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "CancelFreeSeatNotificationAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo(TAG, errorMessage);
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                errorMessage = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "CancelFreeSeatNotificationAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        Toast.makeText(getContext(), response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        FragmentCourseAll.messageHandler.sendEmptyMessage(-1);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The reload passes mainHandler's throttle only if more than 1000
                                // ms have passed since the last accepted click or message;
                                // otherwise it is dropped.
                                mainHandler.sendEmptyMessage(-1);
                            }
                        }, 500);
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "CancelFreeSeatNotificationAPI",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST ||
                            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        new ErrorDialog(getContext(), resultCallback, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(getContext(), resultCallback, false, false, null, 1);
                    }
                }
                if (bookingButton != null) {
                    bookingButton.setEnabled(true);
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<CancelErrorResponse> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "CancelFreeSeatNotificationAPI",
                        "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                // Timeouts pass 2 to ErrorDialog and other failures pass 1, unlike the loading
                // requests, which pass 0.
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), resultCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), resultCallback, false, false, null, 1);
                }
                if (bookingButton != null) {
                    bookingButton.setEnabled(true);
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Sets the detail without rendering it; only showCourseDetail updates the views.
     */
    public void setCourseInfo(CourseSchedule courseInfo) {
        mCourseDetail = courseInfo;
    }

    /**
     * Sets a vacancy alert after the user confirms the dialog; network mode 1 is checked first. On
     * success the title from the response is toasted and the page reloads at once, subject to
     * mainHandler's one-second throttle.
     */
    public void setFreeSeatNotification(final View bookingButton) {
        boolean isNetworkReady = VersionChecker.checkNetwork(getContext(),1);
        if (!isNetworkReady) {
            return;
        }
        if (bookingButton != null) {
            bookingButton.setEnabled(false);
        }
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "SetFreeSeatNotificationAPI");
        Call<BookingError> call = cmd.SetFreeSeatNotification(AppConfig.brandId, mScheduleId);
        call.enqueue(new retrofit2.Callback<BookingError>() {
            @Override
            public void onResponse(Call<BookingError> call, retrofit2.Response<BookingError> response) {
                String errorMessage = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "SetFreeSeatNotificationAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo(TAG, errorMessage);
                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                errorMessage = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "SetFreeSeatNotificationAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);

                        Toast.makeText(getContext(), response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        // This reload changes the button from "get alert" to "cancel alert" once
                        // requestFreeSeatStatus reports the new state.
                        mainHandler.sendEmptyMessage(-1);
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "SetFreeSeatNotificationAPI",
                            response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST ||
                            response.code() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                            response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        new ErrorDialog(getContext(), resultCallback, true, response.isSuccessful(), errorMessage, 0);
                    } else {
                        new ErrorDialog(getContext(), resultCallback, false, false, null, 1);
                    }
                }
                if (bookingButton != null) {
                    bookingButton.setEnabled(true);
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<BookingError> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "SetFreeSeatNotificationAPI",
                        "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                // As in the cancel request, timeouts give ErrorDialog mode 2 and other failures
                // mode 1.
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), resultCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), resultCallback, false, false, null, 1);
                }
                if (bookingButton != null) {
                    bookingButton.setEnabled(true);
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }
}
