package app.home;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.utils.MovableFloatingActionButton;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import request.UserInfoPnIdBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.LogHelper;
import app.util.ErrorDialog;
import app.util.VersionChecker;
import app.util.PrefsUtils;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateHelper;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.booking.PasscardAccessRecord;
import app.model2.ErrorResponse2;
import app.shortcut.CourseRecentAdapter;
import network.ApiClient;
import network.ServerTimeService;
import push.AppInitializer;
import ui.MessageDialog;
import request.QrCodeCheckInBody;
import request.ScanQrCodeBody;
import result.PnIdResult;
import course.CourseAccess;

public class HomeFragment extends HideKeyboardFragment {

////////////////////////////////////Variables
    private RecyclerView listRecycler;

    /**
     * Static and shared across instances; check-in for course passes reads its first entry.
     */
    public static ArrayList<CourseAccess> bannerList = new ArrayList<CourseAccess>();
    private ViewGroup bannerContainer;

    public static String ACTION_SEARCH_USER_INFO_BY_NFC = "newpos.starwars.actSearchUserInfoByNFC";
    public static String ACTION_SET_TIME_CARD_INFO = "newpos.starwars.actSetTimeCardInfo";
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";
    private static MovableFloatingActionButton floatingButton;

    /**
     * Static so other screens can set the booking to check in before this fragment runs; cleared
     * after each server reply.
     */
    public static String bookingId = "";
    public static String bookingItemId = "";

    private CourseRecentAdapter listAdapter;

    private TextView headerText;
    private TextView entryInfoLabel;

    FrameLayout contentFrame;

    private ArrayList<String> cardNumbers;

    protected String entryType;

    /**
     * Sent as the check-in mode in QR check-in requests.
     */
    protected int checkInMode = 1;

    private int controlStyle = 0;

    private String courseId = "";
    private String courseName = "";
    private String accountId2 = "";
    private String memberToken = "";
    private String cardNo = "";
    private String courseCode = "";
    private String classTime = "";

    //Check In Or nOut action
    private void checkIn(int action, final String snNo, final String scanCode, final String course_Type) {
        // Stops before showing the loading indicator, so no hideLoading call is needed on this
        // path.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {return;} //網路連線失敗

        //Show loading
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        final String idcode = PrefsUtils.getValue(getContext(), "member_account", "string"); //會員帳號
        final String bookId = bookingId;
        final String user_Id = AppConfig.userId;
        // A non-empty booking item id replaces the card list with a single-element list; when it
        // is empty, whatever list an earlier call left in the field is reused.
        if (!TextUtils.isEmpty(bookingItemId)) {
            cardNumbers = new ArrayList<>();
            cardNumbers.add(bookingItemId);
        }

        //時間制課程資訊
        String startDate = PrefsUtils.getValue(getContext(), "passcard_startDate", "string");
        // The stored pass start date is reformatted once here so the error dialog for -710013 can
        // show it; an empty preference stays empty.
        final String passStartDate = TextUtils.isEmpty(startDate) ? "" : toSlashDate(startDate);


        final String eventIn = "NFC_In";
        final String eventOut = "NFC_Out";
        final String eventInOut = "NFC_In_CheckIn";
        final String eventName;
        // Action codes map to event names used only for request and response logging: 0 check-in,
        // 1 entry, 2 exit, 11 entry with check-in; any other code logs an empty name.
        if (action == 0) eventName = "NFC_CheckIn";
        else if (action == 1) eventName = eventIn;
        else if (action == 2) eventName = eventOut;
        else if (action == 11) eventName = eventInOut;
        else eventName = "";

        // For course scans the course id, name and first account come from the first banner entry,
        // so bannerList and its account list must each hold at least one element; other course
        // types send whatever values an earlier course scan left in these fields.
        if (course_Type.equals("course")) {
            courseId = bannerList.get(0).getCourseId();
            courseName = bannerList.get(0).getCourseName();
            accountId2 = (String) bannerList.get(0).getAccountList().get(0);
        }

        memberToken = DateHelper.getToken();
        cardNo = ServerTimeService.getValue();
        ApiClient.logRequest("FragmentHome", eventName);
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        Call<PasscardAccessRecord> call = null;

        final String finalEventName = eventName;
        // entryType is reset before the switch and later read inside the callbacks to pick dialog
        // texts and to decide whether to store or clear the course entry time.
        entryType = "";
        // Any other action leaves the call unset
        switch (action){
            case 0:
                // An empty or never-filled card list is sent as null rather than as an empty list.
                call = apiCommand.QRCodeCheckIn(AppConfig.appLanguage, new QrCodeCheckInBody(snNo, bookId, checkInMode, cardNumbers != null && cardNumbers.size() != 0 ? cardNumbers : null, user_Id));
                entryType = "checkin";
                break;
            case 1:
                call = apiCommand.scanQRCodeInNOut(AppConfig.appLanguage, new ScanQrCodeBody(AppConfig.userId, course_Type, scanCode, "entry", "app", "", "", snNo, "", "", idcode, courseId, courseName, accountId2, memberToken, true, classTime, cardNo, courseCode));
                entryType = "entry";
                break;
            case 2:
                call = apiCommand.scanQRCodeInNOut(AppConfig.appLanguage, new ScanQrCodeBody(AppConfig.userId, course_Type, scanCode, "exit", "app", "", "", snNo, "", "", idcode, courseId, courseName, accountId2, memberToken, true, classTime, cardNo, courseCode));
                entryType = "exit";
                break;
            case 11:
                // Action 11 sends the same "entry" direction as action 1; only the local entryType
                // differs, which selects the generic overdraft text instead of the entry-specific
                // one.
                call = apiCommand.scanQRCodeInNOut(AppConfig.appLanguage, new ScanQrCodeBody(AppConfig.userId, course_Type, scanCode, "entry", "app", "", "", snNo, "", "", idcode, courseId, courseName, accountId2, memberToken, true, classTime, cardNo, courseCode));
                entryType = "entry_checkin";
                break;
        }

            // The request is queued asynchronously, so both callbacks run after this method
            // returns and read the shared fields and the final locals captured here, not values
            // taken at response time.
            call.enqueue(new Callback<PasscardAccessRecord>() {
                // Button presses in the error dialogs hand the dialog and the two tags stored on
                // the pressed button to ActionDispatcher, which decides what happens next.
                private Callback2 actionListener = new Callback2() {
                    @Override
                    public void onResult(Object finalDialog, Object finalTvButton) {
                        final MessageDialog dialog = (MessageDialog) finalDialog;
                        final TextView tvBtn = (TextView) finalTvButton;
                        new ActionDispatcher(getContext(), dialog, tvBtn.getTag(com.bookfastpos.kidsislandtw.R.id.tag_first), tvBtn.getTag(com.bookfastpos.kidsislandtw.R.id.tag_second));
                    }

                    @Override
                    public void onDone() {

                    }
                };

                @Override
                public void onResponse(Call<PasscardAccessRecord> call, final Response<PasscardAccessRecord> response) {
                    // The static booking id is cleared on every server reply, success or error, so
                    // the next check-in starts without it; it is not cleared in onFailure, so a
                    // network failure keeps it for a retry.
                    bookingId = "";

                    if (response.isSuccessful()) {
                        ((MainActivity) getActivity()).hideLoading();
                        if (response.errorBody() != null) {
                            try {
                                response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (response.errorBody() == null) {
                            ApiClient.logResponse("FragmentHome", "Response", finalEventName, response.raw().request().url().toString(), String.valueOf(response.code()), "");
                            LogHelper.log("FragmentHome", "");

                            // Notifies receivers of ACTION_SET_TIME_CARD_INFO that the time card
                            // data should be refreshed after a successful reply.
                            Intent intent = new Intent(ACTION_SET_TIME_CARD_INFO);
                            getContext().sendBroadcast(intent);

                            ApiClient.logResponse("FragmentHome", "Response", finalEventName, response.raw().request().url().toString(), String.valueOf(response.code()), "");

                            // Only course-type passes track an entry time: an entry stores the
                            // current time, an exit clears it, and check-in variants leave it
                            // unchanged.
                            if(!TextUtils.isEmpty(course_Type)&&course_Type.equals("course")){
                                if(entryType.equals("entry")){
                                    PrefsUtils.putValue(getContext(),"CourseCard_entryTime", DateHelper.getNowTime(),"string");
                                }else if(entryType.equals("exit")){
                                    PrefsUtils.putValue(getContext(),"CourseCard_entryTime","","string");
                                }
                            }

                            // The result dialog is shown half a second later, after the broadcasts
                            // and the preference write, on the thread that created the handler.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCheckinResult(response.body());
                                }
                            },500);

                            intent = new Intent(ACTION_SET_TIME_CARD_INFO);
                            getContext().sendBroadcast(intent);
                        }
                    } else if (!response.isSuccessful()) {
                        String err = null;
                        if (response.errorBody() != null) {
                            try {
                                err = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("FragmentHome", "Response", finalEventName, response.raw().request().url().toString(), String.valueOf(response.code()), "");

                        ((MainActivity) getActivity()).hideLoading();
                        // Only 400, 401 and 403 carry a structured error body; the body read above
                        // is parsed into an error code that selects localized title and message
                        // strings.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                Gson gson = new Gson();
                                ErrorResponse2 errObj = gson.fromJson(err, ErrorResponse2.class);
                                int code = errObj.getErrorCode();
                                String message = errObj.getMessage();
                                if (code == -710012) {

                                    String title = getContext().getString(R.string.err_title_710012);
                                    String context = getContext().getString(R.string.err_msg_710012);
                                    showResultDialog("SUCCESS",title, context);

                                } else if (code == -710013) {
                                    String title = getContext().getString(R.string.err_title_710013);
                                    String context = String.format(getContext().getString(R.string.err_msg_710013), passStartDate);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710014) {
                                    String title = getContext().getString(R.string.err_title_710014);
                                    String context = getContext().getString(R.string.err_msg_710014);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710015) {
                                    String title = getContext().getString(R.string.err_title_710015);
                                    String context = getContext().getString(R.string.err_msg_710015);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710016) {
                                    String title = getContext().getString(R.string.err_title_710016);
                                    String context = getContext().getString(R.string.err_msg_710016);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710017) {
                                    String title = getContext().getString(R.string.err_title_710017);
                                    String context = getContext().getString(R.string.err_msg_710017);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710018 || code == -710019) {
                                    String title ="";
                                    String context ="";

                                    if (code == -710018) {
                                        // The stored remaining amount must be an integer string;
                                        // an empty or non-numeric value throws and lands in the
                                        // generic failure dialog below.
                                        int val = Integer.valueOf(PrefsUtils.getValue(getContext(), "passcard_remainAmt", "string"));

                                        // Shown as an absolute value with a decimal part, for
                                        // example a stored "-30" becomes "30.0".
                                        String remainAmt = String.valueOf(Math.abs((double) val));

                                        if (entryType.equals("entry")) {
                                            title = getContext().getString(R.string.err_title_710018_entry);
                                            context = getContext().getString(R.string.err_msg_710018_entry);
                                        } else if (entryType.equals("exit")) {
                                            title = getContext().getString(R.string.err_title_710018_exit);
                                            context = getContext().getString(R.string.err_msg_710018_exit);
                                        } else {
                                            title = getContext().getString(R.string.err_title_710018);
                                            // Only the check-in variants format the remaining
                                            // amount into the message; entry and exit use fixed
                                            // texts.
                                            context = String.format(getContext().getString(R.string.err_msg_710018), remainAmt);
                                        }
                                    } else if (code == -710019) {
                                        title = getContext().getString(R.string.err_title_710019);
                                        context = getContext().getString(R.string.err_msg_710019);
                                    }

                                    showResultDialog(code == -710018 ? "OVERDRAFT" : "SUCCESS",title, context);
                                } else if (code == -710020) {
                                    String title = getContext().getString(R.string.err_title_710019);
                                    String context = getContext().getString(R.string.err_msg_710019);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710021) {
                                    // Several codes (-710021, -710023, -710999 and any unknown
                                    // code) share the default title and message.
                                    String title = getContext().getString(R.string.err_title_default);
                                    String context = getContext().getString(R.string.err_msg_default);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710022) {
                                    String title = getContext().getString(R.string.err_title_710022);
                                    String context = getContext().getString(R.string.err_msg_710022);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710023) {
                                    String title = getContext().getString(R.string.err_title_default);
                                    String context = getContext().getString(R.string.err_msg_default);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710026) {
                                    String title = getContext().getString(R.string.err_title_710026);
                                    String context = getContext().getString(R.string.err_msg_710026);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710027) {
                                    String title = getContext().getString(R.string.err_title_710027);
                                    String context = getContext().getString(R.string.err_msg_710027);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710028) {
                                    String title = getContext().getString(R.string.err_title_710028);
                                    String context = getContext().getString(R.string.err_msg_710028);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710029) {
                                    String title = getContext().getString(R.string.err_title_710029);
                                    String context = getContext().getString(R.string.err_msg_710029);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710030) {
                                    String title = getContext().getString(R.string.err_title_710030);
                                    String context = getContext().getString(R.string.err_msg_710030);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710031) {
                                    String title = getContext().getString(R.string.err_title_710031);
                                    String context = getContext().getString(R.string.err_msg_710031);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710032) {
                                    String title = getContext().getString(R.string.err_title_710032);
                                    String context = getContext().getString(R.string.err_msg_710032);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710033) {
                                    String title = getContext().getString(R.string.err_title_710033);
                                    String context = getContext().getString(R.string.err_msg_710033);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710034) {
                                    String title = getContext().getString(R.string.err_title_710034);
                                    String context = getContext().getString(R.string.err_msg_710034);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710035) {
                                    String title = getContext().getString(R.string.err_title_710035);
                                    String context = getContext().getString(R.string.err_msg_710035);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710036) {
                                    String title = getContext().getString(R.string.err_title_710036);
                                    String context = getContext().getString(R.string.err_msg_710036);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -710999) {
                                    String title = getContext().getString(R.string.err_title_default);
                                    String context = getContext().getString(R.string.err_msg_default);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -720001) {
                                    String title = getContext().getString(R.string.err_title_720001);
                                    String context = getContext().getString(R.string.err_msg_720001);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -720002) {
                                    String title = getContext().getString(R.string.err_title_720002);
                                    String context = getContext().getString(R.string.err_msg_720002);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -720003) {
                                    String title = getContext().getString(R.string.err_title_720003);
                                    String context = getContext().getString(R.string.err_msg_720003);
                                    showResultDialog("SUCCESS",title, context);
                                } else if (code == -720004) {
                                    String title = getContext().getString(R.string.err_title_720004);
                                    String context = getContext().getString(R.string.err_msg_720004);
                                    showResultDialog("SUCCESS",title, context);
                                } else {
                                    String title = getContext().getString(R.string.err_title_default);
                                    String context = getContext().getString(R.string.err_msg_default);
                                    showResultDialog("SUCCESS",title, context);
                                }

                            } catch (Exception e) {
                                String title = getString(R.string.custom_dialog_exception_title);
                                String context = getString(R.string.custom_dialog_exception_context);
                                showResultDialog("FAILED", title, context);
                            }
                        } else {
                            // Other error codes such as 500 are not parsed; a time pass with a
                            // stored amount is treated as an overdraft using the locally saved
                            // remaining amount.
                            String passcardType = PrefsUtils.getValue(getContext(), "passcard_type", "string");

                            // -1.0 marks "no amount read", so a non-time pass never takes the
                            // overdraft branch; for example a time pass storing "-2.5" gives val
                            // -2.5 and shows "2.5".
                            double val = -1.0;
                            String remainTime = String.valueOf(Math.abs(val));
                            if(passcardType.equals("time")){
                                // A time pass must have a numeric remaining amount stored; a
                                // non-numeric value throws a NumberFormatException here, since no
                                // catch surrounds this branch.
                                val = Double.valueOf(PrefsUtils.getValue(getContext(), "passcard_remainAmt", "string"));
                                remainTime = String.valueOf(Math.abs(val));
                            }
                            if (response.code() == 500 && passcardType.equals("time")&&val!=-1.0) {
                                String title = "", context = "";

                                if (entryType.equals("entry")) {
                                    title = getContext().getString(R.string.err_title_710018_entry);
                                    context = getContext().getString(R.string.err_msg_710018_entry);

                                    // In this branch the title and message are joined into the
                                    // dialog body and the dialog title is left empty.
                                    showResultDialog("OVERDRAFT","", title + "\n" + context);
                                } else if (entryType.equals("exit")) {
                                    title = getContext().getString(R.string.err_title_710018_exit);
                                    context = getContext().getString(R.string.err_msg_710018_exit);

                                    showResultDialog("OVERDRAFT","", title + "\n" + context);
                                } else {
                                    title = getContext().getString(R.string.err_title_710018);
                                    context = String.format(getContext().getString(R.string.err_msg_710018), remainTime);

                                    showResultDialog("OVERDRAFT", "", title + "\n" + context);
                                }
                            } else {
                                // All remaining failures show the shared error dialog in mode 1,
                                // whose buttons are routed through actionListener.
                                new ErrorDialog(getContext(), actionListener, false, false, null, 1);
                            }
                        }
                    }
                }


                @Override
                public void onFailure(Call<PasscardAccessRecord> call, Throwable t) {
                    ApiClient.logResponse("FragmentHome", "Response", finalEventName, "", "", t.getMessage());
                    LogHelper.log("FragmentHome", "onFailure " + t.getMessage());

                    // A socket timeout gets error dialog mode 2; every other transport failure
                    // gets mode 1.
                    if(t instanceof SocketTimeoutException ){
                        new ErrorDialog(getContext(), actionListener, false, false, null, 2);
                    }else {
                        new ErrorDialog(getContext(), actionListener, false, false, null, 1);
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }
            });

    }

    /**
     * Requires that the static floating button has already been assigned; it is shared across all
     * instances of this fragment.
     */
    public static void hideFloatingButton(){
        floatingButton.setVisibility(View.GONE);
    }

    private void updatePnId() {
        // The push id is read before the check, so it is fetched even when no update is sent.
        final String newPnId = AppInitializer.getInstance().getPushId();
        // Without a course code the push id is not sent to the server.
        if (TextUtils.isEmpty(AppConfig.courseCode)) return;
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentHome", "updatePnId");
        Call<PnIdResult> call = apiCommand.UserInfoPnId(AppConfig.appLanguage, new UserInfoPnIdBody(newPnId));
        call.enqueue(new Callback<PnIdResult>() {
            @Override
            public void onResponse(Call<PnIdResult> call, Response<PnIdResult> response) {
                if (response.isSuccessful()) {
                    String resStr = "";
                    // A successful response normally has no error body; if one is present, it is
                    // logged instead of the parsed body.
                    if (response.errorBody() != null) {
                        try {
                            resStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logResponse("FragmentHome", "Response", "updatePnId" , response.raw().request().url().toString(), String.valueOf(response.code()), resStr);
                        LogHelper.debug("FragmentHome", resStr);
                    } else if (response.body() != null) {
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                // The parsed body is re-serialized to JSON only so it can be
                                // written to the response log.
                                resStr = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("FragmentHome", "Response", "updatePnId"  , response.raw().request().url().toString(), String.valueOf(response.code()), resStr);
                        LogHelper.log("FragmentHome", "Update PnId Success !! ");
                    } else LogHelper.debug("FragmentHome", "response.body() == null");
                } else if (!response.isSuccessful()) {
                    String err = "";
                    if (response.errorBody() != null) {
                        try {
                            err = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logResponse("FragmentHome", "Response", "updatePnId" , response.raw().request().url().toString(), String.valueOf(response.code()), err);
                    // Both branches log the same message; the status code is the only detail
                    // recorded.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        LogHelper.log("FragmentHome", "onFailure code = " + response.code());
                    } else {
                        LogHelper.log("FragmentHome", "onFailure code = " + response.code());
                    }
                } else {
                    LogHelper.debug("FragmentHome", response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<PnIdResult> call, Throwable t) {
                ApiClient.logResponse("FragmentHome", "Response", "updatePnId", "", "", t.getMessage());
                LogHelper.log("FragmentHome", "onFailure " + t.getMessage());
            }
        });
    }
}
