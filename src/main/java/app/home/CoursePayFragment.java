/*
 * Lets the user pick how many seats to book on a course schedule and which payment point to use,
 * then either books through the booking API or opens a web checkout page. onCreateView reads two
 * cached JSON responses from preferences, and showPayMethods turns the available-payment one into
 * pointsByCount, which maps each booking count to the ordered points offered for it. The counter
 * buttons and the point list both read that map and keep bookingCount, selectedPoint and the
 * static selection fields in step. Tapping pay may first ask for a memo. confirmPay then shows a
 * summary or alert dialog, and addBooking posts the request and reacts to the reply. onStart
 * registers a data observer and a close broadcast receiver, and onPause removes both.
 */
package app.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.account.MyAppointmentRecordFragment;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.booking.BookingMessage;
import app.config.AppConfig;
import app.config.IntHolder;
import app.dialog3.HintDialog;
import app.dialog3.MemoDialog;
import observer.DataNotifier;
import observer.DataObserver;
import request.AddBookingBody;
import app.response.PaymentOptionsResponse;
import app.shortcut.PayMethodAdapter;
import app.ui.WebDialogFragment2;
import app.util.Callback2;
import app.util.DrawableFactory;
import app.util.ErrorDialog;
import app.util.ErrorMessages;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import network.ApiClient;
import ui.MessageDialog;
import ui.adapter.PayMethodListAdapter;

public class CoursePayFragment extends HideKeyboardFragment {
    private static final String TAG = "CoursePayFragment";
    /**
     * Broadcast action the receiver from registerPayReceiver listens for. When it arrives while
     * the fragment is started, the fragment backs out of the screen.
     */
    public static String ACTION_CLOSE_COURSE_PAY = "newpos.starwars.actCloseCoursePayFragment";

    private PayMethodListAdapter payTypeAdapter;
    private PayMethodAdapter partnerTagAdapter;
    /**
     * Key is a booking count, such as 1 for one seat. The value is the list the payment adapter
     * shows for that count: the regular points first, then one null separator, then the custom
     * points. The map is rebuilt by showPayMethods, and the counter and selection logic read it.
     */
    private HashMap<Integer, List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>> pointsByCount = new HashMap();
    /**
     * Static, so it outlives this instance. It is parsed in onCreateView, and
     * buildAvailablePointIds reads its raw per-count lists.
     */
    private static ChoosePayMethodResponse payMethodResponse;
    private static PaymentOptionsResponse paymentOptions;
    /**
     * Memo text sent with the booking. It is reset to empty on every pay tap and filled only when
     * the memo dialog is confirmed.
     */
    private static String customerMemo = "";

    /**
     * Seat count the user has chosen. It is kept between minCount and maxPayCount by enabling and
     * disabling the minus and plus buttons.
     */
    private int bookingCount = 0;
    private int minCount = 0;
    /**
     * Comes from getMaxBooking, while maxSeatCount comes from getAppFreeSeat. For example, 5 and 3
     * give maxPayCount 3.
     */
    private int freeSeatCount = 0;
    private int maxSeatCount = 0;
    private int maxPayCount = 0;
    /**
     * Set only when the user taps an entry in the payment list. The pay button, confirmPay and
     * addBooking read it.
     */
    private ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean selectedPoint;
    private String scheduleId;
    private String courseName;
    private String storeId;

    /**
     * True when the response lists any partners. In that case confirmPay shows a summary dialog
     * before paying; otherwise it skips straight to the alert or payment step.
     */
    private boolean hasPartnerTags = false;
    private List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> currentPoints;
    /**
     * Kept in parallel by the partner adapter's click toggles, so a tapped partner's id and name
     * are added or removed together. tagCallback replaces both with empty lists.
     */
    private List<String> selectedPartnerIds, selectedPartnerNames;
    /**
     * Time of the last click the shared listener accepted. It drives the one-second debounce.
     */
    private long lastClickTime = 0;

    private TextView countText, maxPayText, freeSeatText, payMethodTitle, payMethodDescription;
    private ImageView minusButton, plusButton;
    private Button payButton;

    /**
     * The pay button view that was tapped. It is the anchor for the memo and summary dialogs, and
     * the no-partner alert path re-enables it.
     */
    private View payButtonView;
    private int storeHasInvoice;

    private ArrayList<String> pointNames;
    private ArrayList<Integer> selectedIndexes;
    private ArrayList<Boolean> selectedFlags;
    /**
     * Static id and type of the last tapped point that is not type 0. addBooking sends them in the
     * request, and the type selects the cost formula.
     */
    private static String selectedPointId;
    private static int selectedPointType;
    private BroadcastReceiver payReceiver;
    /**
     * Added to DataNotifier in onStart and removed in onPause. It only logs the integer carried by
     * an IntHolder notification.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Log.i(TAG, "mData---->>" + ((IntHolder) data).getValue());
        }
    };

    /**
     * Per-seat cost that addBooking computes just before building the request.
     */
    private static int pointCost;

    /**
     * Shared by the close, minus, plus and pay views and told apart by view id.
     */
    private View.OnClickListener countClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // A click counts only if more than 1000 ms have passed since the last accepted one.
            // For example, clicks at 5000, 5600 and 6100 ms: the first is accepted, 5600 is
            // dropped (600 ms later), and 6100 is accepted (1100 ms after 5000). Dropped clicks do
            // not move lastClickTime.
            long now = System.currentTimeMillis();
            if ((now - lastClickTime) > 1000) {
                lastClickTime = now;
            } else {
                return;
            }

            switch (view.getId()) {
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Checkout_Close);
                    getActivity().onBackPressed();
                    break;
                case R.id.imageview_minus:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Checkout_Minus);
                    // No lower-bound check is needed here, because updataCount disables minus once
                    // the count reaches minCount.
                    bookingCount--;
                    updataCount(bookingCount);
                    break;
                case R.id.imageview_plus:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Checkout_Plus);
                    bookingCount++;
                    updataCount(bookingCount);
                    break;
                case R.id.btn_pay:
                    // Disabled at once so a second tap cannot start another payment. The dialog,
                    // web-checkout and API-reply paths re-enable it.
                    view.setEnabled(false);

                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Checkout_PayBtn);
                    payButtonView = view;
                    customerMemo = "";
                    // The memo is asked for only when config requires it and the point is not type
                    // 0, which pays through the web checkout. Otherwise the flow goes directly to
                    // confirmPay.
                    if (AppConfig.customerMemoRequired && selectedPoint.getPointType() != 0) {
                        showMemoDialog(AppConfig.customerMemoPrompt);
                    } else {
                        confirmPay();
                    }
                    break;
                default:
                    break;
            }
        }

        // Refreshes everything that depends on the count. Minus is disabled at minCount and plus
        // at maxPayCount. At most count partners can be selected, and the payment list is swapped
        // to pointsByCount's list for that count.
        private void updataCount(int count) {
            minusButton.setEnabled(count != minCount ? true : false);
            plusButton.setEnabled(count != maxPayCount ? true : false);
            countText.setText(String.valueOf(count));
            partnerTagAdapter.setMaxSelection(count);
            payTypeAdapter.setPointsAndNotify(pointsByCount.get(count));
        }

    };

    /**
     * Passed to MessageDialog and ErrorDialog. When the view passed back as key has a tag_first
     * tag equal to "ForcedBooking", the booking is sent again with the forced flag set. Any other
     * tag is ignored.
     */
    private Callback2 dialogCallback = new Callback2() {
        @Override
        public void onResult(Object object, final Object key) {
            if (((View)key).getTag(R.id.tag_first) != null) {
                final String type = ((TextView)key).getTag(R.id.tag_first).toString();
                switch (type) {
                    case "ForcedBooking":
                        addBooking(true);
                        break;
                }
            }
        }

        @Override
        public void onDone() {

        }
    };

    /**
     * Called by the partner adapter when it resets its selection, so the id and name lists start
     * over empty.
     */
    private PayMethodAdapter.SelectionResetListener tagCallback = new PayMethodAdapter.SelectionResetListener() {

        @Override
        public void onSelectionReset() {
            selectedPartnerNames = new ArrayList<>();
            selectedPartnerIds = new ArrayList<>();
        }
    };

    public CoursePayFragment() {
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(getContext());
        // Fresh collections on every attach, so selections from an earlier attach are not carried
        // over.
        selectedPartnerNames = new ArrayList<>();
        selectedPartnerIds = new ArrayList<>();
        pointNames = new ArrayList<String>();
        selectedIndexes = new ArrayList<Integer>();
        selectedFlags = new ArrayList<Boolean>();
        currentPoints = new ArrayList<>();

        Bundle bundle;
        // Reads the schedule, course and store from the arguments. scheduleId and storeId later go
        // into the booking request and the checkout URL.
        bundle = getArguments();
        if (bundle != null) {
            scheduleId = bundle.getString("SCHEDULE_ID");
            courseName = bundle.getString("COURSE_NAME");
            storeId = bundle.getString("STORE_ID");
            storeHasInvoice = bundle.getInt("STORE_HAS_INVOICE");
        }

        if (context != null) {
            // The retry action on the host's no-network view is wired only when the host is
            // MainActivity. Failures in the reload are printed and not rethrown.
            if (context instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) context;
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
                LogHelper.logWarning(TAG, "context not MainActivity");
            }
        } else {
            LogHelper.logWarning(TAG, "context null");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_pay, container, false);
        // AppConfig.accentColor must be a string Color.parseColor accepts, such as "#RRGGBB".
        // Otherwise parseColor throws an IllegalArgumentException.
        final int accentColor = Color.parseColor(AppConfig.accentColor);

        ImageView cancel = (ImageView) view.findViewById(R.id.img_cancel);
        cancel.setOnClickListener(countClickListener);
        ViewTints.setImageTint(cancel, accentColor);

        freeSeatText = ((TextView) view.findViewById(R.id.textview_free_seat));

        payMethodTitle = view.findViewById(R.id.pay_method_title);
        payMethodDescription = view.findViewById(R.id.pay_method_description);

        minusButton = (ImageView) view.findViewById(R.id.imageview_minus);
        minusButton.setOnClickListener(countClickListener);
        // The disabled-icon colour is passed first and the accent colour for every other slot, so
        // a disabled counter button stands out from an enabled one.
        ViewTints.setImageTintList(minusButton, DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_icon_disable_tint), accentColor, accentColor, accentColor, accentColor));

        plusButton = (ImageView) view.findViewById(R.id.imageview_plus);
        plusButton.setOnClickListener(countClickListener);
        ViewTints.setImageTintList(plusButton, DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_icon_disable_tint), accentColor, accentColor, accentColor, accentColor));

        // Each tap flips the partner's id and name in or out of the selection lists. These feed
        // the partner ids in the request and the seat list in the summary.
        partnerTagAdapter = new PayMethodAdapter(new ArrayList<ChoosePayMethodResponse.PartnerInfo>(), tagCallback) {
            @Override
            public void onItemClick(ChoosePayMethodResponse.PartnerInfo item) {
                if (selectedPartnerIds.contains(item.getPartnerId())) {
                    selectedPartnerIds.remove(item.getPartnerId());
                } else {
                    selectedPartnerIds.add(item.getPartnerId());
                }
                if (selectedPartnerNames.contains(item.getName())) {
                    selectedPartnerNames.remove(item.getName());
                } else {
                    selectedPartnerNames.add(item.getName());
                }
            }
        };
        final RecyclerView partnerTagList = (RecyclerView) view.findViewById(R.id.recycler_partner_tag_list);
        partnerTagList.setAdapter(partnerTagAdapter);

        countText = (TextView) view.findViewById(R.id.textview_pay_now);
        maxPayText = (TextView) view.findViewById(R.id.textview_can_pay_max);

        // Choosing a point reshapes the counter. A type 0 point locks the count at 1 and hides the
        // partner list. Any other type shows the partners and re-checks whether plus may grow the
        // count.
        payTypeAdapter = new PayMethodListAdapter(new ArrayList<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>()) {
            @Override
            public void onItemClick(ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean pointListBean) {
                selectedPoint = pointListBean;
                // Index the adapter currently reports as selected. The type 0 branch replaces it
                // because the list is swapped to the count 1 list.
                int pointIndex = payTypeAdapter.getSelectedIndex();
                if (selectedPoint.getPointType() == 0) {
                    partnerTagList.setVisibility(View.INVISIBLE);
                    minusButton.setEnabled(false);
                    plusButton.setEnabled(false);
                    // Type 0 books exactly one seat: both counter buttons are disabled and the
                    // partner limit becomes 1.
                    bookingCount = 1;
                    countText.setText(String.valueOf(bookingCount));
                    maxPayText.setText(String.format(getContext().getResources().getString(R.string.fragment_coursepay_can_pay_max), bookingCount));
                    // Finds the type 0 entry's position in the count 1 list, so the highlighted
                    // row still matches the chosen point after the swap.
                    pointIndex = findDefaultPointIndex();
                    partnerTagAdapter.setMaxSelection(1);
                    payTypeAdapter.updatePoints(pointsByCount.get(1));
                } else {
                    partnerTagList.setVisibility(View.VISIBLE);
                    maxPayText.setText(String.format(getContext().getResources().getString(R.string.fragment_coursepay_can_pay_max), maxPayCount));
                    // Plus stays enabled only if the chosen point is also offered at the next
                    // count.
                    updatePlusEnabled(bookingCount, pointIndex);
                    // The statics are updated only for types other than 0. Type 0 goes to the web
                    // checkout and never reaches addBooking through this selection.
                    selectedPointId = selectedPoint.getCustPointId();
                    selectedPointType = selectedPoint.getPointType();
                }
                // Re-applies the selection using the index from whichever branch ran.
                payTypeAdapter.setSelectedIndex(pointIndex);
            }
        };

        RecyclerView payTypes = view.findViewById(R.id.pay_type_list);
        payTypes.setAdapter(payTypeAdapter);

        payButton = ((Button) view.findViewById(R.id.btn_pay));
        payButton.setText(getContext().getString(R.string.fragment_coursepay_pay));
        payButton.setOnClickListener(countClickListener);
        payButton.setTextColor(DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_button_disable), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content)));
        ViewTints.setViewBackground(payButton, DrawableFactory.createSolidRoundSelector(0, accentColor, getContext().getResources().getColor(R.color.color_disable_background)));

        // Both responses come from cached JSON in preferences. If a stored string is null or
        // empty, Gson returns null, and showPayMethods then leaves every count at zero.
        String paymentOptionsString = PrefsUtils.getValue(getContext(), "recUserAvailablePaymentsResponse", "string");
        paymentOptions = new Gson().fromJson(paymentOptionsString, PaymentOptionsResponse.class);
        String response = PrefsUtils.getValue(getContext(), "recAvailablePayment", "string");

        payMethodResponse = new Gson().fromJson(response, ChoosePayMethodResponse.class);
        showPayMethods(payMethodResponse);

        return view;
    }

    /**
     * Resets the counts to 0 and, when a response is present, fills pointsByCount. For example, a
     * count 1 entry with points [A,B] and custom [C] gives 1→[A,B,null,C], and a count 2 entry
     * with only custom [D] gives 2→[D] with no separator. Counts whose lists are both empty get no
     * key.
     */
    private void showPayMethods(ChoosePayMethodResponse paymentResponse) {
        bookingCount = 0;
        minCount = 0;
        freeSeatCount = 0;
        maxSeatCount = 0;

        if (paymentResponse != null) {
            pointsByCount.clear();
            for (ChoosePayMethodResponse.BookingCountToPointListBean bookingCountItem : paymentResponse.getBookingCountToPointList()) {
                if (!bookingCountItem.getPointList().isEmpty()) {
                    pointsByCount.put(bookingCountItem.getBookingCount(), bookingCountItem.getPointList());
                }
                if (!bookingCountItem.getCustomPointList().isEmpty()) {
                    if (pointsByCount.containsKey(bookingCountItem.getBookingCount())) {
                        // a null entry separates the regular points from the custom ones
                        if (!pointsByCount.get(bookingCountItem.getBookingCount()).contains(null)) {
                            // The separator is added at most once per list, so custom points
                            // always follow a single null.
                            pointsByCount.get(bookingCountItem.getBookingCount()).add(null);
                        }
                        pointsByCount.get(bookingCountItem.getBookingCount()).addAll(bookingCountItem.getCustomPointList());
                    } else {
                        pointsByCount.put(bookingCountItem.getBookingCount(), bookingCountItem.getCustomPointList());
                    }
                }
            }
            payMethodTitle.setVisibility(pointsByCount.isEmpty() ? View.GONE : View.VISIBLE);
            payMethodDescription.setVisibility(View.GONE);
            // With a response, the count starts at 1 and cannot go below 1.
            bookingCount = 1;
            minCount = 1;
            freeSeatCount = paymentResponse.getMaxBooking();
            hasPartnerTags = (paymentResponse.getPartnerList2().size() == 0) ? false : true;
            maxSeatCount = paymentResponse.getAppFreeSeat();
            partnerTagAdapter.setItems(paymentResponse.getPartnerList2());
        }
        countText.setText(String.valueOf(bookingCount));

        // The maximum payable count is the smaller of the two limits. For example, getMaxBooking 5
        // and getAppFreeSeat 3 allow at most 3 seats.
        maxPayCount = Math.min(freeSeatCount, maxSeatCount);
        maxPayText.setText(String.format(getContext().getResources().getString(R.string.fragment_coursepay_can_pay_max), maxPayCount));
        // With a null response, count, minimum and maximum are all 0, so both buttons end up
        // disabled.
        minusButton.setEnabled(bookingCount == minCount ? false : true);
        plusButton.setEnabled(bookingCount == maxPayCount ? false : true);
        freeSeatText.setText(String.format(getContext().getResources().getString(R.string.fragment_coursepay_free_seat), maxSeatCount));
        payTypeAdapter.setPointsAndNotify(pointsByCount.get(bookingCount));
        // Pay is enabled only when at least one booking count has points.
        payButton.setEnabled(pointsByCount.isEmpty() ? false : true);

        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Enables plus only when count num+1 is below the map size bound, fits within maxPayCount, and
     * its list offers the same point as position index in num's list. For example, with keys 1..3,
     * num 2 and maxPayCount 3, a matching id in the list for 3 enables plus; with num 3 it is
     * disabled. If the point has neither id nor name, plus keeps its state.
     */
    private void updatePlusEnabled(int num, int index) {
        if (num >= 1 && num < pointsByCount.size()) {
            // Uses the map size as the upper count, which relies on keys running 1, 2, 3 without
            // gaps.
            currentPoints = pointsByCount.get(num + 1);
            List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> info = pointsByCount.get(num);
            String id = info.get(index).getCustPointId();
            String name = info.get(index).getPointName();
            if (id != null || name != null) {
                if (num + 1 <= maxPayCount) {
                    boolean hit = false;
                    for (int i = 0; i < currentPoints.size(); i++) {
                        // Null separators between regular and custom points are skipped.
                        if (currentPoints.get(i) == null) {
                            continue;
                        }
                        // A candidate that has a custPointId is matched by id; one without is
                        // matched by point name.
                        if (currentPoints.get(i).getCustPointId() != null ? currentPoints.get(i).getCustPointId().equals(id) && !hit : currentPoints.get(i).getPointName() != null && currentPoints.get(i).getPointName().equals(name)) {
                            hit = true;
                            break;
                        }
                    }
                    if (hit) {
                        plusButton.setEnabled(true);
                    } else {
                        plusButton.setEnabled(false);
                    }
                } else {
                    plusButton.setEnabled(false);
                }
            }
        } else {
            plusButton.setEnabled(false);
        }
    }

    /**
     * Returns the position of the first non-null type 0 point in the count 1 list, or 0 when none
     * exists. For example, [A(type 2), null, C(type 0)] gives 2. It also points currentPoints at
     * that list.
     */
    private int findDefaultPointIndex() {
        int pointIndex = 0;
        currentPoints = pointsByCount.get(1);
        for (int i = 0; i < currentPoints.size(); i++) {
            if (currentPoints.get(i) != null && currentPoints.get(i).getPointType() == 0) {
                pointIndex = i;
                break;
            }
        }
        return pointIndex;
    }

    /**
     * Runs after the optional memo. With partners, a summary dialog must be confirmed first.
     * Without partners, the same alert or payment step runs at once.
     */
    private void confirmPay() {
        final HintDialog hintDialog = new HintDialog();
        String countHintString;
        String seatHintString;
        String methodHintString;
        if (hasPartnerTags) {
            countHintString = String.format(getString(R.string.fragment_coursepay_paycheck_counter), bookingCount);
            seatHintString = "";
            // One member-name entry per seat not covered by a selected partner, then each partner
            // name, joined by the ideographic comma U+3001. For example, 3 seats with partner X
            // give memberName、memberName、X.
            for (int i = 0; i < bookingCount - selectedPartnerNames.size(); i++) {
                seatHintString = seatHintString + (TextUtils.isEmpty(seatHintString) ? "" : "\u3001") + AppConfig.memberName;
            }
            for (String name : selectedPartnerNames) {
                seatHintString = seatHintString + (TextUtils.isEmpty(seatHintString) ? "" : "\u3001") + name;
            }
            seatHintString = String.format(getString(R.string.fragment_coursepay_paycheck_list), seatHintString);
            methodHintString = String.format(getString(R.string.fragment_coursepay_paycheck_method), selectedPoint.getPointName());
            String customerMemoAnswer = "";
            if (AppConfig.customerMemoRequired) {
                customerMemoAnswer = "\n" + String.format(getString(R.string.customer_memo_answer), customerMemo);
            }
            hintDialog.setButtonOrientation(LinearLayout.HORIZONTAL);
            hintDialog.setAnchorView(payButtonView);
            hintDialog.setTitle(getString(R.string.fragment_coursepay_paycheck_title));
            // Type 0 points never got a memo, so their summary leaves the memo line out.
            if (selectedPoint.getPointType() == 0) {
                customerMemoAnswer = countHintString + '\n'
                        + seatHintString + '\n'
                        + methodHintString;
            } else {
                customerMemoAnswer = countHintString + '\n'
                        + seatHintString + '\n'
                        + methodHintString + customerMemoAnswer;
            }
            hintDialog.setContent(customerMemoAnswer);
            hintDialog.setContentGravity(Gravity.LEFT);
            hintDialog.setButtonText("CANCEL", getString(R.string.default_text_cancel));
            hintDialog.setButtonText("CONFIRM", getString(R.string.default_text_determine));
            hintDialog.setButtonListener("CONFIRM", new View.OnClickListener() {
                @Override
                public void onClick(final View confirmView) {
                    hintDialog.dismiss();
                    // A point carrying an alert dialog must go through that dialog before booking.
                    // Its first button only re-enables the pay button. Its second
                    // button books without the forced flag. If the alert has no buttons, no dialog
                    // is shown at all.
                    if (selectedPoint.getAlertDialog() != null) {
                        ErrorResponse errorResponse = selectedPoint.getAlertDialog();
                        // Title and content come from the alert that the server attached to the
                        // point.
                        String title = errorResponse.getMessage().getTitle().toString();
                        String message = errorResponse.getMessage().getContent().toString();
                        List<String> items = new ArrayList<>();
                        items.clear();
                        if (errorResponse.getMessage().getButtons() != null) {
                            for (int i = 0; i < errorResponse.getMessage().getButtons().size(); i++) {
                                items.add(errorResponse.getMessage().getButtons().get(i).getTitle());
                            }
                            final MessageDialog messageDialog = new MessageDialog();
                            messageDialog.showWithCancelListener((Activity) getContext(), dialogCallback, title, message, items);
                            messageDialog.firstButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    payButton.setEnabled(true);
                                }
                            });
                            messageDialog.secondButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dismiss();
                                    addBooking(false);
                                }
                            });
                        }
                    } else {
                        // Type 0 pays through a web checkout page instead of the booking API, and
                        // the pay button is re-enabled right away. Offline mode builds the URL
                        // from the server base plus the brand id. Otherwise it uses ecUrl
                        // with no brand id segment.
                        if (selectedPoint.getPointType() == 0) {
                            boolean isDemoModel = AppConfig.demoMode;
                            String strStoreId = storeId;
                            // Course id and phone number come from preferences, user name from
                            // config. The pay way is fixed to one-time payment.
                            String strCourseId = PrefsUtils.getValue(getContext(), "pCourseID", "string");
                            String strScheduleId = scheduleId;
                            String strPhoneNumber = PrefsUtils.getValue(getContext(), "phone_number", "string");
                            String strUserName = AppConfig.memberName;
                            String strValidatePayWay = "oneTimePayOff";
                            String strUrl = "";
                            if (AppConfig.isOffline) {
                                strUrl = AppConfig.serverBaseUrl + AppConfig.brandId +
                                        "/activity/" +
                                        strStoreId + "/" + strCourseId +
                                        "/checkout?" +
                                        "scheduleId=" + strScheduleId +
                                        "&userPhone=" +
                                        strPhoneNumber + "&userName=" +
                                        strUserName +
                                        "&payWay=" +
                                        strValidatePayWay +
                                        "&from=app";
                            } else {
                                strUrl = AppConfig.ecUrl + "/activity/" +
                                        strStoreId + "/" + strCourseId +
                                        "/checkout?" +
                                        "scheduleId=" + strScheduleId +
                                        "&userPhone=" +
                                        strPhoneNumber + "&userName=" +
                                        strUserName +
                                        "&payWay=" +
                                        strValidatePayWay +
                                        "&from=app";
                            }
                            WebDialogFragment2 payDialog = new WebDialogFragment2();
                            payDialog.setTitle(getString(R.string.ec_title));
                            payDialog.setUrl(strUrl);
                            payDialog.setShowShare(true);
                            payDialog.show(getChildFragmentManager(), TAG);
                            payButton.setEnabled(true);
                        } else {
                            addBooking(false);
                        }
                    }
                }
            });
            // Nothing else happens until CONFIRM is tapped.
            hintDialog.show(getFragmentManager(), TAG);
        } else {
            // This branch repeats the alert and payment logic above, without the confirmation
            // dialog. Its first button re-enables payButtonView.
            if (selectedPoint.getAlertDialog() != null) {
                ErrorResponse errorResponse = selectedPoint.getAlertDialog();
                String title = errorResponse.getMessage().getTitle().toString();
                String message = errorResponse.getMessage().getContent().toString();
                List<String> items = new ArrayList<>();
                items.clear();
                if (errorResponse.getMessage().getButtons() != null) {
                    for (int i = 0; i < errorResponse.getMessage().getButtons().size(); i++) {
                        items.add(errorResponse.getMessage().getButtons().get(i).getTitle());
                    }
                    final MessageDialog messageDialog = new MessageDialog();
                    messageDialog.showWithCancelListener((Activity) getContext(), dialogCallback, title, message, items);
                    // Same as the partner branch, but it re-enables the stored payButtonView
                    // rather than payButton.
                    messageDialog.firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            payButtonView.setEnabled(true);
                        }
                    });
                    messageDialog.secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            addBooking(false);
                        }
                    });
                }
            } else {
                // Same web checkout as the partner branch. The URL prefix depends on offline mode
                // in the same way.
                if (selectedPoint.getPointType() == 0) {
                    boolean isDemoModel = AppConfig.demoMode;
                    String strStoreId = storeId;
                    String strCourseId = PrefsUtils.getValue(getContext(), "pCourseID", "string");
                    String strScheduleId = scheduleId;
                    String strPhoneNumber = PrefsUtils.getValue(getContext(), "phone_number", "string");
                    String strUserName = AppConfig.memberName;
                    String strValidatePayWay = "oneTimePayOff";
                    String strUrl = "";
                    if (AppConfig.isOffline) {
                        strUrl = AppConfig.serverBaseUrl + AppConfig.brandId +
                                "/activity/" +
                                strStoreId + "/" + strCourseId +
                                "/checkout?" +
                                "scheduleId=" + strScheduleId +
                                "&userPhone=" +
                                strPhoneNumber + "&userName=" +
                                strUserName +
                                "&payWay=" +
                                strValidatePayWay +
                                "&from=app";
                    } else {
                        strUrl = AppConfig.ecUrl + "/activity/" +
                                strStoreId + "/" + strCourseId +
                                "/checkout?" +
                                "scheduleId=" + strScheduleId +
                                "&userPhone=" +
                                strPhoneNumber + "&userName=" +
                                strUserName +
                                "&payWay=" +
                                strValidatePayWay +
                                "&from=app";
                    }
                    WebDialogFragment2 payDialog = new WebDialogFragment2();
                    payDialog.setTitle(getString(R.string.ec_title));
                    payDialog.setUrl(strUrl);
                    payDialog.setShowShare(true);
                    payDialog.show(getChildFragmentManager(), TAG);
                    payButton.setEnabled(true);
                } else {
                    addBooking(false);
                }
            }
        }
    }

    /**
     * Posts the booking with the current count, the selected point, partners, memo and the forced
     * flag. isForcedBooking is true only when dialogCallback sees a "ForcedBooking" tag. On
     * success it refreshes other screens and leaves. On failure it shows an error and mostly
     * re-enables pay.
     */
    private void addBooking(boolean isForcedBooking) {
        if (((MainActivity) getActivity()) != null) {
            // isBookingFlow and bookingInProgress stay true until the response arrives, the call fails,
            // or onPause clears bookingInProgress.
            MainActivity.isBookingFlow = true;
            ((MainActivity) getActivity()).showLoading();
        }

        // Global flag, cleared in onResponse, in onFailure and in onPause.
        AppConfig.bookingInProgress = true;
        // Retrofit is initialised before the service is created, and the log tag is set before the
        // call.
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "API_AddBooking");
        // The adapter index is used for the point list in pointsByCount. buildAvailablePointIds
        // looks up the selected point from that list in the custom list.
        int pointIndex = payTypeAdapter.getSelectedIndex();

        List<ChoosePayMethodResponse.BookingCountToPointListBean> array = new ArrayList<>();

        // Non-empty only when the selected point is a custom point. Then it holds that point's
        // available point ids.
        ArrayList<String> arrIds = buildAvailablePointIds(bookingCount, pointIndex);

        ArrayList<String> partnerIds = new ArrayList<>();

        // Copies the selection so the request gets its own list, apart from later toggles.
        for (String str : selectedPartnerIds) {
            partnerIds.add(str);
        }
        // Points of type 3, 7, 10 or 14 are scaled by 60 before truncation. Both cases then use
        // integer division by the seat count. For example, a cost of 1.5 for 2 seats gives
        // (int)90.0 / 2 = 45 for those types, and (int)1.5 / 2 = 0 otherwise.
        switch (selectedPointType) {
            case 3:
            case 7:
            case 10:
            case 14:
                pointCost = (int) (pointsByCount.get(bookingCount).get(pointIndex).getPointCostOnly() * 60.0) / bookingCount;
                break;
            default:
                pointCost = (int) (pointsByCount.get(bookingCount).get(pointIndex).getPointCostOnly()) / bookingCount;
                break;
        }

        // The body sends the user, available point ids, schedule, selected point id and type,
        // per-seat cost, seat count, partner ids, forced flag and memo, in that order.
        Call<BookingMessage> requester = service.addBooking(
                AppConfig.brandId,
                new AddBookingBody(
                        AppConfig.userId,
                        arrIds,
                        scheduleId,
                        selectedPointId,
                        selectedPointType,
                        pointCost,
                        bookingCount,
                        partnerIds,
                        isForcedBooking,
                        customerMemo
                )
        );
        // Every path through this reply first clears bookingInProgress. Unless an exception is
        // thrown, the loading indicator is hidden and isBookingFlow cleared at the end.
        requester.enqueue(new Callback<BookingMessage>() {
            @Override
            public void onResponse(Call<BookingMessage> call2, Response<BookingMessage> response2) {
                AppConfig.bookingInProgress = false;
                String responseMessage = "";
                if (response2.isSuccessful()) {
                    if (response2.errorBody() != null) {
                        try {
                            responseMessage = response2.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "API_AddBooking", response2.raw().request().url().toString(),
                                String.valueOf(response2.code()), responseMessage);
                        LogHelper.logInfo(TAG, responseMessage);
                    } else if (response2.errorBody() == null) {
                        String content = "";
                        if (response2.body() != null) {
                            try {
                                content = new Gson().toJson(response2.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "API_AddBooking", response2.raw().request().url().toString(), String.valueOf(response2.code()), content);

                        // Screens that are alive expose static handlers. Message -1 is sent to
                        // each one that is not null so they can reload after the booking.
                        if (HomeFragment.imageHandler != null) {
                            HomeFragment.imageHandler.sendEmptyMessage(-1);
                        }
                        if (FragmentCourseAll.messageHandler != null) {
                            FragmentCourseAll.messageHandler.sendEmptyMessage(-1);
                        }
                        if (MyAppointmentRecordFragment.reloadHandler != null) {
                            MyAppointmentRecordFragment.reloadHandler.sendEmptyMessage(-1);
                        }
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Checkout_PayBtn_BookingRecord);
                        Toast.makeText(getContext(), response2.body().getMessage(), Toast.LENGTH_SHORT).show();
                        payButton.setEnabled(true);
                        if ((MainActivity) getActivity() != null) {
                            ((MainActivity) getActivity()).hideLoading();
                            MainActivity.isBookingFlow = false;
                        }
                        // A successful booking closes this screen.
                        getActivity().onBackPressed();
                    }
                } else if (!response2.isSuccessful()) {
                    if (response2.errorBody() != null) {
                        try {
                            responseMessage = response2.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "API_AddBooking", response2.raw().request().url().toString(), String.valueOf(response2.code()), responseMessage);
                    // Only 400, 401 and 403 are parsed as an ErrorResponse. The numeric code then
                    // picks the reaction, and the messages come from ErrorMessages rather than the
                    // server title.
                    if (response2.code() == 400 || response2.code() == 401 || response2.code() == 403) {
                        try {
                            ErrorResponse errorResponse = new Gson().fromJson(responseMessage, ErrorResponse.class);
                            String errorTitle = errorResponse.getMessage().getTitle().toString();
                            int errorCode = errorResponse.getCode();
                            errorTitle = ErrorMessages.getErrorTitle(getContext(), errorCode);
                            String errorMessage = ErrorMessages.getErrorMessage(getContext(), errorCode);
                            if (errorCode == -70009) {
                                // Code -70009 opens an ErrorDialog with the raw body and last
                                // argument 0, and codes 3055/3056 below use last argument 1. Both
                                // pass dialogCallback, which is how a forced re-booking can start.
                                new ErrorDialog(getContext(), dialogCallback, true, false, responseMessage, 0);
                                payButton.setEnabled(true);
                            } else if (errorCode == -60000006) {
                                String title = getString(R.string.err_title_60000006);
                                String message = getString(R.string.err_msg_60000006);
                                List<String> items = new ArrayList<>();
                                items.clear();
                                items.add(getString(R.string.default_text_determine));
                                final MessageDialog messageDialog = new MessageDialog();
                                messageDialog.showWithCancelListener(getActivity(), null, title, message, items);
                                messageDialog.firstButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        messageDialog.dismiss();
                                    }
                                });
                                payButton.setEnabled(true);
                            } else if (errorCode == 3055 || errorCode == 3056) {
                                new ErrorDialog(getContext(), dialogCallback, true, false, responseMessage, 1);
                                payButton.setEnabled(true);
                            } else {
                                // For unmapped codes with no local message, the code is shown with
                                // a retry text, and the pay button's label changes to that text.
                                if (TextUtils.isEmpty(errorMessage)) {
                                    if (getContext() != null) {
                                        String tryAgain = getContext().getString(R.string.err_msg_try_again);
                                        Toast.makeText(getContext(), "(" + errorCode + ") " + tryAgain, Toast.LENGTH_SHORT).show();
                                        payButton.setText(tryAgain);
                                    }
                                } else {
                                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        new ErrorDialog(getContext(), dialogCallback, false, false, null, 0);
                        payButton.setEnabled(true);
                    }
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                    MainActivity.isBookingFlow = false;
                }
            }

            @Override
            public void onFailure(Call<BookingMessage> call2, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "API_AddBooking", "", "", t.getMessage());
                AppConfig.bookingInProgress = false;
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), dialogCallback, false, false, null, 0);
                payButton.setEnabled(true);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                    MainActivity.isBookingFlow = false;
                }
            }
        });
    }

    /**
     * Called from onStart and paired with unregisterPayReceiver in onPause.
     */
    private void registerPayReceiver() {
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo(TAG, "[Receive MSG][gogogo] : " + intent.getAction());
                if (intent.getAction().equals(ACTION_CLOSE_COURSE_PAY)) {
                    getActivity().onBackPressed();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_COURSE_PAY);

        // From Android 13 (TIRAMISU), registerReceiver takes an export flag. RECEIVER_EXPORTED
        // lets broadcasts from outside the app reach this receiver too.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(payReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(payReceiver, filter);
        }
    }

    /**
     * Takes the entry at count - 1 in the raw response list and the custom point in it that is
     * selected at index in the list for count, so that list must be ordered by booking count
     * starting at 1. Throws if the entry is missing. A point that is not custom gives no ids.
     */
    private ArrayList<String> buildAvailablePointIds(int count, int index) {
        ArrayList<String> ids = new ArrayList<String>();
        // The index parameter is replaced by the selected point's position in the raw custom list.
        // For example, with count 2's list [A,B,null,C,D] and index 4 (D), custom list [C,D] gives
        // 1. A regular point gives -1.
        index = payMethodResponse.getBookingCountToPointList().get(count - 1).getCustomPointList().indexOf(pointsByCount.get(count).get(index));
        if (index < 0) {
            return ids;
        }

        // Copies each available point id of that custom point, in order.
        for (int i = 0; i < payMethodResponse.getBookingCountToPointList().get(count - 1).getCustomPointList().get(index).getAvailablePointIds().size(); i++) {
            ids.add(payMethodResponse.getBookingCountToPointList().get(count - 1).getCustomPointList().get(index).getAvailablePointIds().get(i));
        }

        return ids;
    }

    /**
     * Asks for the customer memo. CONFIRM stores the answer in customerMemo and then continues to
     * confirmPay.
     */
    private void showMemoDialog(String message) {
        final MemoDialog memoDialog = new MemoDialog();
        int flags = LinearLayout.HORIZONTAL;
        memoDialog.setButtonOrientation(flags);
        memoDialog.setAnchorView(payButtonView);
        String memoDialogTitle = getString(R.string.customer_memo_title);
        memoDialog.setTitle(memoDialogTitle);
        memoDialog.setContent(message);
        memoDialog.setContentGravity(Gravity.LEFT);
        memoDialog.setButtonText("CANCEL", getString(R.string.default_text_cancel));
        memoDialog.setButtonText("CONFIRM", getString(R.string.default_text_determine));
        memoDialog.setButtonListener("CONFIRM", new View.OnClickListener() {
            @Override
            public void onClick(View confirmView) {
                memoDialog.dismiss();
                customerMemo = memoDialog.getAnswer();
                confirmPay();
            }
        });
        memoDialog.show(getFragmentManager(), TAG);
    }

    /**
     * unregisterReceiver throws if the receiver is not registered. Such exceptions are only
     * logged.
     */
    private void unregisterPayReceiver(){
        if(payReceiver != null){
            try {
                getContext().unregisterReceiver(payReceiver);
            } catch (Exception e) {
                LogHelper.logDebug(TAG, "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.logInfo(TAG, "[gogogo] -  CoursePayFragment : onPause");
        // Clears the in-progress flag even if a request is still pending. The observer and
        // receiver added in onStart are removed here.
        AppConfig.bookingInProgress = false;

        DataNotifier.getInstance().deleteObserver(dataObserver);
        unregisterPayReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogHelper.logInfo(TAG, "[gogogo] -  CoursePayFragment : onStart");

        // Registers both listeners each time the fragment starts. onPause removes them again.
        DataNotifier.getInstance().addObserver(dataObserver);
        registerPayReceiver();
    }
}
