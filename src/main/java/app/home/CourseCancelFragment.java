/*
 * Shows the details of one booking order and the actions tied to it: cancel or refund, adding it
 * to the phone calendar, signing in through a partner picker or NFC, and passing an entry card
 * back to the home screen. onAttach reads the order id, and onCreateView finds and styles the
 * views, prepares the static session lists and row layout params, then calls loadBookingOrderInfo.
 * That method fetches the order with Retrofit, caches the JSON under "bookingOrderInfo" plus the
 * id, and hands the response (or the cached copy on failure) to bindBookingOrder. bindBookingOrder
 * stores bookingOrderInfo and sets checkinEnabled and entryEnabled, which every click handler in
 * clickListener reads to choose its path. While the fragment is resumed, a DataNotifier value of
 * 500 triggers a reload.
 */
package app.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.config.CourseAccess;
import app.config.IntHolder;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog2.NfcDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.dialog3.WarnDialogFragment;
import app.phone.PermissionCallback;
import phone.PhoneCallHelper;
import app.picker.dialog.PickerNoneDialog;
import app.purchase.PurchaseDetailDialog;
import app.refund.BookingInfo;
import app.refund.RefundDialogFragment;
import app.refund.RefundListener;
import app.partner.PartnerSelectDialog;
import app.partner.PartnerSelectInfo;
import app.partner.PartnerSelectListener;
import app.util.ActionDispatcher;
import app.util.CalendarHelper;
import app.util.Callback2;
import app.util.DateHelper;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import app.util.ViewTints;
import observer.DataNotifier;
import observer.DataObserver;
import nfc.NfcManager;
import network.ApiClient;
import ui.MessageDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseCancelFragment extends HideKeyboardFragment {

    final HintDialog dialog = new HintDialog();

    /**
     * Session ids of a term course, index-aligned with termNames. Both lists are static, so every
     * instance shares them; initTermLists replaces them in onCreateView, bindBookingOrder fills
     * them, and the session-list click rebuilds rows from them.
     */
    private static List<Integer> termIndexes;
    private static List<String> termNames;
    /**
     * Built once by initLayoutParams and shared by every row addTermRow creates. rightColumnParams
     * (weight 2) goes on each row's label column and leftColumnParams (weight 8) on its date
     * column, so with zero widths the label gets 2/10 of the row and the date 8/10.
     */
    private LinearLayout.LayoutParams rightColumnParams, leftColumnParams, fullWidthParams;
    /**
     * Session count from the last bind; it only decides whether the first bind shows every row or
     * just the first three.
     */
    private int termCount;
    /**
     * True when the next tap on the session list will show every row; false when it will cut back
     * to three. The course type detail toggle flips this same flag.
     */
    private boolean dateDetailExpanded = true;
    /**
     * Copied from the term info on bind; a subscribed term shows session rows, any other term
     * lists the session names inside the detail text.
     */
    private boolean subscribed = false;
    /**
     * Routes check-in clicks: true opens the partner picker, false goes to checkNfcState.
     * bindBookingOrder only ever sets it to false, so onCreateView resets it to true for each new
     * view.
     */
    private boolean checkinEnabled = true;
    /**
     * Recomputed on each bind from DateHelper.isTodayMonthDay on the booking date; false makes
     * entry clicks show the unavailable dialog instead of passing the card.
     */
    private boolean entryEnabled = true;
    /**
     * Taken from the "BOOKING_ORDER_ID" argument; it keys the API call, the cache entry and every
     * BookingInfo or PartnerSelectInfo built here. It stays null when the fragment has no
     * arguments.
     */
    private String bookingOrderId;

    private Context context;
    /**
     * The response last passed to bindBookingOrder; null until the first bind. The click handlers
     * read it without a null check, so they assume data has already been bound.
     */
    private BookingOrderInfoResponse bookingOrderInfo;

    private SimpleDraweeView courseImage;
    private TextView courseNameText;
    private TextView courseNoticeText;
    private TextView purchaseTimeText;
    private TextView orderNumberText;
    private TextView teacherNameText;
    private TextView courseDateText;
    private TextView bufferTimeText;
    private TextView courseTimeButton;
    private TextView courseTypeText;
    private TextView courseTypeDetailText;
    private TextView itemStoreText;
    private TextView locationText;
    private TextView leaveText;
    private LinearLayout dateDetailLayout;
    private View dividerOne;
    private TextView bookingTitleText;
    private TextView bookingPayUserText;
    private TextView personText;
    private TextView purchaseDetailTag;
    private TextView ticketText;
    private TextView checkStatusText;
    private TextView conflictTag;
    private Button linkButton;

    private View dividerTwo;
    private TextView descriptionText;

    private View dividerThree;
    private TextView trainRecordTitle;
    private TextView trainRecordDescription;

    private Button signinQrButton;
    private Button cancelButton;

    /**
     * Holds the check-in and entry images together; bindBookingOrder shows it only in the sign-in
     * branches that offer both.
     */
    private ConstraintLayout coursePassLayout;
    private ImageView checkinImage;
    private ImageView checkinIcon;
    private TextView checkinContent;
    private ImageView entryImage;
    private ImageView entryIcon;
    private TextView entryContent;
    private Button entryQrButton;

    // shows messages with what == 100 as a toast
    public static Handler mainHandler;

    /**
     * Registered in onResume and removed in onPause. The notification argument is cast to
     * IntHolder, so any other type throws here; only the value 500 refetches the order, and other
     * values are just logged.
     */
    private DataObserver bookingObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            IntHolder i = (IntHolder) arg;

            Log.i("CourseCancelFragment", "mData---->>" + i.getValue());

            if (i.getValue() == 500) {
                loadBookingOrderInfo();
            }
        }
    };

    /**
     * One listener for every clickable view, switched on the view id. onCreateView attaches it,
     * though bindBookingOrder may later give the sign-in button its own listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_Close);

                    // reset term data
                    clearTermData();
                    getActivity().onBackPressed();
                    break;
                case R.id.course_time:
                    // Disabled so repeat taps can't stack permission requests; the denied and
                    // dismissed outcomes turn it back on.
                    v.setEnabled(false);
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_AddToCalendar);
                    // The callback is added to the shared permission helper before the request
                    // starts, and each outcome removes it so it fires only once.
                    PhoneCallHelper.getInstance().getPermissionHelper().addCallback(new PermissionCallback() {
                        private void addToCalendar() {
                            BaseBottomDialogFragment dialog;
                            // The date is the first ten characters of the left part, and the times
                            // come from splitting the right part on "-" and trimming; for "10:00 -
                            // 11:00" that gives "10:00" and "11:00". The right part needs a "-" or
                            // the [1] index throws.
                            if (new CalendarHelper().hasEventConflict(
                                    getContext(),
                                    bookingOrderInfo.getCourseName(),
                                    "",
                                    bookingOrderInfo.getDateTime().getLeft().substring(0, 10),
                                    bookingOrderInfo.getDateTime().getRight().split("-")[0].trim(),
                                    bookingOrderInfo.getDateTime().getRight().split("-")[1].trim())) {
                                // event already in calendar
                                HintDialog hintDialog = new HintDialog();
                                // An event that already exists gets a hint dialog with a single
                                // confirm button that only closes it.
                                dialog = hintDialog;
                                dialog.setAnchorView(v);
                                hintDialog.setContent(getString(R.string.fragment_cancel_add_google_calendar_exist_context));
                                HintButton button = new HintButton(getString(R.string.default_text_confirm), 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        hintDialog.dismiss();
                                    }
                                });

                                button.setTextColor(Color.parseColor(AppConfig.accentColor));
                                hintDialog.setButton("CONFIRM", button);

                            } else {
                                // ask before adding to calendar
                                WarnDialogFragment warnDialog = new WarnDialogFragment();
                                dialog = warnDialog;
                                dialog.setAnchorView(v);
                                // Term courses get their own wording; private, group and any other
                                // type use the default text.
                                switch (bookingOrderInfo.getCourseType()) {
                                    case "TermCourse":
                                        warnDialog.setContentText(getString(R.string.fragment_cancel_add_google_calendar_context_termcourse));
                                        break;
                                    case "PrivateCourse":
                                    case "GroupCourse":
                                    default:
                                        warnDialog.setContentText(getString(R.string.fragment_cancel_add_google_calendar_context));
                                        break;
                                }

                                // The cancel button gets no click listener here.
                                HintButton button = new HintButton(getString(R.string.default_text_cancel));
                                button.setTextColor(Color.parseColor(AppConfig.accentColor));
                                warnDialog.setButton("CANCEL", button);

                                button = new HintButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        warnDialog.dismiss();

                                        // The event title passed along under the name bookingId is
                                        // the course name, not an id.
                                        String bookingId = bookingOrderInfo.getCourseName();
                                        String startDate = bookingOrderInfo.getDateTime().getLeft().substring(0, 10);
                                        String startTime = bookingOrderInfo.getDateTime().getRight().split("-")[0].trim();
                                        String endTime = bookingOrderInfo.getDateTime().getRight().split("-")[1].trim();
                                        String userId = null;
                                        // The user id is passed only when term info exists and
                                        // holds a non-empty id; otherwise the event is inserted
                                        // with null.
                                        if (bookingOrderInfo.getTermInfo() == null || TextUtils.isEmpty(bookingOrderInfo.getTermInfo().getUserId())) {
                                            userId = null;
                                        } else {
                                            userId = bookingOrderInfo.getTermInfo().getUserId();
                                        }

                                        String msg;
                                        // Any exception from the insert becomes the failure toast;
                                        // reaching the next line means success.
                                        try {
                                            new CalendarHelper().insertEvent(
                                                    getContext(), bookingId, "",
                                                    startDate, startTime, endTime, userId);
                                            msg = getString(R.string.fragment_cancel_add_google_calendar_success);
                                        } catch (Exception e) {
                                            msg = getString(R.string.fragment_cancel_add_google_calendar_fault);
                                        }
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                });

                                button.setTextColor(Color.parseColor(AppConfig.accentColor));
                                warnDialog.setButton("CONFIRM", button);
                            }

                            // Whichever dialog the branch built is shown as a child of this
                            // fragment.
                            dialog.show(getChildFragmentManager(), "CourseCancelFragment");
                        }

                        @Override
                        public void onDenied() {
                            PhoneCallHelper.getInstance().getPermissionHelper().removeCallback(this);
                            v.setEnabled(true);
                        }

                        @Override
                        public void onGranted() {
                            PhoneCallHelper.getInstance().getPermissionHelper().removeCallback(this);
                            addToCalendar();
                        }

                        @Override
                        public void onDismissed() {
                            PhoneCallHelper.getInstance().getPermissionHelper().removeCallback(this);
                            v.setEnabled(true);
                        }
                    });
                    PhoneCallHelper.getInstance().requestPermission();
                    break;
                case R.id.btn_booking_cancel:

                    // Disabled until the chosen dialog closes; the phone-call path turns it back
                    // on right away.
                    v.setEnabled(false);
                    if (bookingOrderInfo.getTermInfo() != null) {
                        // Term bookings start with the generic leave text; it switches to the
                        // gift-ticket text only when a leave ticket exists and leaveCount is below
                        // makeupCount. Example: leaveCount 1 and makeupCount 2 give the gift text
                        // with the ticket name and count; 2 and 2 keep the generic text.
                        String messageTitle = getString(R.string.fragment_courseinfo_appointment_leave_term_course_title);
                        String messageContent = getString(R.string.fragment_courseinfo_appointment_leave_term_course_content);
                        if (bookingOrderInfo.getTermInfo().hasLeaveTicket()) {
                            if (bookingOrderInfo.getTermInfo().getLeaveCount() < bookingOrderInfo.getTermInfo().getMakeupCount()) {
                                messageContent = getString(R.string.fragment_courseinfo_appointment_leave_term_course_content_give_ticket,
                                        bookingOrderInfo.getGiftTicket().getName(), bookingOrderInfo.getGiftTicket().getCount());
                            }
                        }

                        // Partner term bookings go through the refund dialog with the leave title
                        // and text; unlike the non-term path they carry no limit text and take the
                        // partner flag from the term info.
                        if (bookingOrderInfo.getTermInfo().isPartnerBooking()) {
                            BookingInfo partnerInfo = new BookingInfo(bookingOrderId);
                            partnerInfo.setCourseType(bookingOrderInfo.getCourseType());
                            partnerInfo.setTypeId(bookingOrderInfo.getTypeId());
                            partnerInfo.setCourseName(bookingOrderInfo.getCourseName());
                            partnerInfo.setDate(bookingOrderInfo.getDateTime().getLeft());
                            partnerInfo.setTime(bookingOrderInfo.getDateTime().getRight());
                            partnerInfo.setContactPhone(bookingOrderInfo.getContactPhone());
                            partnerInfo.setSource(1);
                            partnerInfo.setServiceItemId(bookingOrderInfo.getServiceItemId());
                            partnerInfo.setPartnerInfo(bookingOrderInfo.getPartnerList());
                            partnerInfo.setMembers(bookingOrderInfo.getPartnerList());
                            partnerInfo.setBookingItemId(bookingOrderInfo.getBookingItemId());

                            partnerInfo.setPartnerBooking(bookingOrderInfo.getTermInfo().isPartnerBooking());
                            partnerInfo.setMessageTitle(messageTitle);
                            partnerInfo.setMessageContent(messageContent);

                            RefundDialogFragment dialog = new RefundDialogFragment();
                            dialog.setBookingInfo(partnerInfo);
                            dialog.setListener(new RefundListener() {
                                @Override
                                public void onRefundSuccess() {
                                    // A successful refund or leave leaves this screen; a failed
                                    // one keeps it open.
                                    getActivity().onBackPressed();
                                }

                                @Override
                                public void onRefundFailed() {

                                }
                            });
                            dialog.setOnDismissListener(dialogInterface -> v.setEnabled(true));
                            dialog.show(getChildFragmentManager(), "CourseCancelFragment");

                            // Returns so the phone-call path below runs only for term bookings
                            // without a partner.
                            return;
                        }

                        // Term bookings without a partner can't be cancelled here; the user is
                        // shown a dialog to call the contact phone.
                        PhoneCallHelper.getInstance().showCallDialog(getChildFragmentManager(), bookingOrderInfo.getContactPhone());

                        v.setEnabled(true);

                    } else {
                        // Non-term bookings always open the refund dialog, with the max cancel
                        // count passed as limit text.
                        BookingInfo info = new BookingInfo(bookingOrderId);
                        info.setCourseType(bookingOrderInfo.getCourseType());
                        info.setTypeId(bookingOrderInfo.getTypeId());
                        info.setCourseName(bookingOrderInfo.getCourseName());
                        info.setDate(bookingOrderInfo.getDateTime().getLeft());
                        info.setTime(bookingOrderInfo.getDateTime().getRight());
                        info.setContactPhone(bookingOrderInfo.getContactPhone());
                        info.setLimitText(String.valueOf(bookingOrderInfo.getMaxCancel()));
                        info.setSource(1);
                        info.setServiceItemId(bookingOrderInfo.getServiceItemId());
                        info.setPartnerInfo(bookingOrderInfo.getPartnerList());
                        info.setMembers(bookingOrderInfo.getPartnerList());
                        info.setBookingItemId(bookingOrderInfo.getBookingItemId());
                        // For non-term bookings the partner flag comes from the order itself, not
                        // from term info.
                        info.setPartnerBooking(bookingOrderInfo.isHasBookingWithPartner());

                        RefundDialogFragment dialog = new RefundDialogFragment();
                        dialog.setBookingInfo(info);
                        dialog.setListener(new RefundListener() {
                            @Override
                            public void onRefundSuccess() {
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onRefundFailed() {
                            }
                        });

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                v.setEnabled(true);
                            }
                        });

                        dialog.show(getChildFragmentManager(), "CourseCancelFragment");
                    }

                    break;
                case R.id.btn_course_checkin:
                case R.id.btn_scanner_qrcode_signin:
                    v.setEnabled(false);
                    // Term courses read the deduct status from term info, so a TermCourse is
                    // assumed to carry term info. Status -2 shows the deduct-fail notice first,
                    // which can still continue to the partner picker.
                    if (bookingOrderInfo.getCourseType().equals("TermCourse")) {
                        if (bookingOrderInfo.getTermInfo().getDeductStatus() == -2) {
                            showDeductFailDialog(v);
                        } else if (checkinEnabled) {
                            showSignDialog(v);
                        } else {
                            checkNfcState();
                        }
                    } else {
                        if (bookingOrderInfo.getDeductStatus() == -2) {
                            showDeductFailDialog(v);
                        } else if (checkinEnabled) {
                            showSignDialog(v);
                        } else {
                            checkNfcState();
                        }
                    }
                    break;
                case R.id.btn_link:
                    // the link url is kept in the button's tag
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                    startActivity(intent);
                    break;
                case R.id.course_date_detail:
                    //  show/hide date detail
                    dateDetailLayout.removeAllViews();
                    if (dateDetailExpanded) {
                        LogHelper.logInfo("CourseCancelFragment", " -> open");
                        for (int i = 0; i < termIndexes.size(); i++) {
                            addTermRow(termIndexes.get(i), termNames.get(i));
                        }
                        dateDetailExpanded = !dateDetailExpanded;
                    } else {
                        LogHelper.logInfo("CourseCancelFragment", " -> close");
                        if (termIndexes.size() < 3) {
                            for (int i = 0; i < termIndexes.size(); i++)
                                addTermRow(termIndexes.get(i), termNames.get(i));
                        } else {
                            for (int i = 0; i < 3; i++)
                                addTermRow(termIndexes.get(i), termNames.get(i));
                        }
                        dateDetailExpanded = !dateDetailExpanded;
                    }
                    break;
                case R.id.course_type_detail:
                    //  show/hide type detail
                    if (dateDetailExpanded) {
                        courseTypeDetailText.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        courseTypeDetailText.setMaxLines(4);
                    }
                    dateDetailExpanded = !dateDetailExpanded;
                    break;
                case R.id.course_purchase_detail_tag:
                    //  show purchase detail
                    PurchaseDetailDialog purchaseDialog = new PurchaseDetailDialog();
                    String content;
                    if (bookingOrderInfo.getCourseType().equals("GroupCourse")) {
                        purchaseDialog.setTitle(getString(R.string.fragment_program_group_title));
                        content = bookingOrderInfo.getPurchaseDetail();
                        purchaseDialog.setContent(content);
                    } else if (bookingOrderInfo.getCourseType().equals("TermCourse")) {
                        purchaseDialog.setTitle(getString(R.string.fragment_program_term_title));
                        content = bookingOrderInfo.getTermInfo().getPurchaseDetail();
                        purchaseDialog.setContent(content);
                    }

                    purchaseDialog.show(getChildFragmentManager(), "CourseCancelFragment");
                    break;
                case R.id.btn_course_entry:
                case R.id.btn_scanner_qrcode_entry:
                    // When entry is not available the unavailable dialog is shown and the screen
                    // stays open.
                    if (!entryEnabled) {
                        showEntryUnavailableDialog(v);
                        return;
                    } else {
                        // Tells the home screen which card to scroll to once the entry pass is
                        // broadcast.
                        PrefsUtils.putValue(context, "scroll_to_this_card_id", "course", "string");

                        Intent pendingIntent = new Intent(HomeFragment.ACTION_PASS_CARD_INFOS);

                        // The preference is read as a string, and Boolean.valueOf of a missing
                        // value is false, so an unset notice flag skips the notice.
                        if (Boolean.valueOf(PrefsUtils.getValue(getContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"))) {
                            String target = PrefsUtils.getValue(getContext(), "EntryNoticeConfirmDate", "string");
                            // When HomeFragment.matchesTarget rejects the stored confirm date, the
                            // entry notice is shown and the method returns before the broadcast
                            // and before leaving the screen.
                            boolean needToShowNotice = !HomeFragment.matchesTarget(target);
                            if (needToShowNotice) {
                                ((MainActivity) getActivity()).showEntryNotice();
                                return;
                            }
                        }

                        getActivity().sendBroadcast(pendingIntent);
                    }

                    // Reached only after the broadcast, so the screen closes once the card info
                    // has been sent.
                    getActivity().onBackPressed();
                    break;

            }
        }
    };

    /**
     * Passed to every ErrorDialog built here. onResult assumes the dialog is a MessageDialog and
     * the tapped view a TextView, and hands both tags to ActionDispatcher.
     */
    private Callback2 failureCallback = new Callback2() {
        @Override
        public void onDone() {
        }

        @Override
        public void onResult(Object dialog, Object view) {

            new ActionDispatcher(getContext(), (MessageDialog) dialog, ((TextView) view).getTag(R.id.tag_first), ((TextView) view).getTag(R.id.tag_second));
        }
    };

    /**
     * Fetches the order, caches it and binds it; every failure path binds the cached copy instead.
     * With no network it returns at once, without a loading indicator or a cache fallback.
     */
    private void loadBookingOrderInfo() {

        // network check
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            return;
        }

        // The loading indicator is shown only while the fragment is attached to an activity.
        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();

        API_command service = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("CourseCancelFragment", "BookingOrderInfoAPI");
        // The request is keyed by the brand id and this booking order id.
        Call<BookingOrderInfoResponse> response = service.BookingOrderInfo(AppConfig.brandId, bookingOrderId);
        response.enqueue(new Callback<BookingOrderInfoResponse>() {

            @Override
            public void onFailure(Call<BookingOrderInfoResponse> call, Throwable t) {
                ApiClient.logEvent("CourseCancelFragment", "Response", "BookingOrderInfoAPI", "", "", t.getMessage());

                // A connection failure shows the generic error dialog with no server message.
                new ErrorDialog(getContext(), failureCallback, false, false, null, 0);

                LogHelper.logInfo("CourseCancelFragment", "onFailure " + t.getMessage());

                // fall back to the cached copy
                String groupTerm = PrefsUtil.getValue(getContext(), "bookingOrderInfo" + bookingOrderId);
                Type listType = new TypeToken<BookingOrderInfoResponse>() {
                }.getType();
                BookingOrderInfoResponse info = new Gson().fromJson(groupTerm, listType);
                bindBookingOrder(info);

                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onResponse(Call<BookingOrderInfoResponse> call, Response<BookingOrderInfoResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorMessage = "";
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logEvent("CourseCancelFragment", "Response", "BookingOrderInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo("CourseCancelFragment", errorMessage);
                    } else if (response.errorBody() == null) {

                        // The body is converted to JSON only for the log; a failed conversion
                        // leaves the log text empty.
                        String logJson = "";
                        if (response.body() != null) {
                            try {
                                logJson = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("CourseCancelFragment", "Response", "BookingOrderInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);

                        // cache the response
                        PrefsUtil.writeFile(getContext(), "bookingOrderInfo" + bookingOrderId, new Gson().toJson(response.body()));
                        LogHelper.logInfo("CourseCancelFragment", response.body().toString());

                        bindBookingOrder(response.body());
                    }
                } else {
                    // Non-2xx responses log the error body, show an error dialog and then fall
                    // back to the cached copy, the same way a connection failure does.
                    if (!response.isSuccessful()) {
                        String errorMessage = "";
                        if (response.errorBody() != null) {
                            try {
                                errorMessage = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("CourseCancelFragment", "Response", "BookingOrderInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorMessage);

                        // For 400, 401 and 403 the server's error text reaches the dialog; every
                        // other code gets the generic dialog. The success flag passed is false in
                        // this branch.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ErrorDialog(getContext(), failureCallback, true, response.isSuccessful(), errorMessage, 0);
                        } else {
                            new ErrorDialog(getContext(), failureCallback, false, false, null, 0);
                        }

                        // getFromLocal
                        String groupTerm = PrefsUtil.getValue(getContext(), "bookingOrderInfo" + bookingOrderId);

                        Type listType = new TypeToken<BookingOrderInfoResponse>() {
                        }.getType();

                        BookingOrderInfoResponse info = new Gson().fromJson(groupTerm, listType);

                        bindBookingOrder(info);
                    }
                }

                // Every onResponse path ends here, so the indicator hides whether the data came
                // from the server or the cache.
                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Fills the screen from one response and sets the state the click handlers rely on. A null
     * response changes nothing. It can run more than once on the same view, after a reload or a
     * cache fallback, so each part either sets values outright or clears what a previous bind
     * added.
     */
    private void bindBookingOrder(BookingOrderInfoResponse response) {
        if (response != null) {
            bookingOrderInfo = response;

            courseImage.setImageURI(response.getImage().getUrl());
            courseNameText.setText(response.getCourseName());
            courseNoticeText.setText(response.getNotice());
            purchaseTimeText.setText(response.getPurchaseTime());

            // Visibility is only turned on here; with no order number the layout's own visibility
            // stays.
            if (response.getOrderNumber() != null) {
                orderNumberText.setVisibility(View.VISIBLE);
                orderNumberText.setText(getString(R.string.fragment_course_cancel_order_number, response.getOrderNumber()));
            }

            teacherNameText.setText(response.getTeacherName());
            courseDateText.setText(response.getDateTime().getLeft());
            courseTimeButton.setText(response.getDateTime().getRight());
            // The first partner's user id is saved for check-in when non-empty; the partner list
            // is assumed non-null.
            if (response.getPartnerList().size() > 0) {
                String userId = response.getPartnerList().get(0).getUserId();
                if (!TextUtils.isEmpty(userId))
                    PrefsUtils.putValue(getContext(), "userid_for_checkin", userId, "string");
            }

            // courseType
            switch (response.getCourseType()) {
                case "TermCourse":
                    courseTypeText.setText(context.getString(R.string.course_filter_term));
                    break;
                case "PrivateCourse":
                    courseTypeText.setText(context.getString(R.string.course_filter_private));
                    break;
                case "GroupCourse":
                    courseTypeText.setText(context.getString(R.string.course_filter_group));
                    break;
            }

            // Shown or hidden by the private coach module flag alone, whatever the course type; a
            // type not listed above keeps its previous text.
            courseTypeText.setVisibility(AppConfig.hasPrivateCoachModule ? View.VISIBLE : View.GONE);

            itemStoreText.setText(response.getStoreName());
            itemStoreText.setVisibility(AppConfig.isMultiStore ? View.VISIBLE : View.GONE);

            locationText.setText(response.getLocation());
            bookingTitleText.setText(response.getBookingTitle());

            bookingPayUserText.setText(response.getPayUser());
            purchaseDetailTag.setTextColor(Color.parseColor(AppConfig.accentColor));

            personText.setText(response.getPersonInfo().getLeft());
            String value = response.getPersonInfo().getRight();
            // For type ids "4", "11" and "18" only the last space-separated word is kept. Example:
            // "A B C" becomes "C"; a value without spaces stays whole.
            if (!TextUtils.isEmpty(value)) {
                // these types only show the last word
                if (response.getTypeId().equals("4") || response.getTypeId().equals("11") || response.getTypeId().equals("18")) {
                    String[] split = value.split(" ");
                    value = split[split.length - 1];
                }
            }
            ticketText.setText(value);
            checkStatusText.setText(response.getCheckStatus());
            if (response.getCheckStatusColor() != null && response.getCheckStatusColor().length() > 0)
                checkStatusText.setTextColor(Color.parseColor(response.getCheckStatusColor()));

            // The deduct-fail branch below may show this tag again with its own text and color.
            conflictTag.setVisibility(TextUtils.isEmpty(response.getConflictMessage()) ? View.GONE : View.VISIBLE);
            conflictTag.setText(response.getConflictMessage());

            dividerTwo.setVisibility(TextUtils.isEmpty(response.getDescription()) ? View.GONE : View.VISIBLE);
            // This visibility is overwritten a few lines below by the training-record rule, so
            // that rule decides it.
            trainRecordDescription.setVisibility(TextUtils.isEmpty(response.getDescription()) ? View.GONE : View.VISIBLE);

            // The description is rendered as HTML, and LinkMovementMethod makes its links
            // tappable.
            descriptionText.setText(Html.fromHtml(response.getDescription(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
            descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

            // training record is only shown for private courses
            dividerThree.setVisibility(TextUtils.isEmpty(response.getTrainRecord()) || !response.getCourseType().equals("PrivateCourse") ? View.GONE : View.VISIBLE);
            trainRecordTitle.setVisibility(TextUtils.isEmpty(response.getTrainRecord()) || !response.getCourseType().equals("PrivateCourse") ? View.GONE : View.VISIBLE);
            trainRecordDescription.setVisibility(TextUtils.isEmpty(response.getTrainRecord()) || !response.getCourseType().equals("PrivateCourse") ? View.GONE : View.VISIBLE);

            // Newlines become <br> so they survive Html.fromHtml, which otherwise folds them into
            // spaces. A null record is treated as empty.
            String hwVal = toHtmlLineBreaks(response.getTrainRecord() == null ? "" : response.getTrainRecord());
            trainRecordDescription.setText(Html.fromHtml(hwVal,
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
            trainRecordDescription.setMovementMethod(LinkMovementMethod.getInstance());

            // The URL is kept in the tag and read by the link click.
            linkButton.setVisibility(response.isLinkVisible() ? View.VISIBLE : View.GONE);
            linkButton.setText(response.getLinkTitle());
            linkButton.setTag(response.getLinkUrl());

            // dynamic signin layout
            boolean canCourseAccess = DateHelper.isCourseAccessStore(getContext(), response.getSignInDate());
            // Three flags drive the sign-in layout below: the two store checks from the sign-in
            // date, and entry from whether the booking date passes DateHelper.isTodayMonthDay.
            boolean canSignInStore = DateHelper.isBookingSignInStore(getContext(), response.getSignInDate());
            entryEnabled = DateHelper.isTodayMonthDay(getContext(), response.getDateTime().getLeft());
            // For term bookings the sign-in button gets the term text. Deduct status -2 shows the
            // fail tag and routes clicks to onDeductFailClick; an empty sign code only tags the
            // button with the service item id; a sign code routes clicks to onDeductRetryClick.
            // Either new listener replaces clickListener on that button for the rest of the view's
            // life.
            if (response.getTermInfo() != null) {
                signinQrButton.setText(getString(R.string.fragment_cancel_term_sign));

                if (response.getTermInfo().getDeductStatus() == -2) {
                    conflictTag.setVisibility(View.VISIBLE);
                    conflictTag.setTextColor(getResources().getColor(R.color.color_tag_pending_layout_background));
                    conflictTag.setText(getString(R.string.fragment_program_term_deduct_fail));

                    signinQrButton.setOnClickListener(this::onDeductFailClick);
                } else if (response.getTermInfo().getSignCode() == null || response.getTermInfo().getSignCode().isEmpty()) {
                    signinQrButton.setTag(response.getServiceItemId());
                } else {
                    signinQrButton.setOnClickListener(this::onDeductRetryClick);
                }
            } else {
                // Non-term deduct failures only show the tag; the click handler itself checks the
                // order's deduct status.
                if (bookingOrderInfo.getDeductStatus() == -2) {
                    conflictTag.setVisibility(View.VISIBLE);
                    conflictTag.setTextColor(getResources().getColor(R.color.color_tag_pending_layout_background));
                    conflictTag.setText(getString(R.string.fragment_program_deduct_fail));
                }
            }

            // buttons layout
            cancelButton.setTag(response.getBookingItemId());
            // Title and enabled state come straight from the server's cancel button data.
            cancelButton.setText(response.getCancelButton().getTitle());
            cancelButton.setEnabled(response.getCancelButton().isIsEnabled());

            // Without term info the term detail and leave text are hidden, and the purchase tag
            // appears only for group courses that have a purchase detail.
            if (response.getTermInfo() == null) {
                courseTypeDetailText.setVisibility(View.GONE);
                leaveText.setVisibility(View.GONE);

                if (response.getCourseType().equals("GroupCourse") && bookingOrderInfo.hasPurchaseDetail()) {
                    purchaseDetailTag.setVisibility(View.VISIBLE);
                } else {
                    purchaseDetailTag.setVisibility(View.GONE);
                }
            } else {
                // With term info the purchase tag depends only on whether a detail exists.
                if (bookingOrderInfo.hasPurchaseDetail()) {
                    purchaseDetailTag.setVisibility(View.VISIBLE);
                } else {
                    purchaseDetailTag.setVisibility(View.GONE);
                }
                subscribed = response.getTermInfo().isSubscribed();

                // A makeup session shows only the makeup text; the session lists and rows are left
                // as they are.
                if (response.getTermInfo().isMakeup()) {
                    courseTypeDetailText.setText(String.format(getString(R.string.fragment_cancel_sign_dialog_term_makeup)));
                } else {
                    // The static lists and session rows are emptied first, so a second bind on
                    // the same view does not add every session again.
                    clearTermData();
                    dateDetailLayout.removeAllViews();
                    // Sessions are copied in order, so index i in both lists refers to the same
                    // session.
                    termCount = response.getTermInfo().getSessions().size();
                    for (int i = 0; i < termCount; i++) {
                        termIndexes.add(response.getTermInfo().getSessions().get(i).id);
                        termNames.add(response.getTermInfo().getSessions().get(i).date);
                    }

                    if (subscribed) {
                        // When total and remaining counts match, the whole-term text gets the
                        // total; otherwise the insert text gets both counts. The period text is
                        // appended in both cases.
                        if (response.getTermInfo().getTotalCount() == response.getTermInfo().getRemainingCount()) {
                            courseTypeDetailText.setText(String.format(getString(R.string.fragment_cancel_sign_dialog_term_whole), String.valueOf(response.getTermInfo().getTotalCount())) + response.getTermInfo().getPeriodText());
                        } else {
                            courseTypeDetailText.setText(String.format(getString(R.string.fragment_cancel_sign_dialog_term_insert), String.valueOf(response.getTermInfo().getTotalCount()), String.valueOf(response.getTermInfo().getRemainingCount())) + response.getTermInfo().getPeriodText());
                        }

                        // The first bind shows at most three rows. Example: two sessions give two
                        // rows, five give three, and the rest appear on tapping the list.
                        if (termCount < 3) {
                            for (int i = 0; i < termIndexes.size(); i++) {
                                addTermRow(termIndexes.get(i), termNames.get(i));
                            }
                        } else {
                            for (int i = 0; i < 3; i++) {
                                addTermRow(termIndexes.get(i), termNames.get(i));
                            }
                        }
                    } else {
                        // Names are joined with "、" and no trailing separator. Example: a, b, c
                        // become "a、b、c", placed on a new line after the period text.
                        String scheduleName = "";
                        for (int i = 0; i < termIndexes.size(); i++) {
                            scheduleName += i != (termIndexes.size() - 1) ?
                                    termNames.get(i) + "、" : termNames.get(i);
                        }
                        if (response.getTermInfo().getTotalCount() == response.getTermInfo().getRemainingCount()) {
                            courseTypeDetailText.setText(String.format(getString(R.string.fragment_cancel_sign_dialog_term_whole), String.valueOf(response.getTermInfo().getTotalCount())) + response.getTermInfo().getPeriodText() + "\n" + scheduleName);
                        } else {
                            courseTypeDetailText.setText(String.format(getString(R.string.fragment_cancel_sign_dialog_term_insert), String.valueOf(response.getTermInfo().getTotalCount()), String.valueOf(response.getTermInfo().getRemainingCount())) + response.getTermInfo().getPeriodText() + "\n" + scheduleName);
                        }
                    }
                }

                // leave counter
                if (response.getTermInfo().hasLeaveTicket()) {
                    String leaveMessage;
                    if (response.getTermInfo().isSubscribed()) {
                        if (response.getTermInfo().getLeaveCount() == 0) {
                            leaveMessage = getString(R.string.fragment_cancel_sign_dialog_term_leave_subscribe_short,
                                    response.getTermInfo().getMakeupCount());
                        } else {
                            leaveMessage = getString(R.string.fragment_cancel_sign_dialog_term_leave_subscribe_full,
                                    response.getTermInfo().getLeaveCount(), response.getTermInfo().getMakeupCount());
                        }
                    } else {
                        if (response.getTermInfo().getLeaveCount() == 0) {
                            leaveMessage = getString(R.string.fragment_cancel_sign_dialog_term_leave_short, response.getTermInfo().getMakeupCount());
                        } else {
                            leaveMessage = getString(R.string.fragment_cancel_sign_dialog_term_leave_full, response.getTermInfo().getLeaveCount(), response.getTermInfo().getMakeupCount());
                        }
                    }
                    leaveText.setText(leaveMessage);
                } else {
                    leaveText.setText(getString(R.string.fragment_cancel_sign_dialog_term_leave_no_ticket));
                }
            }

            // While sign-in is open the home screen's static booking id points at this order;
            // nothing here clears it.
            if (response.isSignInOpen()) {
                HomeFragment.bookingId = bookingOrderId;
            }

            // Despite its name, this is true when sign-in is not open.
            boolean signDateNotEnded = !response.isSignInOpen();
            // Stores that allow sign-in: with course access and buffer time, the buffer window is
            // shown and the open state picks the pass layout or the entry button; otherwise only
            // the sign-in button can appear, and only while sign-in is open.
            if (canSignInStore) {
                if (AppConfig.hasCourseAccessModule && canCourseAccess && response.hasBufferTime()) {
                    // This splits the course time on " - " with spaces, unlike the calendar code,
                    // which splits on "-" and trims.
                    String[] timeVal = response.getDateTime().getRight().split(" - ");
                    // The buffer values are assumed to be a date and a time separated by a space;
                    // hours and minutes are kept. Example: "x 09:30:00" becomes "09:30".
                    String timeStart = response.getBufferStart().split(" ")[1].split(":")[0] + ":" + response.getBufferStart().split(" ")[1].split(":")[1];
                    String timeEnd = response.getBufferEnd().split(" ")[1].split(":")[0] + ":" + response.getBufferEnd().split(" ")[1].split(":")[1];
                    String timeTxt = "";
                    if (!TextUtils.isEmpty(timeStart) || !TextUtils.isEmpty(timeEnd)) {
                        if (!TextUtils.isEmpty(timeStart) && TextUtils.isEmpty(timeEnd)) {
                            timeTxt = String.format(getString(R.string.txt_available_buffer_entry_n_exit), timeVal[0], timeEnd);
                        } else if (TextUtils.isEmpty(timeStart) && !TextUtils.isEmpty(timeEnd)) {
                            timeTxt = String.format(getString(R.string.txt_available_buffer_entry_n_exit), timeStart, timeVal[1]);
                        } else {
                            timeTxt = String.format(getString(R.string.txt_available_buffer_entry_n_exit), timeStart, timeEnd);
                        }
                    } else { // no timeStart and timeEnd
                        timeTxt = String.format(getString(R.string.txt_available_buffer_entry_n_exit), timeVal[0], timeVal[1]);
                    }
                    bufferTimeText.setText(timeTxt);
                    bufferTimeText.setVisibility(View.VISIBLE);

                    // Sign-in open: the pass layout with the QR check-in text replaces both
                    // buttons, and checkinEnabled keeps its value, so check-in opens the partner
                    // picker.
                    if (!signDateNotEnded) {
                        coursePassLayout.setVisibility(View.VISIBLE);
                        signinQrButton.setVisibility(View.GONE);
                        entryQrButton.setVisibility(View.GONE);

                        checkinContent.setText(getString(R.string.txt_course_checkin_QR));
                    } else if (entryEnabled) {
                        coursePassLayout.setVisibility(View.GONE);
                        signinQrButton.setVisibility(View.GONE);
                        entryQrButton.setVisibility(View.VISIBLE);

                        entryQrButton.setText(getString(R.string.txt_coursecard_entry));
                    } else {
                        coursePassLayout.setVisibility(View.GONE);
                        signinQrButton.setVisibility(View.GONE);
                        entryQrButton.setVisibility(View.GONE);
                    }
                } else {
                    bufferTimeText.setVisibility(View.GONE);
                    // Without buffer time, the sign-in button appears only while sign-in is open.
                    if (signDateNotEnded) {
                        coursePassLayout.setVisibility(View.GONE);
                        entryQrButton.setVisibility(View.GONE);
                        signinQrButton.setVisibility(View.GONE);
                    } else {
                        coursePassLayout.setVisibility(View.GONE);
                        entryQrButton.setVisibility(View.GONE);
                        signinQrButton.setVisibility(View.VISIBLE);

                        signinQrButton.setText(this.context.getString(R.string.fragment_cancel_signin));
                    }
                }
            } else {
                // Stores that don't allow sign-in: the buffer window is shown the same way, and
                // the layout then depends on the NFC module.
                if (AppConfig.hasCourseAccessModule && canCourseAccess && response.hasBufferTime()) {
                    String[] timeVal = response.getDateTime().getRight().split(" - ");
                    String timeStart = response.getBufferStart().split(" ")[1].split(":")[0] + ":" + response.getBufferStart().split(" ")[1].split(":")[1];
                    String timeEnd = response.getBufferEnd().split(" ")[1].split(":")[0] + ":" + response.getBufferEnd().split(" ")[1].split(":")[1];
                    String timeTxt = "";
                    if (!TextUtils.isEmpty(timeStart) || !TextUtils.isEmpty(timeEnd)) {
                        if (!TextUtils.isEmpty(timeStart) && TextUtils.isEmpty(timeEnd)) {
                            timeTxt = String.format(getString(R.string.txt_available_buffer_entry_n_exit), timeVal[0], timeEnd);
                        } else if (TextUtils.isEmpty(timeStart) && !TextUtils.isEmpty(timeEnd)) {
                            timeTxt = String.format(getString(R.string.txt_available_buffer_entry_n_exit), timeStart, timeVal[1]);
                        } else {
                            timeTxt = String.format(getString(R.string.txt_available_buffer_entry_n_exit), timeStart, timeEnd);
                        }
                    } else { // no timeStart and timeEnd
                        timeTxt = String.format(getString(R.string.txt_available_buffer_entry_n_exit), timeVal[0], timeVal[1]);
                    }
                    bufferTimeText.setText(timeTxt);
                    bufferTimeText.setVisibility(View.VISIBLE);

                    // With NFC, open sign-in plus entry or CourseAccess.canSignIn shows the pass
                    // layout with the NFC text and sets checkinEnabled false, so check-in taps go
                    // to checkNfcState.
                    if (AppConfig.hasNfcModule) {
                        if (signDateNotEnded) {
                            coursePassLayout.setVisibility(View.GONE);
                            signinQrButton.setVisibility(View.GONE);
                            entryQrButton.setVisibility(View.VISIBLE);

                            entryQrButton.setText(getString(R.string.txt_coursecard_entry));
                        } else {
                            boolean hasPermission = CourseAccess.canSignIn();
                            if (entryEnabled || hasPermission) {
                                coursePassLayout.setVisibility(View.VISIBLE);
                                signinQrButton.setVisibility(View.GONE);
                                entryQrButton.setVisibility(View.GONE);

                                checkinContent.setText(getString(R.string.txt_course_checkin_TNG));
                                checkinEnabled = false;
                            } else {
                                coursePassLayout.setVisibility(View.GONE);
                                signinQrButton.setVisibility(View.GONE);
                                entryQrButton.setVisibility(View.VISIBLE);

                                checkinContent.setText(getString(R.string.txt_coursecard_entry));
                            }
                        }
                    } else {
                        // Without NFC every case shows the entry button; open sign-in with
                        // CourseAccess.canSignIn also sets checkinEnabled false. The label is set
                        // on checkinContent, inside the hidden pass layout, in some branches.
                        if (signDateNotEnded) {
                            coursePassLayout.setVisibility(View.GONE);
                            signinQrButton.setVisibility(View.GONE);
                            entryQrButton.setVisibility(View.VISIBLE);

                            entryQrButton.setText(getString(R.string.txt_coursecard_entry));
                        } else {
                            boolean hasPermission = CourseAccess.canSignIn();
                            if (hasPermission) {
                                coursePassLayout.setVisibility(View.GONE);
                                signinQrButton.setVisibility(View.GONE);
                                entryQrButton.setVisibility(View.VISIBLE);

                                checkinContent.setText(getString(R.string.txt_coursecard_entry2));
                                checkinEnabled = false;
                            } else if (entryEnabled) {
                                coursePassLayout.setVisibility(View.GONE);
                                signinQrButton.setVisibility(View.GONE);
                                entryQrButton.setVisibility(View.VISIBLE);

                                entryQrButton.setText(getString(R.string.txt_coursecard_entry));
                            } else {
                                coursePassLayout.setVisibility(View.GONE);
                                signinQrButton.setVisibility(View.GONE);
                                entryQrButton.setVisibility(View.VISIBLE);

                                checkinContent.setText(getString(R.string.txt_coursecard_entry));
                            }
                        }
                    }
                } else {
                    bufferTimeText.setVisibility(View.GONE);

                    // Without buffer time, the sign-in button appears only with the NFC module,
                    // open sign-in and CourseAccess.canSignIn, labelled for NFC check-in; it sets
                    // checkinEnabled false so the tap checks NFC.
                    if (AppConfig.hasNfcModule && !signDateNotEnded && CourseAccess.canSignIn()) {
                        coursePassLayout.setVisibility(View.GONE);
                        entryQrButton.setVisibility(View.GONE);
                        signinQrButton.setVisibility(View.VISIBLE);

                        signinQrButton.setText(this.context.getString(R.string.txt_course_checkin_TNG));
                        checkinEnabled = false;
                    } else {
                        coursePassLayout.setVisibility(View.GONE);
                        entryQrButton.setVisibility(View.GONE);
                        signinQrButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Replaces each "\n" with "<br>". Example: "a\nb" becomes "a<br>b"; the input must not be
     * null.
     */
    private String toHtmlLineBreaks(String raw) {
        raw = raw.replace("\n", "<br>");

        return raw;
    }

    /**
     * Must run before addTermRow, which applies these params to every row.
     */
    private void initLayoutParams() {
        rightColumnParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
        leftColumnParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 8f);
        fullWidthParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    /**
     * Prompts the user to turn on NFC: confirm opens the system NFC settings, cancel just closes
     * the prompt.
     */
    private void showNfcDialog() {
        PickerNoneDialog dialog = new PickerNoneDialog();

        String title = context.getResources().getString(R.string.nfc_note_title);
        String content = context.getResources().getString(R.string.nfc_note_content);
        String confirm = context.getResources().getString(R.string.nfc_note_set);
        String cancel = context.getResources().getString(R.string.default_text_cancel);

        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setConfirmText(confirm);
        dialog.setCancelText(cancel);
        dialog.setConfirmListener(view -> {
            onNfcSettingsClick(dialog, view);
        });

        dialog.setCancelListener(view -> {
            onNfcDismissClick(dialog, view);
        });

        dialog.show(getChildFragmentManager(), "CourseCancelFragment");
    }

    /**
     * Warns that the deduction failed. The first button closes the warning; the second closes it
     * and opens the partner picker with v, whose dismissal re-enables v.
     */
    private void showDeductFailDialog(View v) {
        String title = getString(R.string.dialog_deduct_fail_notice_title);
        String content = getString(R.string.dialog_deduct_fail_notice_content);
        List<String> firstAnswer = new ArrayList<>();

        firstAnswer.clear();
        firstAnswer.add(getString(R.string.courseInfo_freeSeat_notification_cancel));
        firstAnswer.add(getString(R.string.btn_sign_anyway));

        MessageDialog alert = new MessageDialog();
        alert.showWithCancelListener(getActivity(), null, title, content, firstAnswer);

        alert.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                showSignDialog(v);
            }
        });
    }

    private void onNfcSettingsClick(PickerNoneDialog dialog, View view) {
        // The settings screen is started before the prompt is dismissed.
        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        dialog.dismiss();
    }

    /**
     * Static because it uses no fragment state.
     */
    private static void onNfcDismissClick(PickerNoneDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Both sign-in handlers ignore the tapped view and pass the fragment's root view, so that is
     * the view the later picker dismissal re-enables.
     */
    private void onDeductRetryClick(View view) {
        showDeductFailDialog(getView());
    }

    private void onDeductFailClick(View view) {
        showDeductFailDialog(getView());
    }

    /**
     * State 0 sets nfcReady false and shows the unsupported dialog; -1 asks the user to turn NFC
     * on and leaves nfcReady unchanged; 1 sets nfcReady true and shows the supported dialog. Any
     * other value does nothing.
     */
    private void checkNfcState() {
        // 0: not supported, -1: supported but disabled, 1: enabled
        NfcManager.init(context);
        int state = NfcManager.getNfcState();
        if (state == 0) {
            Log.e("NFC", "-> " + "設備不支援 NFC");

            AppConfig.nfcReady = false;

            NfcDialogFragment dialog = new NfcDialogFragment();
            dialog.setNfcSupported(false);
            dialog.show(getChildFragmentManager(), "CourseCancelFragment");
        } else if (state == -1) {
            Log.e("NFC", "-> " + "請在系統設置中啟動 NFC 功能");

            showNfcDialog();
        } else if (state == 1) {
            AppConfig.nfcReady = true;

            NfcDialogFragment dialog = new NfcDialogFragment();
            dialog.setNfcSupported(true);
            dialog.show(getChildFragmentManager(), "CourseCancelFragment");
        }
    }

    /**
     * Appends one session row to the date detail layout: a framed label built from the session id
     * beside the session date. Rows appear in call order.
     */
    private void addTermRow(int id, String name) {
        LogHelper.logInfo("CourseCancelFragment", " -> (" + id + ") " + name);
        // The label is the term-id string resource filled with the id.
        String term = String.format(getString(R.string.fragment_cancel_sign_dialog_term_id), String.valueOf(id));

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(fullWidthParams);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        LinearLayout leftPart = new LinearLayout(getContext());
        leftPart.setOrientation(LinearLayout.VERTICAL);
        leftPart.setLayoutParams(rightColumnParams);

        LinearLayout rightPart = new LinearLayout(getContext());
        rightPart.setOrientation(LinearLayout.VERTICAL);
        rightPart.setLayoutParams(leftColumnParams);

        TextView stateView = new TextView(getContext());
        labelParams.setMargins(0, 8, 0, 8);
        stateView.setLayoutParams(labelParams);
        stateView.setPadding(10, 8, 10, 8);
        stateView.setText(term);

        Drawable drawable = DrawableFactory.createStrokeDrawable(10, 2,
                getContext().getResources().getColor(R.color.color_FF606060),
                getContext().getResources().getColor(R.color.color_disable_background)
        );

        ViewTints.setBackgroundDrawable(stateView, drawable);

        leftPart.addView(stateView);

        TextView contentView = new TextView(getContext());
        labelParams.setMargins(7, 8, 0, 8);
        contentView.setLayoutParams(labelParams);
        contentView.setPadding(0, 8, 0, 8);
        contentView.setText(name);
        rightPart.addView(contentView);

        row.addView(leftPart);
        row.addView(rightPart);
        // Added last, once both columns are filled.
        dateDetailLayout.addView(row);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is removed here and added in onResume, so reloads happen only between those two
        // calls.
        DataNotifier.getInstance().deleteObserver(bookingObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        DataNotifier.getInstance().addObserver(bookingObserver);
    }

    private void showSignDialog(View v) {
        // The picker gets the order's course, date, time, service item and partners; source 1
        // matches the value used by the refund flows.
        PartnerSelectInfo selectInfo = new PartnerSelectInfo(bookingOrderId);
        selectInfo.setCourseName(bookingOrderInfo.getCourseName());
        selectInfo.setDate(bookingOrderInfo.getDateTime().getLeft());
        selectInfo.setTime(bookingOrderInfo.getDateTime().getRight());
        selectInfo.setSource(1);
        selectInfo.setServiceItemId(bookingOrderInfo.getServiceItemId());
        selectInfo.setPartnerInfo(bookingOrderInfo.getPartnerList());
        selectInfo.setMembers(bookingOrderInfo.getPartnerList());

        PartnerSelectDialog dialog = new PartnerSelectDialog();
        dialog.setSelectInfo(selectInfo);
        dialog.setListener(new PartnerSelectListener() {
            @Override
            public void onConfirm(int partnerIndex, ArrayList<String> partnerId) {
                dialog.dismiss();

                String bookingId = bookingOrderId;

                Date date = new Date(System.currentTimeMillis());
                // Today is formatted with the same formatter passed to isSameDate, so both strings
                // are handled the same way.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
                String cd = sdf.format(date);

                boolean isToday = DateUtils.isSameDate(bookingOrderInfo.getDateTime().getLeft().substring(0, 10), cd, sdf);
                String userId;
                if (bookingOrderInfo.getPartnerList().size() > 0) {
                    userId = bookingOrderInfo.getPartnerList().get(0).getUserId();
                } else {
                    userId = null;
                }

                ((MainActivity) getActivity()).showQrControlForUser(bookingId, partnerIndex, partnerId,
                        isToday, Boolean.FALSE, userId);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal re-enables the view that opened the picker, whether the user confirmed
                // or cancelled.
                v.setEnabled(true);
            }
        });
        dialog.show(getChildFragmentManager(), "CourseCancelFragment");
    }

    /**
     * A single confirm button closes the notice; the entry button was not disabled, so nothing
     * needs re-enabling.
     */
    private void showEntryUnavailableDialog(View v) {
        String title = getString(R.string.txt_course_entry_unavailable_title);
        String content = getString(R.string.txt_course_entry_unavailable_content);
        List<String> firstAnswer = new ArrayList<>();

        firstAnswer.clear();
        firstAnswer.add(getString(R.string.default_text_determine));

        MessageDialog alert = new MessageDialog();
        alert.showWithCancelListener(getActivity(), null, title, content, firstAnswer);

        alert.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }

    /**
     * Empties the shared term lists; both are static and outlive this fragment.
     */
    public void clearTermData() {
        // The lists start null, so this needs initTermLists to have run, which onCreateView does.
        termIndexes.clear();
        termNames.clear();
    }

    /**
     * Replaces the shared static lists, dropping anything an earlier instance left in them.
     */
    private void initTermLists() {
        termIndexes = new ArrayList<>();
        termNames = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for string lookups and preferences in callbacks that run after attach.
        this.context = context;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives ""; with no arguments at all the id stays null.
            bookingOrderId = bundle.getString("BOOKING_ORDER_ID", "");
        }

        String tag = "CourseCancelFragment";
        if (context != null) {
            if (context instanceof MainActivity) {
                // reload when the no-network view is tapped
                MainActivity mainActivity = ((MainActivity) context);
                // Overwrites whatever listener the activity's no-network view had, so a tap there
                // triggers the activity's retry reload; errors are only printed.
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
                LogHelper.logWarning(tag, "context not MainActivity");
            }
        } else {
            LogHelper.logWarning(tag, "context null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the static handler on each onCreate, so only the newest instance's handler can
        // be reached. Messages with what 100 need a non-null obj, since toString is called on it.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found, wired and styled before the final load, because bindBookingOrder writes
        // to all of them.
        View view = inflater.inflate(R.layout.fragment_course_cancel, container, false);

        ImageView cancel = (ImageView) view.findViewById(R.id.img_cancel);
        cancel.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancel, Color.parseColor(AppConfig.accentColor));

        courseImage = (SimpleDraweeView) view.findViewById(R.id.course_img);
        courseNameText = (TextView) view.findViewById(R.id.course_name);
        courseNoticeText = (TextView) view.findViewById(R.id.course_notice);
        purchaseTimeText = (TextView) view.findViewById(R.id.course_purchase_time);
        orderNumberText = (TextView) view.findViewById(R.id.course_order_number);
        teacherNameText = (TextView) view.findViewById(R.id.course_teacher_name);
        courseDateText = (TextView) view.findViewById(R.id.course_date);
        bufferTimeText = (TextView) view.findViewById(R.id.course_buffer_time);

        courseTimeButton = (TextView) view.findViewById(R.id.course_time);
        courseTimeButton.setOnClickListener(clickListener);
        // Built from the disable tint color and the accent color, so the calendar icon looks
        // different while the button is disabled.
        ColorStateList timeColors = DrawableFactory.createColorStateList(
                getContext().getResources().getColor(R.color.color_icon_disable_tint),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor)
        );

        ViewTints.setCompoundTintList(courseTimeButton, timeColors);

        courseTypeText = (TextView) view.findViewById(R.id.course_type);
        courseTypeDetailText = (TextView) view.findViewById(R.id.course_type_detail);
        courseTypeDetailText.setOnClickListener(clickListener);
        dateDetailLayout = (LinearLayout) view.findViewById(R.id.course_date_detail);
        dateDetailLayout.setOnClickListener(clickListener);
        itemStoreText = (TextView) view.findViewById(R.id.item_course_store);
        locationText = (TextView) view.findViewById(R.id.course_location);
        leaveText = (TextView) view.findViewById(R.id.course_leave);
        dividerOne = (View) view.findViewById(R.id.divider_line_one);
        bookingTitleText = (TextView) view.findViewById(R.id.course_booking_title);
        bookingPayUserText = (TextView) view.findViewById(R.id.course_booking_payuser);
        personText = (TextView) view.findViewById(R.id.course_person);
        purchaseDetailTag = (TextView) view.findViewById(R.id.course_purchase_detail_tag);
        purchaseDetailTag.setOnClickListener(clickListener);
        Drawable backDrawable = DrawableFactory.createStrokeDrawable(
                10,
                2,
                Color.parseColor(AppConfig.accentColor), // border
                getContext().getResources().getColor(R.color.color_disable_background) // background
        );

        ViewTints.setBackgroundDrawable(purchaseDetailTag, backDrawable);

        ticketText = (TextView) view.findViewById(R.id.course_ticket);
        checkStatusText = (TextView) view.findViewById(R.id.course_check_status);
        conflictTag = (TextView) view.findViewById(R.id.course_conflict_tag);
        linkButton = (Button) view.findViewById(R.id.btn_link);
        linkButton.setOnClickListener(clickListener);
        linkButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        backDrawable = DrawableFactory.createStrokeDrawable(
                10,
                2,
                Color.parseColor(AppConfig.accentColor), // border
                getContext().getResources().getColor(R.color.color_disable_background) // background
        );

        ViewTints.setBackgroundDrawable(linkButton, backDrawable);

        dividerTwo = (View) view.findViewById(R.id.divider_line_two);
        descriptionText = (TextView) view.findViewById(R.id.course_description);
        dividerThree = (View) view.findViewById(R.id.divider_line_three);
        trainRecordTitle = (TextView) view.findViewById(R.id.course_trainRecord_title);
        trainRecordDescription = (TextView) view.findViewById(R.id.course_trainRecord_description);
        signinQrButton = (Button) view.findViewById(R.id.btn_scanner_qrcode_signin);
        signinQrButton.setOnClickListener(clickListener);
        signinQrButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        backDrawable = DrawableFactory.createStrokeDrawable(
                10,
                2,
                Color.parseColor(AppConfig.accentColor), // border
                getContext().getResources().getColor(R.color.color_disable_background) // background
        );

        ViewTints.setBackgroundDrawable(signinQrButton, backDrawable);

        cancelButton = (Button) view.findViewById(R.id.btn_booking_cancel);
        cancelButton.setOnClickListener(clickListener);
        // The cancel text and background both follow the enabled state that bindBookingOrder sets
        // from the server.
        cancelButton.setTextColor(DrawableFactory.createColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));

        backDrawable = DrawableFactory.createSolidRoundSelector(
                10,
                Color.parseColor(AppConfig.accentColor), // normal
                getContext().getResources().getColor(R.color.color_disable_background) // disable
        );

        ViewTints.setBackgroundDrawable(cancelButton, backDrawable);

        coursePassLayout = (ConstraintLayout) view.findViewById(R.id.csCoursePass);
        // The accent color goes through validateColorOrWhite before parsing here, while the other
        // calls parse AppConfig.accentColor directly.
        int color = Color.parseColor(ViewTints.validateColorOrWhite(AppConfig.accentColor));
        checkinImage = (ImageView) view.findViewById(R.id.btn_course_checkin);
        checkinImage.setOnClickListener(clickListener);
        ViewTints.setImageColorFilter(checkinImage, color);
        checkinIcon = (ImageView) view.findViewById(R.id.btn_course_checkin_icon);
        checkinContent = (TextView) view.findViewById(R.id.btn_course_checkin_content);
        entryImage = (ImageView) view.findViewById(R.id.btn_course_entry);
        entryImage.setOnClickListener(clickListener);
        ViewTints.setImageColorFilter(entryImage, color);
        entryIcon = (ImageView) view.findViewById(R.id.btn_course_entry_icon);
        ViewTints.setImageColorFilter(entryIcon, color);
        entryContent = (TextView) view.findViewById(R.id.btn_course_entry_content);
        entryContent.setTextColor(color);

        entryQrButton = (Button) view.findViewById(R.id.btn_scanner_qrcode_entry);
        entryQrButton.setOnClickListener(clickListener);
        entryQrButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        backDrawable = DrawableFactory.createStrokeDrawable(
                10,
                2,
                Color.parseColor(AppConfig.accentColor), // border
                getContext().getResources().getColor(R.color.color_disable_background) // background
        );

        ViewTints.setBackgroundDrawable(entryQrButton, backDrawable);

        // Reset for the new view because bindBookingOrder only ever sets it to false.
        checkinEnabled = true;
        // The lists and row params must exist before the load, since binding fills the lists and
        // adds rows.
        initTermLists();
        initLayoutParams();
        // Started last; the reply arrives asynchronously and binds into the views set up above.
        loadBookingOrderInfo();
        return view;
    }

}
