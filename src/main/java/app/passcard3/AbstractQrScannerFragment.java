/*
 * Base fragment that turns a scanned QR string into a server request for a check-in, an entry or
 * an exit, then shows the result in a dialog. Subclasses pass scanned text to sendDataMessage or
 * sendErrorMessage. These post to messageHandler, which picks the action from dataType and the
 * text, then calls submitQrCode. submitQrCode reads the passcard state from preferences, builds
 * the request body and enqueues a Retrofit call. Its callback maps each success or error to a
 * showDialog type, and the dialog buttons end in the abstract hooks onSuccessDismiss or
 * onRetryScan. The fields lastAction, scheduleId, sessionKey and duration are shared between
 * submitQrCode and its callbacks, and they keep their values from one scan to the next.
 */
package app.passcard3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import app.base.HideKeyboardFragment;
import app.booking.PasscardAccessRecord;
import app.config.AppConfig;
import app.config.ValueStore;
import model.CourseAccess;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.home.HomeFragment;
import app.model2.ErrorResponse2;
import app.phone.CallStateListener;
import phone.PhoneCallHelper;
import request.QrCodeCheckInBody;
import request.ScanQrCodeBody;
import capacity.CurrentStoreId;
import app.ui.WebDialogFragment2;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateHelper;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import network.ApiClient;
import network.ServerTimeService;
import ui.MessageDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract class AbstractQrScannerFragment extends HideKeyboardFragment {
    /**
     * One dialog instance serves every showDialog call. Its title, content and buttons are set
     * again before each show.
     */
    private HintDialog messageDialog = new HintDialog();
    /**
     * dataType becomes Message.what in sendDataMessage: 0 selects check-in and 1 selects entry or
     * exit. dataId, userId and dataCount feed only the check-in body.
     */
    protected int dataType;
    /**
     * lastAction is set in submitQrCode just before the request. The response callback and
     * showSuccessResult read it to choose texts, so it must describe the request in flight.
     */
    protected String dataId, userId,lastAction;
    /**
     * The default of 1 holds only when there are no arguments. With arguments but no DATA_COUNT
     * key, Bundle.getInt returns 0.
     */
    protected int dataCount =1;
    /**
     * A null or empty list is sent to the check-in endpoint as null.
     */
    private ArrayList<String> checkedIds;
    /**
     * These are filled in submitQrCode and sent in the entry and exit body. The course ids change
     * only for course cards, so other cards send whatever an earlier scan left, starting from "".
     * deviceId receives ServerTimeService.currentTimestamp() before every request.
     */
    private String  scheduleId = "", bookingOrderId = "", bookingId = "", sessionKey = "", deviceId = "", duration = "", countingPasscardDetailId = "";

    /**
     * Its callbacks are empty. It is registered in onAttach and removed in onDestroy.
     */
    private CallStateListener stateListener = new CallStateListener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onRinging() {
        }

        @Override
        public void onOffHook() {
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Arguments are optional. When they are absent, every field keeps its initial value.
        Bundle extra = getArguments();
        if (extra != null) {
            dataType = extra.getInt("DATA_TYPE");
            dataId = extra.getString("DATA_ID");

            dataCount = extra.getInt("DATA_COUNT");
            checkedIds = extra.getStringArrayList("DATA_CHECK_IDs");
            userId = extra.getString("USER_ID");

        }

        // Adding the listener here and removing it in onDestroy keeps the hub from holding the
        // fragment after it is destroyed.
        PhoneCallHelper.getInstance().getListenerHub().addListener(stateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PhoneCallHelper.getInstance().getListenerHub().removeListener(stateListener);

    }
    @SuppressLint({"HandlerLeak", "NewApi"})
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This check runs before the switch on what, so "closeQrScan" closes the scanner for
            // any dataType, including error messages with what 99. It broadcasts
            // ACTION_ENTRY_ADDITION_PAY first, then pops the back stack.
            if (msg.obj.toString().equals("closeQrScan")) {
                Intent addIntent = new Intent(HomeFragment.ACTION_ENTRY_ADDITION_PAY);
                getContext().sendBroadcast(addIntent);

                getActivity().onBackPressed();
            }else{

                // What 0 means the whole text is a check-in token. What 1 expects "entry_<token>"
                // or "exit_<token>". Any other value, such as 99 from sendErrorMessage, shows the
                // HINT dialog.
                switch (msg.what) {
                    case 0:
                        // The value "2" shows the FAILED dialog with the past-QR-code texts
                        // instead of sending a request. On dismiss, that dialog calls onRetryScan.
                        if (msg.obj == null || msg.obj == "2") {
                            showDialog("FAILED", getString(R.string.custom_dialog_passcard_past_qrcode_title), getString(R.string.custom_dialog_passcard_past_qrcode_context));

                        } else {
                            submitQrCode(0, msg.obj.toString());
                        }
                        break;
                    case 1:
                        if (msg.obj == null) {
                            return;
                        }
                        // Only item[1] is used as the token. For example, "exit_AB" gives ["exit",
                        // "AB"] and submits "AB" with action 2, while "exit_A_B" submits only "A".
                        String[] item = msg.obj.toString().split("_");
                        if (item[0].equals("entry")) {
                            // An entry starts two independent requests. The store-id lookup does
                            // not wait for the entry result, and the entry flow never reads its
                            // result.
                            submitQrCode(1, item[1]);
                            fetchCurrentStoreId(item[1]);
                        } else if (item[0].equals("exit")) {
                            submitQrCode(2, item[1]);
                        } else {
                            showDialog("HINT", getString(R.string.custom_dialog_passcard_error_qrcode_title), getString(R.string.custom_dialog_passcard_error_qrcode_context));
                        }
                        break;
                    default:
                        showDialog("HINT", getString(R.string.custom_dialog_passcard_error_qrcode_title), getString(R.string.custom_dialog_passcard_error_qrcode_context));
                        break;
                }
            }

        }
    };
    /**
     * Looks up the store for a scanned entry token and saves its id in preferences under
     * "store_LatestEntryID". Every outcome is logged, and no outcome changes the UI.
     */
    private void fetchCurrentStoreId(String token) {
        ApiClient.initRetrofit();
        // initRetrofit runs before ApiClient.retrofit is read, so that the static client exists
        // when create is called.
        API_command command = ApiClient.retrofit.create(API_command.class);
        // setLogInfo comes before the call is built, so the request is logged under this tag and
        // endpoint name.
        ApiClient.setLogInfo("QRScannerFragment","getCurrentStoreID");

        Call<CurrentStoreId> call = command.getCurrentStoreID(AppConfig.brandId, token);
        call.enqueue(new retrofit2.Callback<CurrentStoreId>() {


            @Override
            public void onResponse(Call<CurrentStoreId> call, Response<CurrentStoreId> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String s = "";
                        // The error body is read into a string only for the event log.
                        try {
                            s = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("QRScannerFragment","Response", "getCurrentStoreID", response.raw().request().url().toString(), String.valueOf(response.code()), s);
                        LogHelper.logDebug("QRScannerFragment",s);
                    } else if (response.body() != null) {
                        String strResponse = "";
                        // The body is serialized back to JSON only so the log records the raw
                        // response. A Gson failure leaves the logged text empty and does not stop
                        // the store id from being saved.
                        if (response.body() != null) {
                            try {
                                strResponse = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        ApiClient.logEvent("QRScannerFragment","Response", "getCurrentStoreID", response.raw().request().url().toString(), String.valueOf(response.code()), strResponse);
                        // The store id is written to preferences without any check. A null id from
                        // getStoreId is saved as is.
                        String storeID = response.body().getStoreId();
                        PrefsUtils.putValue(getContext(), "store_LatestEntryID", storeID, "string");
                    } else {
                        LogHelper.logDebug("QRScannerFragment","response.body() == null");
                    }
                } else {
                    // For a non-2xx response, the error text is logged and nothing is stored, so
                    // the previous "store_LatestEntryID" stays.
                    String s = "";
                    if (response.errorBody() != null) {
                        try {
                            s = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("QRScannerFragment","Response", "getCurrentStoreID", response.raw().request().url().toString(), String.valueOf(response.code()), s);
                    LogHelper.logDebug("QRScannerFragment",response.message().toString());
                }
            }

            @Override
            public void onFailure(Call<CurrentStoreId> call, Throwable t) {
                // A network failure has no URL or status code, so both are logged as empty strings
                // together with the throwable's message.
                ApiClient.logEvent("QRScannerFragment","Response", "getCurrentStoreID", "", "", t.getMessage());
            }
        });

    }

    /**
     * Sends one scan to the server. An actionCode of 0 is a check-in, 1 an entry and 2 an exit,
     * and any other value falls back to a check-in body. The network check uses
     * MainActivity.appContext when the fragment is detached, and returns before the loading
     * indicator is shown. Each callback path later hides the indicator through
     * MainActivity.hideLoading.
     */
    private void submitQrCode(int actionCode, String token) {
        Context context;
        if(!VersionChecker.checkNetwork((context = getContext()) == null ? MainActivity.appContext : context, 0)){return;}

        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        // These preference values describe the current passcard. They are read fresh on each scan,
        // so changes made elsewhere apply to the next request.
        String passcardId = PrefsUtils.getValue(getContext(), "passcard_id", "string");
        String passcardType = PrefsUtils.getValue(getContext(), "passcard_type", "string");
        String passcardName = PrefsUtils.getValue(getContext(), "passcard_name", "string");
        // The value stored under "passcard_startDate" is used only to fill the message for error
        // code -710013.
        String expirationDate = PrefsUtils.getValue(getContext(), "passcard_startDate", "string");



        // Only an exit loads the stored duration, and count cards always send null. An entry with
        // a "time" card therefore sends the duration left by the last exit, or "" if no exit has
        // happened yet.
        if (actionCode == 2) {
            duration = PrefsUtils.getValue(getContext(), "passcard_duration", "string");
        }
        if ("count".equals(passcardType)) {
            duration =null;
        }


        countingPasscardDetailId= PrefsUtils.getValue(getContext(), "passcard_countingPasscardDetailId", "string");

        // An empty or null date becomes "". Otherwise formatDate keeps the date part, so
        // "YYYY-MM-DD hh:mm" becomes "YYYY/MM/DD".
        if (TextUtils.isEmpty(expirationDate)) {
            expirationDate = "";
        } else {
            expirationDate = formatDate(expirationDate);
        }

        String memberAccount = PrefsUtils.getValue(getContext(), "member_account", "string");

        // This label names the request in setLogInfo and in every logEvent call made by the
        // callbacks.
        String data = "QRCodeCheckAPI";
        if (actionCode == 0) {
            data = "QRCode_CheckIn";
        } else if (actionCode == 1) {
            data = "QRCode_In";
        } else if (actionCode == 2) {
            data = "QRCode_Out";
        }

        // For course cards, the course row comes from QrControlFragment.getItems() at the index
        // stored in ValueStore. An index outside the list falls back to 0; with 3 items, an index
        // of 5 reads item 0. Precondition: a non-null list must have at least one item, and that
        // item at least one booking id.
        if (!TextUtils.isEmpty(passcardType)) {
            if (passcardType.equals("course")) {
                ArrayList<CourseAccess> allItems = QrControlFragment.getItems();
                if (allItems != null) {
                    int selectedIndex = ValueStore.getSelectedCourseIndex();

                    if (selectedIndex < 0 || selectedIndex >= allItems.size()) {
                        selectedIndex = 0;
                    }
                    scheduleId = allItems.get(selectedIndex).getScheduleId();
                    bookingOrderId = allItems.get(selectedIndex).getBookingOrderId();
                    bookingId = allItems.get(selectedIndex).getBookingIds().get(0);
                    // The stored index is reset to 0 after use, so the next scan reads the first
                    // course unless a new selection is made.
                    ValueStore.setSelectedCourseIndex(0);
                }




            }

            // A new session key is generated for every scan of a typed card. With an empty
            // passcardType, the key from the previous scan is sent again.
            sessionKey = DateHelper.generateShortId();
        }

        deviceId = ServerTimeService.currentTimestamp();

        ApiClient.setLogInfo("QRScannerFragment",data);
        ApiClient.initRetrofit();
        API_command command = ApiClient.retrofit.create(API_command.class);

        LogHelper.logInfo("QRScannerFragment",">>> ＠＠ scheduleId : "+ scheduleId +" | bookingOrderId : "+bookingOrderId +" | bookingId : "+bookingId);
        Call<PasscardAccessRecord> call = null;


        // lastAction is cleared first, so the default branch leaves it empty and showSuccessResult
        // then shows nothing.
        lastAction = "";
        switch (actionCode) {
            case 0:
                if (checkedIds == null || checkedIds.size() == 0)
                    call = command.QRCodeCheckIn(AppConfig.brandId, new QrCodeCheckInBody(token, dataId, dataCount, null, userId));
                else
                    call = command.QRCodeCheckIn(AppConfig.brandId, new QrCodeCheckInBody(token, dataId, dataCount, checkedIds, userId));
                lastAction = "checkin";
                break;
            case 1:
                // The entry and exit bodies differ only in the "entry" or "exit" argument. The
                // other constants, "app", the empty strings and true, are sent unchanged on every
                // scan.
                call = command.scanQRCodeInNOut(AppConfig.brandId, new ScanQrCodeBody(AppConfig.userId, passcardType, passcardId, "entry", "app", "", "", token, "", "",memberAccount, scheduleId, bookingOrderId, bookingId, sessionKey, true,countingPasscardDetailId,deviceId,duration));

                lastAction = "entry";
                break;
            case 2:
                call = command.scanQRCodeInNOut(AppConfig.brandId, new ScanQrCodeBody(AppConfig.userId, passcardType, passcardId, "exit", "app", "", "", token, "", "",memberAccount, scheduleId, bookingOrderId, bookingId, sessionKey, true,countingPasscardDetailId,deviceId,duration));
                lastAction = "exit";
                break;

            default:
                // messageHandler passes only 0, 1 or 2, so this branch runs only for a direct call
                // with another code.
                call = command.QRCodeCheckIn(AppConfig.brandId, new QrCodeCheckInBody(token, dataId, dataCount, checkedIds, userId));
                break;
        }


        // The anonymous callback needs effectively final copies of these locals.
        String finalData = data;

        String finalExpirationDate = expirationDate;

        // Retrofit on Android delivers these callbacks on the main thread. By then the fragment
        // may be detached, which is why getContext and getActivity are checked in several places.
        call.enqueue(new retrofit2.Callback<PasscardAccessRecord>() {





            // ErrorDialog and MessageDialog call onResult with the dialog and the clicked button.
            // The button's tag_first and tag_second values, set from the server's android action
            // and target view, are passed to ActionDispatcher.
            private Callback2 dialogCallback = new Callback2() {
                @Override
                public void onDone() {
                }

                @Override
                public void onResult(Object object, Object object2) {
                    MessageDialog dialog = (MessageDialog) object;
                    TextView button = (TextView) object2;
                    ActionDispatcher dispatcher = new ActionDispatcher(getContext(), dialog, button.getTag(R.id.tag_first), button.getTag(R.id.tag_second));
                }
            };
            @Override
            public void onResponse(Call<PasscardAccessRecord> call, Response<PasscardAccessRecord> response) {
                // A 2xx response logs the body, shows the success dialog and then updates the
                // course-card entry time.
                if (response.isSuccessful()) {
                    if (((MainActivity) getActivity()) != null) {
                        ((MainActivity) getActivity()).hideLoading();
                    }
                    if (response.errorBody() != null) {
                        String s = "";
                        try {
                            s = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("QRScannerFragment","Response", finalData, response.raw().request().url().toString(), String.valueOf(response.code()), s);
                        LogHelper.logInfo("QRScannerFragment",s);
                    } else if (response.errorBody() == null) {
                        String jsonStr = "";
                        if (response.body() != null) {
                            try {
                                jsonStr = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        ApiClient.logEvent("QRScannerFragment","Response", finalData, response.raw().request().url().toString(), String.valueOf(response.code()), jsonStr);
                        // showSuccessResult calls getContext() without a null check, so it is
                        // skipped when the fragment has been detached.
                        if (getContext() != null) {
                            showSuccessResult(response.body());
                        }
                        // This passcardType is the value read before the request was sent, not one
                        // read again from preferences.
                        if (!TextUtils.isEmpty(passcardType)) {
                            if (passcardType.equals("course")) {
                                // After a course-card entry, the current time is saved under
                                // "CourseCard_entryTime". After an exit the value is cleared. A
                                // check-in leaves it unchanged.
                                if(lastAction.equals("entry")){
                                    PrefsUtils.putValue(getContext(),"CourseCard_entryTime", DateHelper.getNowDateTime(), "string");
                                }else if(lastAction.equals("exit")){
                                    PrefsUtils.putValue(getContext(),"CourseCard_entryTime", "", "string");
                                }else{
                                    return;
                                }

                            }
                        }

                    }
                } else {
                    // The error body can be read only once, so it is kept in s and used by both
                    // parsers below. s stays null when there is no error body.
                    if (!response.isSuccessful()) {
                        String s = null;
                        if (response.errorBody() != null) {
                            try {
                                s = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("QRScannerFragment","Response", finalData, response.raw().request().url().toString(), String.valueOf(response.code()), "");
                        if (((MainActivity) getActivity()) != null) {
                            ((MainActivity) getActivity()).hideLoading();
                        }
                        if (getContext() == null) {
                            return;
                        }

                        // Codes 400, 401 and 403 carry a structured error that is parsed below.
                        // Every other code gets either the overdraft dialog or a generic
                        // ErrorDialog.
                        if (response.code() != 400 && response.code() != 401 && response.code() != 403) {
                            String passcardType = PrefsUtils.getValue(getContext(), "passcard_type", "string");
                            double remainAmt = -1;
                            // A missing "passcard_type" is treated as not a time card. If the card
                            // is a time card, the stored balance must parse as a number.
                            if ("time".equals(passcardType)) {
                                String amountStr = PrefsUtils.getValue(getContext(), "passcard_remainAmt", "string");
                                remainAmt = Double.valueOf(amountStr);
                            }

                            // A stored balance of exactly -1 cannot be told apart from "no
                            // balance", so it shows the generic error. For example, a balance of
                            // "-35.5" on a 500 becomes "35.5" and is formatted into
                            // err_msg_710018.
                            if ((response.code() == 500) && "time".equals(passcardType) && remainAmt != -1) {
                                String amountAbs = String.valueOf(Math.abs(remainAmt));

                                String title = getContext().getString(R.string.err_title_710018);
                                String message = getContext().getString(R.string.err_msg_710018);
                                String content = String.format(message, amountAbs);
                                showDialog("OVERDRAFT", "", title + "\n" + content);

                            } else {

                                // Error type 1 is used here. onFailure uses type 2 for timeouts.
                                ErrorDialog errorDialog = new ErrorDialog(getContext(), dialogCallback, false, false, null,1);

                            }
                        } else {
                            try{
                                // Gson returns null for a null string, so a missing error body
                                // throws at getErrorCode and goes to the fallback parser in the
                                // catch block.
                                ErrorResponse2 fromJson = new Gson().fromJson(s,ErrorResponse2.class);
                                int errorCode = fromJson.getErrorCode();
                                String errorMessage = fromJson.getMessage();

                                // Each known error code maps to its own pair of title and message
                                // resources. Codes -710021, -710023, -710999 and any unknown code
                                // use the default pair. Most codes use the "SUCCESS" dialog type,
                                // whose button pops the back stack and calls onSuccessDismiss
                                // instead of retrying.
                                if(errorCode == -710012){
                                    String title = getContext().getString(R.string.err_title_710012);
                                    String message = getContext().getString(R.string.err_msg_710012);
                                    showDialog("SUCCESS",title ,message);
                                }else if(errorCode == -710013){
                                    String title = getContext().getString(R.string.err_title_710013);
                                    String message = getContext().getString(R.string.err_msg_710013);
                                    // This message takes one format argument: the start date that
                                    // submitQrCode loaded and formatted.
                                    String content = String.format(message,finalExpirationDate);
                                    showDialog("SUCCESS",title ,content);
                                }else if(errorCode == -710014){
                                    String title = getContext().getString(R.string.err_title_710014);
                                    String message = getContext().getString(R.string.err_msg_710014);
                                    showDialog("SUCCESS",title ,message);
                                }else if(errorCode == -710015){
                                    String title = getContext().getString(R.string.err_title_710015);
                                    String message = getContext().getString(R.string.err_msg_710015);
                                    showDialog("SUCCESS",title ,message);
                                }else if(errorCode == -710016){
                                    String title = getContext().getString(R.string.err_title_710016);
                                    String message = getContext().getString(R.string.err_msg_710016);
                                    showDialog("SUCCESS",title ,message);
                                }else if(errorCode == -710017){
                                    String title = getContext().getString(R.string.err_title_710017);
                                    String message = getContext().getString(R.string.err_msg_710017);
                                    showDialog("SUCCESS",title ,message);
                                }else if(errorCode == -710018){
                                    // Precondition: "passcard_remainAmt" must parse as a number.
                                    // Otherwise Double.valueOf throws, and the catch block tries
                                    // to read the body as an ErrorResponse instead.
                                    String passcard_remainAmt= PrefsUtils.getValue(getContext(), "passcard_remainAmt", "string");
                                    String amountAbs = String.valueOf(Math.abs(Double.valueOf(passcard_remainAmt)));
                                    String title = "";
                                    String message = "";
                                    // The overdraft dialog's confirm button calls onRetryScan,
                                    // unlike the "SUCCESS" dialogs. Entry and exit have fixed
                                    // texts, and only other actions, such as a check-in, include
                                    // the absolute balance.
                                    if(lastAction.equals("entry")){
                                        title = getContext().getString(R.string.err_title_710018_entry);
                                        message = getContext().getString(R.string.err_msg_710018_entry);
                                        showDialog("OVERDRAFT",title ,message);
                                    }else if(lastAction.equals("exit")){
                                        title = getContext().getString(R.string.err_title_710018_exit);
                                        message = getContext().getString(R.string.err_msg_710018_exit);
                                        showDialog("OVERDRAFT",title ,message);
                                    }else{
                                        title = getContext().getString(R.string.err_title_710018);
                                        message = getContext().getString(R.string.err_msg_710018);
                                        String content = String.format(message,amountAbs);
                                        showDialog("OVERDRAFT", title, content);
                                    }


                                }else if (errorCode == -710019||errorCode == -710020){
                                    String title = getContext().getString(R.string.err_title_710019);
                                    String message = getContext().getString(R.string.err_msg_710019);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710021){
                                    String title = getContext().getString(R.string.err_title_default);
                                    String message = getContext().getString(R.string.err_msg_default);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710022){
                                    String title = getContext().getString(R.string.err_title_710022);
                                    String message = getContext().getString(R.string.err_msg_710022);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710023){
                                    String title = getContext().getString(R.string.err_title_default);
                                    String message = getContext().getString(R.string.err_msg_default);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710024){
                                    String title = getContext().getString(R.string.err_title_710024);
                                    String message = getContext().getString(R.string.err_msg_710024);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710026){
                                    String title = getContext().getString(R.string.err_title_710026);
                                    String message = getContext().getString(R.string.err_msg_710026);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710027){
                                    String title = getContext().getString(R.string.err_title_710027);
                                    String message = getContext().getString(R.string.err_msg_710027);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710028){
                                    String title = getContext().getString(R.string.err_title_710028);
                                    String message = getContext().getString(R.string.err_msg_710028);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710029){
                                    String title = getContext().getString(R.string.err_title_710029);
                                    String message = getContext().getString(R.string.err_msg_710029);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710030){
                                    String title = getContext().getString(R.string.err_title_710030);
                                    String message = getContext().getString(R.string.err_msg_710030);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710031){
                                    String title = getContext().getString(R.string.err_title_710031);
                                    String message = getContext().getString(R.string.err_msg_710031);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710032){
                                    String title = getContext().getString(R.string.err_title_710032);
                                    String message = getContext().getString(R.string.err_msg_710032);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710033){
                                    String title = getContext().getString(R.string.err_title_710033);
                                    String message = getContext().getString(R.string.err_msg_710033);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710034){
                                    String title = getContext().getString(R.string.err_title_710034);
                                    String message = getContext().getString(R.string.err_msg_710034);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710035){
                                    String title = getContext().getString(R.string.err_title_710035);
                                    String message = getContext().getString(R.string.err_msg_710035);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710036){
                                    String title = getContext().getString(R.string.err_title_710036);
                                    String message = getContext().getString(R.string.err_msg_710036);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -710999){
                                    String title = getContext().getString(R.string.err_title_default);
                                    String message = getContext().getString(R.string.err_msg_default);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -720001){
                                    String title = getContext().getString(R.string.err_title_720001);
                                    String message = getContext().getString(R.string.err_msg_720001);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -720002){
                                    String title = getContext().getString(R.string.err_title_720002);
                                    String message = getContext().getString(R.string.err_msg_720002);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -720003){
                                    String title = getContext().getString(R.string.err_title_720003);
                                    String message = getContext().getString(R.string.err_msg_720003);
                                    showDialog("SUCCESS",title ,message);
                                }else if (errorCode == -720004){
                                    String title = getContext().getString(R.string.err_title_720004);
                                    String message = getContext().getString(R.string.err_msg_720004);
                                    showDialog("SUCCESS",title ,message);
                                }else{
                                    String title = getContext().getString(R.string.err_title_default);
                                    String message = getContext().getString(R.string.err_msg_default);
                                    showDialog("SUCCESS",title ,message);
                                }

                            }catch (Exception e){
                                try {
                                    ErrorResponse fromJson = new Gson().fromJson(s, ErrorResponse.class);
                                    String title = fromJson.getMessage().getTitle().toString();
                                    String content = fromJson.getMessage().getContent().toString();
                                    List<String> buttons = new ArrayList<>();
                                    buttons.clear();
                                    // With no buttons in the response, nothing is shown. The error
                                    // is then silent apart from the log entry.
                                    if (fromJson.getMessage().getButtons() != null) {
                                        // titles are collected starting from the second button
                                        for (int i = 1; i < fromJson.getMessage().getButtons().size(); i++) {
                                            buttons.add(fromJson.getMessage().getButtons().get(i).getTitle());
                                        }

                                        MessageDialog dialog = new MessageDialog();
                                        // The context is cast to Activity, so this requires the
                                        // fragment to be attached to an Activity. Button 0 becomes
                                        // firstButton, and its action and target view are stored
                                        // as tags for dialogCallback.
                                        dialog.showWithCancelListener(((Activity) getContext()), dialogCallback, title, content, buttons);
                                        dialog.firstButton.setTag(R.id.tag_first, fromJson.getMessage().getButtons().get(0).getAndroidAction());
                                        dialog.firstButton.setTag(R.id.tag_second, fromJson.getMessage().getButtons().get(0).getAndroidTargetView());

                                        // This click listener replaces the default first-button
                                        // behaviour: it closes the dialog, pops the back stack and
                                        // restores the window. Because of that, the tags set above
                                        // are not passed to dialogCallback for this button.
                                        dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();

                                                getActivity().onBackPressed();
                                                ((MainActivity) getActivity()).restoreWindow(true);
                                            }
                                        });



                                    }
                                }catch (Exception nullE){
                                    showDialog("FAILED", getString(R.string.custom_dialog_exception_title), getString(R.string.custom_dialog_exception_context));
                                }





                            }
                        }
                    }
                }
            }

            // Called when no HTTP response arrived. The event is logged with an empty URL and
            // status code.
            @Override
            public void onFailure(Call<PasscardAccessRecord> call, Throwable t) {

                ApiClient.logEvent("QRScannerFragment","Response", finalData, "", "", t.getMessage());

                LogHelper.logInfo("QRScannerFragment","onFailure " + t.getMessage());
                // A detached fragment returns here, before any dialog is shown and before
                // hideLoading is called.
                if (getContext() == null) {
                    return;
                }

                // A SocketTimeoutException selects error dialog type 2, and every other failure
                // selects type 1.
                if (t instanceof SocketTimeoutException) {
                    ErrorDialog errorDialog = new ErrorDialog(getContext(), dialogCallback, false, false, null,2);

                } else {
                    ErrorDialog errorDialog = new ErrorDialog(getContext(), dialogCallback, false, false, null,1);

                }
                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
        return;
    }

    /**
     * Keeps the text before the first space and turns every dash into a slash. A string without a
     * space is converted whole.
     */
    private String formatDate(String oriDateStr) {
        String[] oriStr = oriDateStr.split(" ");
        return oriStr[0].replace("-", "/");
    }

    /**
     * Picks the success text from lastAction. "entry_checkin" puts its text in the title, and the
     * other actions put it in the message. An empty lastAction shows nothing and sends no
     * broadcast, and an unmatched value shows an empty dialog.
     */
    private void showSuccessResult(PasscardAccessRecord result) {

        if(!TextUtils.isEmpty(lastAction)){

            String title ="";
            String message = "";
            if(lastAction.equals("entry")){
                title =  "";
                message =  getContext().getString(R.string.entry_success);
            }else if(lastAction.equals("exit")){
                title =  "";
                message =  getContext().getString(R.string.exit_success);
            }else if(lastAction.equals("checkin")){
                title =  "";
                message =  getContext().getString(R.string.checkin_success);
            }else if(lastAction.equals("entry_checkin")){
                title =  getContext().getString(R.string.entry_success);
                message =  "";
            }



            showDialog("SUCCESS", title,message);

            // Broadcasts ACTION_SET_TIME_CARD_INFO after every success dialog that is shown.
            Intent intent = new Intent(HomeFragment.ACTION_SET_TIME_CARD_INFO);
            getContext().sendBroadcast(intent);
        }


    }

    /**
     * The type selects which buttons the shared dialog gets and what they do. "SUCCESS" pops the
     * back stack and calls onSuccessDismiss. "FAILED", "HINT", "OVERDRAFT" and "DEFAULT" lead to
     * onRetryScan, except the HINT cancel button, which pops the back stack. An unknown type sets
     * the texts but shows nothing.
     */
    private void

    showDialog(String type, String title, String content) {
        messageDialog.setTitle(title);
        messageDialog.setContent(content);
        messageDialog.setButtonOrientation(0);
        HintButton confirmButton = new HintButton(getString(R.string.default_text_confirm));
        // Color.parseColor throws IllegalArgumentException when AppConfig.accentColor is not a
        // valid colour string. All three buttons are coloured before the type is checked.
        confirmButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        HintButton otherButton = new HintButton(getString(R.string.default_text_determine));
        otherButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        HintButton cancelButton = new HintButton(getString(R.string.default_text_cancel));
        cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        switch (type) {
            case "SUCCESS":
                // The dialog is dismissed before onBackPressed, so it does not stay over the
                // screen the user returns to. onSuccessDismiss runs after the back navigation.
                otherButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        getActivity().onBackPressed();

                        onSuccessDismiss();
                    }
                });
                messageDialog.setButton("CONFIRM", otherButton);
                break;
            case "FAILED":
                // Both FAILED buttons have null listeners. The retry runs from the dismiss
                // listener, so any way of closing the dialog calls onRetryScan.
                cancelButton.setListener(null);
                messageDialog.setButton("CANCEL", cancelButton);
                otherButton.setListener(null);
                messageDialog.setButton("CONFIRM", otherButton);
                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onRetryScan();
                    }
                });
                break;
            case "HINT":
                // Cancel leaves the scanner and restores the window through MainActivity. The
                // confirm button is relabelled as retry and calls onRetryScan.
                cancelButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();

                        getActivity().onBackPressed();

                        ((MainActivity) getActivity()).restoreWindow(true);

                    }
                });
                messageDialog.setButton("CANCEL", cancelButton);
                confirmButton.setText(getString(R.string.custom_dialog_retry));
                confirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        onRetryScan();
                    }
                });
                messageDialog.setButton("OTHER", confirmButton);
                break;

            case "OVERDRAFT":

                otherButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        onRetryScan();
                    }
                });
                messageDialog.setButton("CONFIRM", otherButton);

                // The balance page button is added only when AppConfig.hasEcModule is set. The
                // page URL depends on the isOffline flag.
                if (AppConfig.hasEcModule) {
                    confirmButton.setText(getString(R.string.timecount_usage_balance_owing));
                    confirmButton.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "";
                            // The offline URL is built from the server base URL and the brand id,
                            // and the online URL from the EC URL. Both end with timingCardUrlPath.
                            if (AppConfig.isOffline) {
                                url = AppConfig.serverBaseUrl + AppConfig.brandId + AppConfig.timingCardUrlPath;
                            } else {
                                url = AppConfig.ecUrl + AppConfig.timingCardUrlPath;
                            }
                            WebDialogFragment2 webDialogFragment = new WebDialogFragment2();
                            webDialogFragment.setTitle(getContext().getString(R.string.timecount_slect_item1));
                            webDialogFragment.setUrl(url);
                            webDialogFragment.setShowShare(true);
                            // The web page opens over the scanner, which is already retrying,
                            // because onRetryScan is called right after this dialog closes.
                            webDialogFragment.show(getFragmentManager(), "QRScannerFragment");
                            messageDialog.dismiss();
                            onRetryScan();
                        }
                    });
                    messageDialog.setButton("OTHER", confirmButton);
                }


                // OVERDRAFT shows the dialog here and returns, so it does not reach the shared
                // show call at the end.
                messageDialog.show(getFragmentManager(), "QRScannerFragment");
                return;
            case "DEFAULT":
                otherButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        onRetryScan();
                    }
                });
                messageDialog.setButton("CONFIRM", otherButton);
                break;
            default:
                return;
        }
        messageDialog.show(getFragmentManager(), "QRScannerFragment");
    }

    /**
     * Called after a "SUCCESS" dialog is confirmed, once the back navigation has run.
     */
    protected abstract void onSuccessDismiss();

    /**
     * Called whenever a dialog ends in another scan attempt: the FAILED dismiss, the HINT retry
     * and the confirm buttons of OVERDRAFT and DEFAULT.
     */
    protected abstract void onRetryScan();

    @Override
    public void onStart() {
        super.onStart();


    }


    @Override
    public void onPause() {
        super.onPause();
        // The phone-call helper is stopped on every pause. The listener itself stays registered
        // until onDestroy.
        PhoneCallHelper.getInstance().stop();
    }

    /**
     * Subclasses call this with the decoded QR text. Message.what is set to dataType, so the
     * fragment arguments decide the branch in messageHandler. Precondition: data must not be null,
     * because handleMessage calls toString on it before any other check.
     */
    protected void sendDataMessage(String data) {
        Message msg = new Message();
        msg.what = dataType;
        msg.obj = data;
        messageHandler.sendMessage(msg);
    }
    /**
     * What 99 matches no case, so the text shows the HINT dialog. The only exception is
     * "closeQrScan", which still closes the scanner.
     */
    protected void sendErrorMessage(String data) {
        Message msg = new Message();
        msg.what = 99;
        msg.obj = data;
        messageHandler.sendMessage(msg);
    }




}
