/*
 * Shows a bottom sheet that cancels a booking, or sends the user to phone the store when the
 * booking can't be cancelled online. onViewCreated reads the BookingInfo given through
 * setBookingInfo and shows one of three child dialogs: a plain confirm, a participant list, or a
 * count picker. Their confirm handlers call cancelBooking, which sends the count, the chosen
 * participant ids and an optional user id to the cancel API. The result is reported through
 * RefundListener before the sheet closes. A broadcast receiver, registered between onResume and
 * onPause, closes the sheet when refundDismissAction arrives, and lastClickTime is shared by every
 * confirm handler.
 */
package app.refund;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.account.MyAppointmentRecordFragment;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import errors.ApiErrorHandler;
import app.dialog2.BaseBottomDialogFragment;
import app.booking.BookingErrorResponse;
import booking.Participant;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.home.FragmentCourseAll;
import app.home.HomeFragment;
import app.model2.ErrorResponse2;
import network.ApiClient;
import phone.PhoneCallHelper;
import app.picker.dialog.NumberRangePickerDialog;
import app.picker.dialog.PickerNoneDialog;
import app.picker.dialog.TextListDialog;
import request.CancelBookingBody;
import app.shortcut.SelectableListAdapter;
import ui.MessageDialog;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.VersionChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundDialogFragment extends BaseBottomDialogFragment {

    /**
     * The action the receiver listens for. It is also handed to PhoneCallHelper in the
     * count-picker flow; it is read when the filter is built in onResume, so a change takes effect
     * at the next registration.
     */
    public String refundDismissAction = "newpos.starwars.actRefundDialogDismiss";
    /**
     * Must be set before show: show skips display without it, and onViewCreated uses it with no
     * null check.
     */
    private BookingInfo bookingInfo;
    private FragmentManager fragmentManager;
    /**
     * The three child dialogs are built with the fragment, and onViewCreated shows exactly one of
     * them for a given booking.
     */
    private NumberRangePickerDialog multiDialog = new NumberRangePickerDialog();
    private TextListDialog<SelectableListAdapter.ListItem> partnerDialog = new TextListDialog<>();
    private PickerNoneDialog confirmDialog = new PickerNoneDialog();
    private BroadcastReceiver refundReceiver;
    private RefundListener listener;
    /**
     * Shared by all three confirm paths, so the one-second guard spans them; starting at 0 lets
     * the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Set to true just before a participant-list cancel request, and read when choosing the
     * wording of the already-checked-in message.
     */
    private boolean partnerMode = false;
    /**
     * Passed to ErrorDialog when a 4xx error body can't be parsed. The tapped TextView carries two
     * tags, which go with the dialog to ActionDispatcher.
     */
    private Callback2 errorCallback = new Callback2() {
        @Override
        public void onResult(Object dialog, Object view) {
            MessageDialog errorDialog = (MessageDialog) dialog;
            final TextView text = (TextView) view;
            new ActionDispatcher(context, errorDialog,
                    text.getTag(R.id.tag_first),
                    text.getTag(R.id.tag_second));
        }

        @Override
        public void onDone() {

        }
    };
    /**
     * Assigned in onViewCreated so that errorCallback has a Context when it runs later.
     */
    private Context context;

    /**
     * Without booking info the call does nothing, which keeps onViewCreated from running on a null
     * bookingInfo.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        if (bookingInfo != null)
            super.show(fm, tag);
    }

    /**
     * Handles the plain confirm dialog.
     */
    private void onConfirmCancel(String type, int limit, View view) {
        long nowClickTime = System.currentTimeMillis();
        // ignore repeated taps within one second
        if ((nowClickTime - lastClickTime) > 1000) {
            lastClickTime = nowClickTime;
            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
            confirmDialog.dismiss();
            // A private course, or a limit of 0, is handled by dialling the store phone rather
            // than the cancel API.
            if (type.equals("PrivateCourse") || limit == 0) {
                /*private course*/
                PhoneCallHelper.getInstance().call(getChildFragmentManager(), bookingInfo.getStorePhone());
            } else {
                ArrayList<String> checkedList = new ArrayList<>();
                // Cancels one booking for the current user, with no participant ids.
                cancelBooking(bookingInfo.getBookingId(), 1, checkedList, AppConfig.userId);
            }
        }
    }

    /**
     * Closes both the child dialog and this host sheet, so no empty sheet stays on screen.
     */
    private void onKeepBooking(View view) {
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
        confirmDialog.dismiss();
        dismiss();
    }

    /**
     * Rebuilds the receiver on each call, since onPause unregisters the previous one.
     */
    private void registerReceiver2() {
        refundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo("RefundDialogFragment", "[Receive MSG][gogo] : " + intent.getAction());
                if (intent.getAction().equals(refundDismissAction)) {
                    RefundDialogFragment.this.dismiss();
                }
            }
        };
        final IntentFilter intendFilter = new IntentFilter();
        intendFilter.addAction(refundDismissAction);
        // From Android 13 the method takes an export flag for non-system broadcasts, so that
        // overload is used there and the older one below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getContext().registerReceiver(refundReceiver, intendFilter, Context.RECEIVER_EXPORTED);
        else
            getContext().registerReceiver(refundReceiver, intendFilter);
    }

    /**
     * Only partnerMode affects the output, picking the partner-mode wording over the
     * single-booking one.
     */
    private void showAlreadyCheckinDialog(final boolean partnerMode, int limit, int selected) {
        String title = getString(R.string.err_title_somebody_already_checkin);
        String content;
        if (partnerMode)
            content = getContext().getString(R.string.err_msg_somebody_already_checkin_partner_mode);
        else
            content = getContext().getString(R.string.err_msg_somebody_already_checkin);

        final List<String> textList = new ArrayList<>();
        textList.clear();
        // MessageDialog draws one button for each label, so this single label gives the
        // firstButton wired below.
        textList.add(getString(R.string.btn_action_confirm));

        final MessageDialog dialog = new MessageDialog();
        // The cast requires the fragment to be attached to an Activity context.
        dialog.showWithCancelListener((Activity) getContext(), null, title, content, textList);
        dialog.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void unregisterReceiver2() {
        if (refundReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
                // registered, for example on a second pause. The catch only logs it.
                getContext().unregisterReceiver(refundReceiver);
            } catch (Exception e) {
                LogHelper.logDebug("RefundDialogFragment", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume so the receiver lives only while this fragment is in
        // that state.
        unregisterReceiver2();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver2();
    }

    /**
     * The pickers are this dialog's content, shown from onViewCreated; that runs only when there is
     * a view, so the dialog gets an empty one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged each time the sheet's content is built, before any choice is made.
        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_CancelBookingBtn);
        fragmentManager = getChildFragmentManager();
        // The local String named context declared below shadows this field for the rest of the
        // method, so this is the last use of the field here.
        context = getContext();
        /*get summary message*/
        final String type = bookingInfo.getCourseType();
        // Copied into the global config so that code outside this fragment can reach the store
        // phone.
        AppConfig.storePhone = bookingInfo.getStorePhone();
        // Throws NumberFormatException if limitText is null or not an integer. limit and selected
        // are both parsed from limitText.
        final int limit = Integer.valueOf(bookingInfo.getLimitText());
        final int selected = Integer.valueOf(bookingInfo.getLimitText());
        String title = "";
        String context = "";

        // A limit of 0 always gets the phone-the-store message, whatever the course type.
        if (selected == 0) {
            context = getString(R.string.fragment_courseinfo_appointment_cancel_private_course, bookingInfo.getStorePhone());
        } else {
            // Switching on a null String throws NullPointerException, so courseType must be set
            // whenever the limit isn't 0.
            switch (type) {
                case "PrivateCourse":
                    context = getString(R.string.fragment_courseinfo_appointment_cancel_private_course, bookingInfo.getStorePhone());
                    break;
                // A plain course keeps an empty title and content.
                case "Course":
                    break;
                // Example: personCount 2 with group true gives the multiple-bookings title plus
                // the hint; personCount 1 keeps the single title and empty content.
                case "GroupCourse":
                    title = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title);
                    if (bookingInfo.getPersonCount() > 1) {
                        title = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title_multiple);
                        if (bookingInfo.isGroup()) {
                            title = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title_multiple);
                            context = getString(R.string.fragment_courseinfo_appointment_cancel_dialog_context_hint);
                        }
                    }
                    break;
            }
        }

        // A final copy of the local String, so the dialog setup below can capture it.
        final String message = context;
        BaseBottomDialogFragment fragement;
        // Example: personCount 0 picks the confirm dialog; personCount 2 picks the participant
        // list if group is true, and the count picker otherwise.
        if (bookingInfo.getPersonCount() < 1) {
            fragement = confirmDialog;
            confirmDialog.setTitle(title);
            confirmDialog.setContent(message);
            confirmDialog.setConfirmListener(view1 -> onConfirmCancel(type, limit, view1));
            confirmDialog.setCancelListener(view1 -> onKeepBooking(view1));
        } else if (bookingInfo.isGroup()) {
            fragement = partnerDialog;
            ArrayList<SelectableListAdapter.ListItem> DateDataItem = new ArrayList<>();
            for (Participant b : bookingInfo.getParticipants()) {
                // Prefers the nickname and falls back to the name when the nickname is null or
                // empty.
                String name = TextUtils.isEmpty(b.getNickname()) ? b.getName() : b.getNickname();
                DateDataItem.add(new SelectableListAdapter.ListItem(b.getId(), name));
            }
            partnerDialog.setTitle(title);
            partnerDialog.setContent(message);
            // With two or more entries the user picks from the list. Otherwise the only entry is
            // preselected, which requires at least one participant, since get(0) throws on an
            // empty list.
            if (DateDataItem.size() > 1) {
                partnerDialog.setItems(DateDataItem);
            } else {
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                // An entry with a null id falls back to the participant's member id for the id and
                // to its name for the label.
                ids.add(DateDataItem.get(0).getValue() == null ? bookingInfo.getParticipants().get(0).getMemberId() : DateDataItem.get(0).getValue());
                names.add(DateDataItem.get(0).getValue() == null ? bookingInfo.getParticipants().get(0).getName() : DateDataItem.get(0).getLabel());
                // The dialog keeps labels in its selectedIds and values (the ids) in its selectedNames,
                // as a tick does.
                partnerDialog.setSelectedIds(names);
                partnerDialog.setSelectedNames(ids);
            }
            partnerDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long nowClickTimedialogSelectTime = System.currentTimeMillis();
                    if ((nowClickTimedialogSelectTime - lastClickTime) > 1000) {
                        lastClickTime = nowClickTimedialogSelectTime;
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
                        partnerDialog.dismiss();
                        if (type.equals("PrivateCourse") || limit == 0) {
                            /*private course*/
                            PhoneCallHelper.getInstance().call(getChildFragmentManager(), bookingInfo.getStorePhone());
                        } else {
                            // Counts every ticked row, including rows whose id is empty.
                            int pNum = partnerDialog.getCheckedIds().size();
                            LogHelper.logError("RefundDialogFragment", "> [取消預約] 取消 : " + pNum + " 人 ");
                            List<String> checkedList = new ArrayList<>();
                            for (int count = 0; count < partnerDialog.getCheckedIds().size(); count++) {
                                LogHelper.logError("RefundDialogFragment", "  [" + count + "] " + partnerDialog.getCheckedIds().get(count));
                                if (!TextUtils.isEmpty(partnerDialog.getCheckedIds().get(count)))
                                    checkedList.add(partnerDialog.getCheckedIds().get(count));
                            }
                            // Example: ticked ids ["", "p7"] give pNum 2 and checkedList ["p7"],
                            // so 2 - 1 > 0 adds the current user id. Ticked ["p7"] alone gives a
                            // null user id.
                            String userId = pNum - checkedList.size() > 0 ? AppConfig.userId : null;
                            partnerMode = true;
                            cancelBooking(bookingInfo.getBookingId(), pNum, checkedList, userId);
                        }
                    }
                }
            });
            partnerDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
                    partnerDialog.dismiss();
                    dismiss();
                }
            });
        } else {
            fragement = multiDialog;
            multiDialog.setTitle(title);
            multiDialog.setContent(message);
            // Example: limit 3 and selectedIndex 2 give a picker range of 1..2, while a private
            // course or limit 0 sets both bounds to -1.
            multiDialog.setMinValue(type.equals("PrivateCourse") || limit == 0 ? -1 : 1);
            multiDialog.setMaxValue(type.equals("PrivateCourse") || limit == 0 ? -1 : bookingInfo.getSelectedIndex());
            multiDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long nowClickTimedialogSelectTime = System.currentTimeMillis();
                    if ((nowClickTimedialogSelectTime - lastClickTime) > 1000) {
                        lastClickTime = nowClickTimedialogSelectTime;
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_CancelBookingBtnY);
                        multiDialog.dismiss();
                        if (type.equals("PrivateCourse") || limit == 0) {
                            /*private course*/
                            PhoneCallHelper.getInstance().setDismissAction(refundDismissAction);
                            PhoneCallHelper.getInstance().call(getChildFragmentManager(), bookingInfo.getStorePhone());
                        } else {
                            // The number the user picked, sent as the cancel count with no
                            // participant ids.
                            int pNum = multiDialog.getCount();
                            LogHelper.logDebug("RefundDialogFragment", "> [取消預約][多人次] : " + pNum + " 人");
                            ArrayList<String> checkedList = new ArrayList<>();
                            cancelBooking(bookingInfo.getBookingId(), pNum, checkedList, AppConfig.userId);
                        }
                    }
                }
            });
            multiDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.BookingRecord_CancelBookingBtnN);
                    multiDialog.dismiss();
                    dismiss();
                }
            });

        }
        // Shown with the child manager, so the picker is owned by this sheet.
        fragement.show(getChildFragmentManager(), "RefundDialogFragment");
    }

    // The loading view is the activity's, as in the other bottom dialogs without their own.
    private void showLoading() {
        ((MainActivity) getActivity()).showLoading();
    }

    /**
     * Like showLoading, the cast requires the hosting activity to be MainActivity.
     */
    private void hideLoading() {
        ((MainActivity) getActivity()).hideLoading();
    }

    /**
     * Sends cancelCount, items and userId to the cancel endpoint for the brand in
     * AppConfig.brandId. It reports through listener and dismisses the sheet when a response or
     * failure arrives.
     */
    public void cancelBooking(final String id, int cancelCount, List<String> items, String userId) {
        // Without a network the method returns before the loading view, the request or any
        // dismiss.
        if (!VersionChecker.checkNetwork(getContext(), 1))
            return;

        showLoading();
        // Sets up ApiClient.retrofit, which is used on the next line.
        ApiClient.initRetrofit();
        API_command apiService =
                ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("RefundDialogFragment", "CancelBookingAPI");
        Call<BookingErrorResponse> cancelBookingCall = apiService.cancelBooking(AppConfig.brandId, id, new CancelBookingBody(cancelCount, items, userId));
        cancelBookingCall.enqueue(new Callback<BookingErrorResponse>() {
            @Override
            public void onResponse(Call<BookingErrorResponse> call, Response<BookingErrorResponse> response) {
                // Successful codes are handled in this branch; the other codes are handled in the
                // else branch.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String content = "";
                        try {
                            content = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("RefundDialogFragment", "Response", "CancelBookingAPI", response.raw().request().url().toString(), String.valueOf(response.code()), content);
                        LogHelper.logInfo("RefundDialogFragment", content);
                    } else if (response.errorBody() == null) {
                        // Serialised to JSON only for the log entry; the same object supplies the
                        // toast text below.
                        BookingErrorResponse model = response.body();
                        String content = "";
                        if (response.body() != null) {
                            try {
                                content = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("RefundDialogFragment", "Response", "CancelBookingAPI", response.raw().request().url().toString(), String.valueOf(response.code()), content);
                        // After this, the home, course-list and appointment-record handlers each
                        // get an empty message so they react to the cancel; each static handler
                        // must be non-null at this point.
                        model.getData();
                        (HomeFragment.imageHandler).sendEmptyMessage(-1);
                        (FragmentCourseAll.messageHandler).sendEmptyMessage(-1);
                        (MyAppointmentRecordFragment.reloadHandler).sendEmptyMessage(-1);
                        // The toast shows the message title returned by the API.
                        Toast.makeText(getContext(), model.getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        hideLoading();
                        // Dismissed before onRefundSuccess runs, so the listener sees the sheet
                        // already closing.
                        dismiss();
                        if (listener != null)
                            listener.onRefundSuccess();
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String errorMessage = null;
                        if (response.errorBody() != null) {
                            try {
                                // The error body is read once here, and the same text feeds both
                                // the JSON parse and the ErrorDialog fallback.
                                errorMessage = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Unlike the success path, error responses are logged with empty content.
                        ApiClient.logEvent("RefundDialogFragment", "Response", "CancelBookingAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                        // Only these codes are parsed as ErrorResponse2; any other code goes to
                        // ApiErrorHandler.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                ErrorResponse2 model = new Gson().fromJson(errorMessage, ErrorResponse2.class);
                                int errorCode = model.getErrorCode();
                                String errorMsg = model.getMessage();
                                // This error code opens the already-checked-in dialog; any other
                                // code is shown as a toast of code and message.
                                if (errorCode == -60000023)
                                    showAlreadyCheckinDialog(partnerMode, 1, 3);
                                else
                                    Toast.makeText(getContext(), errorCode + " " + errorMsg, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                // Reached when the body is missing or isn't ErrorResponse2 JSON,
                                // for example when a null model throws at getErrorCode.
                                new ErrorDialog(getContext(), errorCallback, true, response.isSuccessful(), errorMessage, 0);
                            }
                        } else {
                            // Its "CALL" action dials the store phone; other actions are ignored.
                            new ApiErrorHandler(getContext(), getFragmentManager()) {
                                @Override
                                public void onAction(String action, String value) {
                                    switch (action) {
                                        case "CALL":
                                            PhoneCallHelper.getInstance().call(getChildFragmentManager(), bookingInfo.getStorePhone());
                                            break;
                                    }
                                }
                            }.handleResponse(response, "CancelBookingAPI");
                        }

                        // For every unsuccessful response, the listener hears of the failure
                        // before the loading view is hidden and the sheet closes.
                        if (listener != null)
                            listener.onRefundFailed();
                        hideLoading();
                        dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<BookingErrorResponse> call, Throwable t) {
                // Reached when no HTTP response arrives. handleFailure gets the request's HTTP
                // method and the exception.
                ApiClient.logEvent("RefundDialogFragment", "Response", "CancelBookingAPI", "", "", t.getMessage());
                LogHelper.logInfo("RefundDialogFragment", "onFailure " + t.getMessage());
                new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onAction(String action, String value) {
                    }
                }.handleFailure(call.request().method(), t);

                if (listener != null)
                    listener.onRefundFailed();
                hideLoading();
                dismiss();
            }
        });
    }

    /**
     * Optional; each callback is null-checked before use.
     */
    public void setListener(RefundListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before show, which otherwise does nothing.
     */
    public void setBookingInfo(BookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }
}
