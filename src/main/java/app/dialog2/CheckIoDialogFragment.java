/*
 * Shows a bottom sheet where the user picks a course or pass card from a horizontal list and
 * submits an entry or exit record for it to the server, then reports the outcome in a dialog.
 * Building the view starts a load chain: course access is fetched and filtered into one course
 * card, then pass cards are fetched and appended, and the first item becomes the default
 * selection. Scrolling the list changes the selection, and the entry and exit buttons hand off to
 * submitScan, whose response is mapped to result or error dialogs. The static scanMode, set
 * through setScanMode before the view is built, decides which buttons appear and which log label a
 * submission uses; it is cleared after each submission or on cancel. Selection details are also
 * written to PrefsUtils, and the error handling later reads the card type, start date and
 * remaining balance back from there.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.booking.PasscardAccessRecord;
import app.config.AppConfig;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.home.HomeFragment;
import app.model2.ErrorResponse2;
import request.ScanQrCodeBody;
import model.CourseAccess;
import passcard.PassCardInfoResponse;
import app.ui.WebDialogFragment2;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DateHelper;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import app.util.ViewTints;
import network.ApiClient;
import network.ServerTimeService;
import ui.MessageDialog;
import ui.adapter.PassCardAdapter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckIoDialogFragment extends BaseBottomDialogFragment {
    /**
     * Items shown in the list, static and so shared by every instance. buildCourseList replaces it
     * with a new list and may add the course card first, then buildPassCardList appends one item
     * per pass card; listItems ends up pointing at this same list object.
     */
    public static ArrayList<PassCardAdapter.CardItem> displayItems;
    /**
     * Courses at this device's store, with those whose time window contains now placed first.
     * submitScan reads element 0 for course submissions, and the adapter receives this list
     * alongside the items.
     */
    public static ArrayList<CourseAccess> accessCourses = new ArrayList<>();
    /**
     * Takes one of "", "entry", "entry_nfc", "entry_checkin_nfc", "exit" or "exit_nfc" in the
     * branches below. onCreateView reads it once to choose the visible buttons, so it has to be
     * set before the view is built.
     */
    private static String scanMode = "";
    /**
     * Routes the three clickable views. Entry submits action 1 for the empty, "entry" and
     * "entry_nfc" modes and action 11 for "entry_checkin_nfc"; any other mode sends nothing. Exit
     * always submits action 2. Cancel clears scanMode first, so the next sheet opens with both
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    CheckIoDialogFragment.scanMode = "";
                    dismiss();
                    break;
                case R.id.btn_entry:
                    if (CheckIoDialogFragment.scanMode.equals("entry") ||
                            CheckIoDialogFragment.scanMode.equals("entry_nfc") ||
                            CheckIoDialogFragment.scanMode.equals("")) {
                        onScanAction(1);
                    } else if (CheckIoDialogFragment.scanMode.equals("entry_checkin_nfc")) {
                        onScanAction(11);
                    }

                    break;
                case R.id.btn_exit:
                    onScanAction(2);
                    break;
            }
        }
    };
    /**
     * One HintDialog per fragment, reused for every result; showResultDialog sets its title,
     * content and orientation again before each show.
     */
    private HintDialog resultDialog = new HintDialog();
    // 変数
    private String courseId = "";
    private String courseName = "";
    private String courseCode = "";
    /**
     * Refreshed on every submission from DateHelper.generateShortId() and
     * ServerTimeService.currentTimestamp() respectively, then sent in the request body.
     */
    private String deviceInfo = "";
    private String appVersion = "";
    /**
     * The current selection. buildPassCardList writes it for the first item and the scroll
     * listener for the first visible item; submitScan reads it as the account id and type.
     * passcardType is "unlimited", "time", "count" or "course".
     */
    private String passcardId;
    private String passcardType;
    /**
     * Taken from the first list item only and persisted as passcard_name and passcard_startDate;
     * scrolling does not change them.
     */
    private String passcardName;
    private String passcardStartDate;
    /**
     * Count-card extras sent with each scan. cardType is set from the secondary note whenever a
     * count card is selected, and cardNumber only when that card's foot note is non-empty, so both
     * can carry over from a previously selected card.
     */
    private String cardNumber = "";
    private String cardType = "";
    // action (entry, exit or entry_checkin)
    protected String actionType;
    // UI コンポーネント
    private TextView titleView;

    private Button entryButton;
    private Button exitButton;
    private ImageView closeButton;
    private RecyclerView ticketList;
    /**
     * Built in onCreateView as an anonymous subclass whose isHorizontal returns true; it starts
     * with empty lists and is filled by buildPassCardList through updateData.
     */
    private PassCardAdapter passCardAdapter;
    // 一覧
    private ArrayList<PassCardAdapter.CardItem> listItems;
    /**
     * Must be called before onCreateView for the mode to affect which buttons are shown; a later
     * call still changes the log label and the entry action chosen on click.
     */
    public static void setScanMode(String mode){
        scanMode = mode;
    }

    /**
     * All view setup happens in onCreateView; this override does nothing and does not call super.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Layout values returned to BaseBottomDialogFragment: bottom gravity, half the height, full
     * width, and cancel on outside touch.
     */
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    public double getHeightRatio() {
        return 0.5;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    /**
     * Builds the sheet and starts loading. The adapter starts with two empty lists and reports
     * itself horizontal, which matches the horizontal LinearLayoutManager set below.
     * loadCourseAccess runs last, so its callbacks find the adapter and views already in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.dialog_fragment_warn_checkio, container, false);
        passCardAdapter = new PassCardAdapter(getContext(), getChildFragmentManager(), new ArrayList<>(), new ArrayList<>()) {
            @Override
            public boolean isHorizontal() {
                return true;
            }
        };
        // AppConfig.accentColor must be a string Color.parseColor accepts, such as "#RRGGBB", or
        // it throws; the result tints the close icon and fills the button backgrounds.
        int themeColor = Color.parseColor(AppConfig.accentColor);
        titleView = view.findViewById(R.id.txt_title);
        closeButton = (ImageView) view.findViewById(R.id.img_cancel);
        closeButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(closeButton, themeColor);

        // An empty scanMode shows both buttons styled alike: a text tint list built from the
        // disabled and content colors, and a rounded solid selector with radius 10, the theme
        // color and the disabled background.
        if (TextUtils.isEmpty(scanMode)){
            entryButton = (Button) view.findViewById((R.id.btn_entry));
            entryButton.setOnClickListener(clickListener);
            entryButton.setTextColor(DrawableFactory.createRippleTintList(
                    getContext().getResources().getColor(R.color.color_button_disable),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content)));
            ViewTints.setViewBackground(entryButton, DrawableFactory.createSolidRoundSelector(
                            10, themeColor,
                            getContext().getResources().getColor(R.color.color_disable_background)
                    )
            );
            exitButton = (Button) view.findViewById((R.id.btn_exit));
            exitButton.setOnClickListener(clickListener);
            exitButton.setTextColor(DrawableFactory.createRippleTintList(
                    getContext().getResources().getColor(R.color.color_button_disable),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content)));
            ViewTints.setViewBackground(exitButton, DrawableFactory.createSolidRoundSelector(
                            10, themeColor,
                            getContext().getResources().getColor(R.color.color_disable_background)
                    )
            );

        }else if(scanMode.equals("entry") || scanMode.equals("entry_nfc") || scanMode.equals("entry_checkin_nfc")) {
            // Entry modes keep only the entry button. exitButton is still assigned before it is
            // hidden, and setButtonsEnabled depends on that reference.
            entryButton = (Button) view.findViewById((R.id.btn_entry));
            entryButton.setOnClickListener(clickListener);
            entryButton.setTextColor(DrawableFactory.createRippleTintList(
                    getContext().getResources().getColor(R.color.color_button_disable),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content)));
            ViewTints.setViewBackground(entryButton, DrawableFactory.createSolidRoundSelector(
                            10, themeColor,
                            getContext().getResources().getColor(R.color.color_disable_background)
                    )
            );
            exitButton = (Button) view.findViewById((R.id.btn_exit));
            exitButton.setVisibility(View.GONE);
        }else if(scanMode.equals("exit") || scanMode.equals("exit_nfc")){
            // Exit modes mirror the entry case: the entry button is assigned and hidden, while the
            // exit button is wired and styled.
            entryButton = (Button) view.findViewById((R.id.btn_entry));
            entryButton.setVisibility(View.GONE);
            exitButton = (Button) view.findViewById((R.id.btn_exit));
            exitButton.setOnClickListener(clickListener);
            exitButton.setTextColor(DrawableFactory.createRippleTintList(
                    getContext().getResources().getColor(R.color.color_button_disable),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content),
                    getContext().getResources().getColor(R.color.color_button_content)));
            ViewTints.setViewBackground(exitButton, DrawableFactory.createSolidRoundSelector(
                            10, themeColor,
                            getContext().getResources().getColor(R.color.color_disable_background)
                    )
            );

        }

        // Horizontal card list; its adapter stays empty until buildPassCardList calls updateData.
        ticketList = view.findViewById(R.id.recycler_pending_ticket_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ticketList.setLayoutManager(layoutManager);
        ticketList.setAdapter(passCardAdapter);
        // When scrolling stops, the first visible item becomes the current selection and replaces
        // what buildPassCardList chose. The stored passcard_type, passcard_name and
        // passcard_startDate are not rewritten here; only passcard_remainAmt changes, for time and
        // count cards.
        ticketList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // ユーザーがスクロールを停止した時の処理
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastItem = layoutManager.findFirstVisibleItemPosition();
                    // lastItemは最後にスクロールしたポジションとなります
                    if (lastItem != -1 && lastItem < listItems.size()) { // NO_POSITIONが返されることをチェック
                        if (listItems.get(lastItem).getType().toString().equals("unlimited")) {
                            passcardId = listItems.get(lastItem).getName();
                            passcardType = "unlimited";
                        } else if (listItems.get(lastItem).getType().toString().equals("time")) {
                            passcardId = listItems.get(lastItem).getDetail();
                            // The balance is stored with at most one decimal place: 3.46 becomes
                            // "3.5" and 2.0 becomes "2". The overdraft handling in submitScan
                            // later parses this string back into a number.
                            DecimalFormat df = new DecimalFormat("#.#");
                            double enforceValue = listItems.get(lastItem).getBalance();
                            PrefsUtils.putValue(getContext(), "passcard_remainAmt", String.valueOf(df.format(enforceValue)), "string");
                            passcardType = "time";
                        } else if (listItems.get(lastItem).getType().toString().equals("count")) {
                            passcardId = listItems.get(lastItem).getBadge();
                            DecimalFormat df = new DecimalFormat("#.#");
                            double enforceValue = listItems.get(lastItem).getBalance();
                            PrefsUtils.putValue(getContext(), "passcard_remainAmt", String.valueOf(df.format(enforceValue)), "string");
                            passcardType = "count";
                            String subType = listItems.get(lastItem).getFootNote();
                            if (!TextUtils.isEmpty(subType)) {
                                cardNumber = DateHelper.minutesSince(1, subType);
                            }
                            cardType = listItems.get(lastItem).getSecondaryNote();
                        } else {
                            passcardId = "";
                            passcardType = "course";
                        }
                    }

                }
            }
        });
        loadCourseAccess();
        return view;
    }

    /**
     * 出入記録画面の結果画面を表示する
     */
    private void showScanResult(PasscardAccessRecord body) {

        // Shows the success dialog only when actionType is non-empty. Entry, exit and checkin put
        // their message in the content with an empty title; entry_checkin puts the entry message
        // in the title with empty content, and any other value shows both empty. Afterwards
        // ACTION_SET_TIME_CARD_INFO is broadcast for receivers of that action.
        String title = "";
        String context = "";

        if (!android.text.TextUtils.isEmpty(actionType)) {
            if (actionType.equals("entry")) {
                context = String.valueOf(getContext().getString(R.string.entry_success));
            } else if (actionType.equals("exit")) {
                context = String.valueOf(getContext().getString(R.string.exit_success));
            } else if (actionType.equals("checkin")) {
                context = String.valueOf(getContext().getString(R.string.checkin_success));
            } else if (actionType.equals("entry_checkin")) {
                title = String.valueOf(getContext().getString(R.string.entry_success));
                context = "";
            }
            showResultDialog("SUCCESS", title, context);
            //更新次數上方的時間
            Intent intent = new Intent(HomeFragment.ACTION_SET_TIME_CARD_INFO);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Configures the shared resultDialog for one of five types and shows it with the child
     * fragment manager. SUCCESS confirms by closing the dialog, pressing back on the activity and
     * dismissing this sheet. FAILED adds cancel and confirm with no listeners. OVERDRAFT confirms
     * by closing and may add a web shortcut. HINT offers cancel, which backs out and calls
     * restoreWindow, and retry, which only closes. DEFAULT confirms by closing. Any other type
     * returns without showing anything.
     */
    private void showResultDialog(String type, String title, String context) {
        //初始化dialog
        resultDialog.setTitle(title);
        //showButton
        HintButton otherButton, confirmButton, cancelButton;
        // Each of the three buttons starts with accent-colored text. otherButton begins with the
        // confirm label and is relabeled for OVERDRAFT and HINT.
        otherButton = new HintButton(getString(R.string.default_text_confirm));
        otherButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        confirmButton = new HintButton(getString(R.string.default_text_determine));
        confirmButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        cancelButton = new HintButton(getString(R.string.default_text_cancel));
        cancelButton.setTextColor(Color.parseColor(AppConfig.accentColor));
        //根據類型設定各自button
        resultDialog.setContent(context);
        resultDialog.setButtonOrientation(LinearLayout.HORIZONTAL);

        switch (type) {
            case "SUCCESS":
                // 確定按鈕
                confirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        getActivity().onBackPressed();
                        dismiss();
                    }
                });
                resultDialog.setButton("CONFIRM", confirmButton);
                break;
            case "FAILED":
                cancelButton.setListener(null);
                resultDialog.setButton("CANCEL", cancelButton);
                confirmButton.setListener(null);
                resultDialog.setButton("CONFIRM", confirmButton);
                resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                break;
            case "OVERDRAFT":
                confirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                    }
                });
                resultDialog.setButton("CONFIRM", confirmButton);

                // The "balance owing" shortcut is only offered when AppConfig.hasEcModule is
                // set.
                if (AppConfig.hasEcModule) {
                    otherButton.setText(getString(R.string.timecount_usage_balance_owing));
                    // The page URL depends on AppConfig.isOffline. Offline it joins serverBaseUrl,
                    // brandId and timingCardUrlPath; otherwise it joins ecUrl and
                    // timingCardUrlPath. The page opens in a WebDialogFragment2 with its share
                    // button shown, and the result dialog is closed behind it.
                    otherButton.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //link to timingCard webpage url
                            String url = AppConfig.isOffline ?
                                    AppConfig.serverBaseUrl + AppConfig.brandId + AppConfig.timingCardUrlPath :
                                    AppConfig.ecUrl + AppConfig.timingCardUrlPath;
                            WebDialogFragment2 webDialogFragment = new WebDialogFragment2();
                            webDialogFragment.setTitle(getContext().getString(R.string.timecount_slect_item1));
                            webDialogFragment.setUrl(url);
                            webDialogFragment.setShowShare(Boolean.TRUE); //needs share button
                            webDialogFragment.show(getChildFragmentManager(), "CheckIODialogFragment");
                            resultDialog.dismiss();
                        }
                    });
                    resultDialog.setButton("OTHER", otherButton);
                }
                // OVERDRAFT shows the dialog and returns here, which has the same effect as
                // falling through to the shared show call at the end.
                resultDialog.show(getChildFragmentManager(), "CheckIODialogFragment");
                return;
            case "HINT":
                // HINT casts the host activity to MainActivity for restoreWindow, so it requires
                // that activity type.
                cancelButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resultDialog.dismiss();
                        getActivity().onBackPressed();
                        ((MainActivity) getActivity()).restoreWindow(Boolean.TRUE);
                    }
                });
                resultDialog.setButton("CANCEL", cancelButton);
                otherButton.setText(getString(R.string.custom_dialog_retry));
                otherButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resultDialog.dismiss();
                    }
                });
                resultDialog.setButton("OTHER", otherButton);
                break;
            case "DEFAULT":
                confirmButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                    }
                });
                resultDialog.setButton("CONFIRM", confirmButton);

                break;
            // Unknown types leave resultDialog configured but unshown.
            default:
                return;

        }
        resultDialog.show(getChildFragmentManager(), "CheckIODialogFragment");
    }

    /**
     * First step of the load chain. Shows the activity's loading indicator when a host is
     * attached, then fetches course access for AppConfig.brandId and AppConfig.userId. Only a
     * successful response without an error body reaches buildCourseList, which in turn starts
     * loadPassCardInfo. Every error path only logs, so pass cards are not requested after a course
     * access failure.
     */
    private void loadCourseAccess() {
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command client = ApiClient.retrofit.create(API_command.class);
        String TAG = "CheckIODialogFragment";
        String funcName = "GetCourseAccessListAPI";
        ApiClient.setLogInfo(TAG, funcName);
        Call call = client.getCourseAccessList(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<ArrayList<CourseAccess>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseAccess>> call, Response<ArrayList<CourseAccess>> response) {
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }

                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errMsg = "";
                        try {
                            errMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", funcName, response.raw().request().url().toString(), String.valueOf(response.code()), errMsg);
                        LogHelper.logInfo(TAG, errMsg);

                    } else {
                        // A null body falls back to an empty list, so buildCourseList still resets
                        // displayItems and goes on to request pass cards.
                        ArrayList<CourseAccess> body = new ArrayList<>();
                        if (response.body() != null) {
                            try {
                                body = response.body();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String errMsg = "";
                        ApiClient.logEvent(TAG, "Response", funcName, response.raw().request().url().toString(), String.valueOf(response.code()), errMsg);
                        buildCourseList(body);
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String errMsg = "";
                        if (response.errorBody() != null) {

                            try {
                                errMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", funcName, response.raw().request().url().toString(), String.valueOf(response.code()), errMsg);

                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<CourseAccess>> call, Throwable t) {
                String errMsg = t.getMessage();
                ApiClient.logEvent(TAG, "Response", funcName, "", "", errMsg);
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Second step of the load chain, started only from buildCourseList. A successful response
     * without an error body goes to buildPassCardList. The loading indicator is hidden after every
     * response or failure, and failures are only logged.
     */
    private void loadPassCardInfo() {
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command client = ApiClient.retrofit.create(API_command.class);
        String TAG = "CheckIODialogFragment";
        String funcName = "MyWalletWithPointTypeAPI";
        ApiClient.setLogInfo(TAG, funcName);
        Call call = client.PassCardInfo_v3(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<PassCardInfoResponse>() {
            @Override
            public void onResponse(Call<PassCardInfoResponse> call, Response<PassCardInfoResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        LogHelper.logInfo(TAG, response.body().toString());
                    } else {
                        buildPassCardList(response.body());
                    }
                }
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * 出入時間記録を登録する
     *
     * @param scanCode
     */
    private void submitScan(final int action, String scanCode) {
        // check network
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            // Without a network, the controls that onScanAction disabled are turned back on (false
            // enables them), and nothing is sent.
            setButtonsEnabled(false);
            return;
        }
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        // Values for the request body: the current selection, the stored member account and the
        // stored start date. The start date is only used in the -710013 message; a stored value
        // whose date part is yyyy-MM-dd becomes yyyy/MM/dd.
        String accountId = this.passcardId;
        String accountType = this.passcardType;
        String medntId = PrefsUtils.getValue(getContext(), "member_account", "string");

        String savedStartDate = PrefsUtils.getValue(getContext(), "passcard_startDate", "string");
        String startDate;
        if (TextUtils.isEmpty(savedStartDate)) {
            startDate = "";
        } else {
            startDate = formatDateSlash(savedStartDate);
        }
        String TAG = "CheckIODialogFragment";
        String funcName = "";
        // funcName serves only as a log label. Actions 1 and 11 map the entry modes and action 2
        // the exit modes. An empty scanMode yields a TEST_ label, and a mode that does not fit the
        // action leaves the label empty.
        if (action == 1 || action == 11) {
            if (scanMode.equals("entry")) {
                funcName = "QRCode_In";
            } else if (scanMode.equals("entry_nfc")) {
                funcName = "NFC_In";
            } else if (scanMode.equals("entry_checkin_nfc")) {
                funcName = "NFC_CHECK_N_In";
            } else if (scanMode.equals("")) {
                funcName = "TEST_In";
            }
        } else if (action == 2) {
            if (scanMode.equals("exit")) {
                funcName = "QRCode_Out";
            } else if (scanMode.equals("exit_nfc")) {
                funcName = "NFC_Out";
            } else if (scanMode.equals("")) {
                funcName = "TEST_Out";
            }
        }
        // For the course card, the first course in accessCourses supplies the id, the name and the
        // first course code. The course card is only added when that list is non-empty, and
        // current courses are sorted first, so index 0 is a current course whenever one exists.
        if ("course".equals(accountType)) {
            courseId = accessCourses.get(0).getCourseId();
            courseName = accessCourses.get(0).getCourseName();
            courseCode = accessCourses.get(0).getCourseCodes().get(0);
        }
        deviceInfo = DateHelper.generateShortId();
        appVersion = ServerTimeService.currentTimestamp();
        ApiClient.setLogInfo(TAG, funcName);

        // scanMode is cleared before the request. After any submission, a later click in the same
        // sheet is treated as empty mode: entry sends action 1, and the label becomes TEST_In or
        // TEST_Out.
        scanMode = "";
        ApiClient.initRetrofit();
        API_command client = ApiClient.retrofit.create(API_command.class);
        Call call = null;
        // actionType is reset, then set per action. Actions 1 and 11 send the same body with
        // "entry"; only actionType differs, and "entry_checkin" changes the success dialog layout
        // and skips the course entry time record. onScanAction is only called from the click
        // listener with 1, 11 or 2, so call is always assigned.
        actionType = "";
        switch (action) {
            case 1:
                call = client.scanQRCodeInNOut(AppConfig.brandId,
                        new ScanQrCodeBody(AppConfig.userId, accountType, accountId,
                                "entry", "app", "", "", scanCode,
                                "", "", medntId, courseId, courseName, courseCode, deviceInfo, true, cardType, appVersion, cardNumber));
                actionType = "entry";
                break;
            case 11:
                call = client.scanQRCodeInNOut(AppConfig.brandId,
                        new ScanQrCodeBody(AppConfig.userId, accountType, accountId,
                                "entry", "app", "", "", scanCode,
                                "", "", medntId, courseId, courseName, courseCode, deviceInfo, true, cardType, appVersion, cardNumber));
                actionType = "entry_checkin";
                break;
            case 2:
                call = client.scanQRCodeInNOut(AppConfig.brandId,
                        new ScanQrCodeBody(AppConfig.userId, accountType, accountId,
                                "exit", "app", "", "", scanCode,
                                "", "", medntId, courseId, courseName, courseCode, deviceInfo, true, cardType, appVersion, cardNumber));
                actionType = "exit";
                break;
        }
        String finalFuncName = funcName;
        call.enqueue(new Callback<PasscardAccessRecord>() {
            // Handed to each ErrorDialog below. onResult expects obj1 to be a MessageDialog and
            // obj2 a TextView, and passes the dialog and the TextView's tag_first and tag_second
            // tags to a new ActionDispatcher; other types throw ClassCastException.
            private Callback2 dialogCallback = new Callback2() {

                @Override
                public void onResult(Object obj1, Object obj2) {
                    MessageDialog dialog = (MessageDialog) obj1;
                    TextView btnTv = (TextView) obj2;
                    new ActionDispatcher(getContext(), dialog, btnTv.getTag(R.id.tag_first), btnTv.getTag(R.id.tag_second));
                }

                @Override
                public void onDone() {
                }
            };

            @Override
            public void onResponse(Call<PasscardAccessRecord> call, Response<PasscardAccessRecord> response) {
                // Every response first hides loading and re-enables the controls. A successful
                // response without an error body shows the success dialog. A successful one with
                // an error body closes the sheet and logs. Unsuccessful responses are split by
                // status code further down.
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
                setButtonsEnabled(false);
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        dismiss();
                        String errMsg = "";
                        try {
                            errMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", finalFuncName, response.raw().request().url().toString(), String.valueOf(response.code()), errMsg);
                        LogHelper.logInfo(TAG, errMsg);

                    } else {
                        if (response.errorBody() == null) {
                            showScanResult(response.body());
                            // For course submissions, the current date and time is stored under
                            // CourseCard_entryTime on entry and cleared on exit.
                            if (!TextUtils.isEmpty(passcardType)) {
                                if (passcardType.equals("course")) {
                                    //紀錄使用者課程入场時间
                                    if (actionType.equals(("entry"))) {
                                        PrefsUtils.putValue(getContext(), "CourseCard_entryTime",
                                                DateHelper.getNowDateTime(), "string");
                                    } else if (actionType.equals(("exit"))) {
                                        PrefsUtils.putValue(getContext(), "CourseCard_entryTime",
                                                "", "string");
                                    }
                                }
                            }

                            //更新次數上方的時間
                            Intent intent = new Intent(HomeFragment.ACTION_SET_TIME_CARD_INFO);
                            getContext().sendBroadcast(intent);

                            String errMsg = "";
                            ApiClient.logEvent(TAG, "Response", finalFuncName, response.raw().request().url().toString(), String.valueOf(response.code()), errMsg);

                            Intent intent2 = new Intent(HomeFragment.ACTION_SET_TIME_CARD_INFO);
                            getContext().sendBroadcast(intent2);
                        }
                    }
                } else {
                    // The error body text is read into errMessage for parsing, while the message
                    // passed to logEvent stays empty.
                    if (!response.isSuccessful()) {
                        String errMsg = "";
                        String errMessage = null;
                        if (response.errorBody() != null) {

                            try {
                                errMessage = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", finalFuncName, response.raw().request().url().toString(), String.valueOf(response.code()), errMsg);
                        // 400, 401 and 403 carry a JSON ErrorResponse2, and its error code selects
                        // a title and message from string resources; unlisted codes and a few
                        // listed ones use the default strings. The result is shown with the
                        // SUCCESS layout, so confirming also backs out of the activity and closes
                        // this sheet. Any exception while parsing or mapping shows the FAILED
                        // dialog instead; this includes a null error body, which Gson turns into a
                        // null object.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                Gson gson = new Gson();
                                ErrorResponse2 errorResponse = gson.fromJson(errMessage, ErrorResponse2.class);
                                String dialogTitle = "";
                                String dialogContext = "";
                                int code = errorResponse.getErrorCode();
                                errorResponse.getMessage();
                                if (code == -710012) {
                                    dialogTitle = getContext().getString(R.string.err_title_710012);
                                    dialogContext = getContext().getString(R.string.err_msg_710012);
                                } else if (code == -710013) {

                                    // This message takes the stored start date in slash form as
                                    // its format argument.
                                    dialogTitle = getContext().getString(R.string.err_title_710013);
                                    dialogContext = String.format(getContext().getString(R.string.err_msg_710013), startDate);

                                } else if (code == -710014) {
                                    dialogTitle = getContext().getString(R.string.err_title_710014);
                                    dialogContext = getContext().getString(R.string.err_msg_710014);
                                } else if (code == -710015) {
                                    dialogTitle = getContext().getString(R.string.err_title_710015);
                                    dialogContext = getContext().getString(R.string.err_msg_710015);
                                } else if (code == -710016) {
                                    dialogTitle = getContext().getString(R.string.err_title_710016);
                                    dialogContext = getContext().getString(R.string.err_msg_710016);
                                } else if (code == -710017) {

                                    dialogTitle = getContext().getString(R.string.err_title_710017);
                                    dialogContext = getContext().getString(R.string.err_msg_710017);
                                } else if (code == -710018) {
                                    // Reads passcard_remainAmt back as a number and uses its
                                    // absolute value, so a stored "-1.5" appears as "1.5". Entry
                                    // and exit use their own strings without the amount; any other
                                    // action type formats the amount into the generic message. All
                                    // three show an OVERDRAFT dialog and return, skipping the
                                    // SUCCESS dialog below. If nothing is stored, Double.valueOf
                                    // throws and the catch shows FAILED.
                                    Double amount = Double.valueOf(PrefsUtils.getValue(getContext(), "passcard_remainAmt", "string"));
                                    String remainText = String.valueOf(Math.abs(amount));
                                    if (actionType.equals("entry")) {
                                        dialogTitle = getContext().getString(R.string.err_title_710018_entry);
                                        dialogContext = getContext().getString(R.string.err_msg_710018_entry);
                                        showResultDialog("OVERDRAFT",dialogTitle,dialogContext);
                                        return;
                                    } else if (actionType.equals("exit")) {
                                        dialogTitle = getContext().getString(R.string.err_title_710018_exit);
                                        dialogContext = getContext().getString(R.string.err_msg_710018_exit);
                                        showResultDialog("OVERDRAFT",dialogTitle,dialogContext);
                                        return;
                                    } else {
                                        dialogTitle = getContext().getString(R.string.err_title_710018);
                                        dialogContext = String.format(getContext().getString(R.string.err_msg_710018), remainText);
                                        showResultDialog("OVERDRAFT",dialogTitle,dialogContext);
                                        return;
                                    }

                                } else if (code == -710019 || code == -710020) {

                                    dialogTitle = getContext().getString(R.string.err_title_710019);
                                    dialogContext = getContext().getString(R.string.err_msg_710019);
                                } else if (code == -710021) {

                                    dialogTitle = getContext().getString(R.string.err_title_default);
                                    dialogContext = getContext().getString(R.string.err_msg_default);
                                } else if (code == -710022) {
                                    dialogTitle = getContext().getString(R.string.err_title_710022);
                                    dialogContext = getContext().getString(R.string.err_msg_710022);
                                } else if (code == -710023) {

                                    dialogTitle = getContext().getString(R.string.err_title_default);
                                    dialogContext = getContext().getString(R.string.err_msg_default);
                                } else if (code == -710026) {
                                    dialogTitle = getContext().getString(R.string.err_title_710026);
                                    dialogContext = getContext().getString(R.string.err_msg_710026);
                                } else if (code == -710027) {
                                    dialogTitle = getContext().getString(R.string.err_title_710027);
                                    dialogContext = getContext().getString(R.string.err_msg_710027);
                                } else if (code == -710028) {
                                    dialogTitle = getContext().getString(R.string.err_title_710028);
                                    dialogContext = getContext().getString(R.string.err_msg_710028);
                                } else if (code == -710029) {
                                    dialogTitle = getContext().getString(R.string.err_title_710029);
                                    dialogContext = getContext().getString(R.string.err_msg_710029);
                                } else if (code == -710030) {
                                    dialogTitle = getContext().getString(R.string.err_title_710030);
                                    dialogContext = getContext().getString(R.string.err_msg_710030);
                                } else if (code == -710031) {
                                    dialogTitle = getContext().getString(R.string.err_title_710031);
                                    dialogContext = getContext().getString(R.string.err_msg_710031);
                                } else if (code == -710032) {
                                    dialogTitle = getContext().getString(R.string.err_title_710032);
                                    dialogContext = getContext().getString(R.string.err_msg_710032);
                                } else if (code == -710033) {
                                    dialogTitle = getContext().getString(R.string.err_title_710033);
                                    dialogContext = getContext().getString(R.string.err_msg_710033);
                                } else if (code == -710034) {
                                    dialogTitle = getContext().getString(R.string.err_title_710034);
                                    dialogContext = getContext().getString(R.string.err_msg_710034);
                                } else if (code == -710035) {
                                    dialogTitle = getContext().getString(R.string.err_title_710035);
                                    dialogContext = getContext().getString(R.string.err_msg_710035);
                                } else if (code == -710036) {
                                    dialogTitle = getContext().getString(R.string.err_title_710036);
                                    dialogContext = getContext().getString(R.string.err_msg_710036);
                                } else if (code == -710999) {
                                    dialogTitle = getContext().getString(R.string.err_title_default);
                                    dialogContext = getContext().getString(R.string.err_msg_default);
                                } else if (code == -720001) {
                                    dialogTitle = getContext().getString(R.string.err_title_720001);
                                    dialogContext = getContext().getString(R.string.err_msg_720001);
                                } else if (code == -720002) {
                                    dialogTitle = getContext().getString(R.string.err_title_720002);
                                    dialogContext = getContext().getString(R.string.err_msg_720002);
                                } else if (code == -720003) {
                                    dialogTitle = getContext().getString(R.string.err_title_720003);
                                    dialogContext = getContext().getString(R.string.err_msg_720003);
                                } else if (code == -720004) {
                                    dialogTitle = getContext().getString(R.string.err_title_720004);
                                    dialogContext = getContext().getString(R.string.err_msg_720004);
                                } else {
                                    dialogTitle = getContext().getString(R.string.err_title_default);
                                    dialogContext = getContext().getString(R.string.err_msg_default);
                                }
                                showResultDialog("SUCCESS",dialogTitle,dialogContext);
                            } catch (Exception e) {
                                // Handle the exception
                                showResultDialog("FAILED",getString(R.string.custom_dialog_exception_title),getString(R.string.custom_dialog_exception_context));
                            }
                        } else {
                            // Other status codes: when the stored passcard_type is "time", a 500
                            // is shown as an overdraft using the absolute stored balance, so
                            // "-2.5" appears as "2.5", with title and message joined by a newline
                            // in the content. Otherwise -1 marks that no balance applies, and a
                            // generic ErrorDialog is shown. The stored type comes from the first
                            // list item, because scrolling does not rewrite it.
                            String balance = PrefsUtils.getValue(getContext(), "passcard_type","string");
                            double remainAmt = "time".equals(balance)? Double.valueOf(PrefsUtils.getValue(getContext(), "passcard_remainAmt","string")):-1;
                            if (response.code() == 500 && "time".equals(balance) && remainAmt != -1) {
                                String title = getContext().getString(R.string.err_title_710018);
                                String context = String.format(getContext().getString(R.string.err_msg_710018), String.valueOf(Math.abs(remainAmt)));
                                showResultDialog("OVERDRAFT", "", title + "\n" + context);
                            } else {
                                new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                            }
                        }
                    }
                }
            }

            // A transport failure closes the sheet first and logs. It then shows an ErrorDialog
            // with 2 for a SocketTimeoutException and 1 for anything else, and finally hides
            // loading.
            @Override
            public void onFailure(Call<PasscardAccessRecord> call, Throwable t) {
                dismiss();
                String errMsg = t.getMessage();
                ApiClient.logEvent(TAG, "Response", finalFuncName, "", "", errMsg);
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                if (t instanceof SocketTimeoutException) {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 2);
                } else {
                    new ErrorDialog(getContext(), dialogCallback, false, false, null, 1);
                }

                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }
    /**
     * A null list stops the chain: displayItems keeps its old value and pass cards are not
     * requested. Otherwise displayItems is replaced with a new list, the course card is added if
     * any course passes the store filter, and loadPassCardInfo runs even when no courses came
     * back.
     */
    private void buildCourseList(ArrayList<CourseAccess> courseAccessList) {
        if (courseAccessList != null) {
            displayItems = new ArrayList<>();
            if (courseAccessList.size() != 0) {

                ArrayList<CourseAccess> items = new ArrayList<>();
                ArrayList<CourseAccess> temp = new ArrayList<>();
                // 循环遍历数组
                for (int i = 0; i < courseAccessList.size(); i++) {
                    // Only courses whose storeId passes DateHelper.isCourseAccessStore are kept.
                    // CheckInTime and CheckOutTime must be "date time" strings with a space
                    // followed by an "HH:mm" time, or the splits below throw; entry and exit times
                    // may be empty.
                    if (DateHelper.isCourseAccessStore(getContext(), courseAccessList.get(i).getStoreId())) {
                        String startSec = courseAccessList.get(i).getCheckInTime().split(" ")[1].split(":")[0];

                        String startMin = courseAccessList.get(i).getCheckInTime().split(" ")[1].split(":")[1];

                        String endSec = courseAccessList.get(i).getCheckOutTime().split(" ")[1].split(":")[0];

                        String endMin = courseAccessList.get(i).getCheckOutTime().split(" ")[1].split(":")[1];


                        // hourMinstartSec and hourMinendSec hold "HH:mm" from the actual entry and
                        // exit times, or "" when a time is absent; they are only used to test for
                        // presence.
                        String hourMinstartSec = TextUtils.isEmpty(courseAccessList.get(i).getEntryTime()) ? "" :
                                courseAccessList.get(i).getEntryTime().split(" ")[1].split(":")[0] + ":" +
                                courseAccessList.get(i).getEntryTime().split(" ")[1].split(":")[1];

                        String hourMinendSec = TextUtils.isEmpty(courseAccessList.get(i).getExitTime()) ? "" :
                                courseAccessList.get(i).getExitTime().split(" ")[1].split(":")[0] + ":" +
                                courseAccessList.get(i).getExitTime().split(" ")[1].split(":")[1];

                        // The time check prefers actual times: an entry time replaces the
                        // scheduled check-in as the start, and an exit time replaces the scheduled
                        // check-out as the end. With only an entry time, for example, the window
                        // runs from entry to scheduled check-out.
                        String resStartTime = "";
                        String resEndTime = "";
                        //app哪個時間排序 課程卡驗證要看什麼時間
                        if (TextUtils.isEmpty(hourMinstartSec) && TextUtils.isEmpty(hourMinendSec)){
                            resStartTime = courseAccessList.get(i).getCheckInTime();
                            resEndTime = courseAccessList.get(i).getCheckOutTime();
                        }else if(!TextUtils.isEmpty(hourMinstartSec) && TextUtils.isEmpty(hourMinendSec)){
                            resStartTime = courseAccessList.get(i).getEntryTime();
                            resEndTime = courseAccessList.get(i).getCheckOutTime();
                        }else if(TextUtils.isEmpty(hourMinstartSec) && !TextUtils.isEmpty(hourMinendSec)){
                            resStartTime = courseAccessList.get(i).getCheckInTime();
                            resEndTime = courseAccessList.get(i).getExitTime();
                        }else{
                            resStartTime = courseAccessList.get(i).getEntryTime();
                            resEndTime = courseAccessList.get(i).getExitTime();
                        }

                        boolean inTimeRange = DateHelper.isNowInDateRange(getContext(), resStartTime, resEndTime);
                        // Only the fields set below are copied into a fresh CourseAccess; any
                        // other fields keep their defaults.
                        CourseAccess course_t = new CourseAccess();
                        course_t.setStoreId(courseAccessList.get(i).getStoreId());
                        course_t.setRoomName(courseAccessList.get(i).getRoomName());
                        course_t.setTeacherName(courseAccessList.get(i).getTeacherName());
                        course_t.setEntryTime(courseAccessList.get(i).getEntryTime());
                        course_t.setExitTime(courseAccessList.get(i).getExitTime());
                        course_t.setCheckInTime(courseAccessList.get(i).getCheckInTime());
                        course_t.setCheckOutTime(courseAccessList.get(i).getCheckOutTime());
                        course_t.setCourseCodes(courseAccessList.get(i).getCourseCodes());
                        course_t.setCourseName(courseAccessList.get(i).getCourseName());
                        course_t.setCourseId(courseAccessList.get(i).getCourseId());

                        // In-range courses collect in items and the rest in temp. temp is appended
                        // afterwards, so current courses come first and each group keeps the
                        // server's order.
                        if (inTimeRange) {
                            items.add(course_t);
                        } else {
                            temp.add(course_t);
                        }
                    }

                }

                for (int q = 0; q < temp.size(); q++) {
                    items.add(temp.get(q));
                }
                // A single course card represents all courses and is titled with the first
                // course's room name. accessCourses receives the full sorted list for the adapter
                // and for submitScan.
                if (items.size() > 0) {
                    PassCardAdapter.CardItem courseItem = new PassCardAdapter.CardItem();
                    courseItem.setType(PassCardAdapter.CardItem.CardType.course);
                    courseItem.setCategory(PassCardAdapter.CardItem.CardCategory.COURSE);
                    courseItem.setTitle(items.get(0).getRoomName());
                    displayItems.add(courseItem);
                    accessCourses = items;
                }
            }
            loadPassCardInfo();
        }
    }

    /**
     * Turns the pass card response into list items appended to displayItems, which buildCourseList
     * must already have created. A null body changes nothing. After the loop, the shared list goes
     * to the adapter together with accessCourses, and the first item becomes the default
     * selection.
     */
    private void buildPassCardList(PassCardInfoResponse body) {
        if (body != null) {
            // body.getCards() must not be null. A card type other than the three listed leaves the
            // type unset.
            for (PassCardInfoResponse.PassCard card : body.getCards()) {
                PassCardAdapter.CardItem item = new PassCardAdapter.CardItem();
                switch (card.getType()) {
                    case "time":
                        item.setType(PassCardAdapter.CardItem.CardType.time);
                        break;
                    case "count":
                        item.setType(PassCardAdapter.CardItem.CardType.count);
                        break;
                    case "unlimited":
                        item.setType(PassCardAdapter.CardItem.CardType.unlimited);
                        break;
                }
                // Title, name and footer are copied as they are; the subtitle is composed below.
                item.setTitle(card.getTitle());
                item.setName(card.getName());
                item.setFooter(card.getFooter());
                String courseString = "";
                if (card.getCourseNames() != null) {
                    // Course names are joined with "、" only when there are at least one and fewer
                    // than AppConfig.currentStoreNumber names. Otherwise the "all stores" text is used. A
                    // null name list leaves the subtitle empty.
                    if (card.getCourseNames().size() > 0 && card.getCourseNames().size() < AppConfig.currentStoreNumber) {
                        for (int i = 0; i < card.getCourseNames().size(); i++) {
                            courseString += card.getCourseNames().get(i).toString();
                            if (i != card.getCourseNames().size() - 1)
                                courseString += "、";
                        }
                        // With names A and B and currentStoreNumber 5, the joined text is "A、B",
                        // which is then placed into the timecount_card_timecard format.
                        courseString = String.format(getContext().getString(R.string.timecount_card_timecard), courseString);
                    } else {
                        courseString = getContext().getString(R.string.passcard_allstore);
                    }
                }


                // An unlimited card with a valid-until date shows that date, in dot format, unless
                // its subscription is cancelled. Without one, the subtitle is only set when the
                // state is 2.
                if (card.getType().equals("unlimited")) {
                    if (!TextUtils.isEmpty(card.getValidUntil())) {
                        if (!card.getSubscribeStatus().equals("subscribeCancel")) {
                            courseString = String.format(getContext().getString(R.string.timecount_card_unlimited), formatDateDot(card.getValidUntil()));
                        }
                        item.setSubtitle(courseString);
                    } else if (card.getState() != null && card.getState() == 2) {
                        item.setSubtitle(courseString);
                    }
                } else if (card.getType().equals("count")) {
                    // Count cards and any other type always take the course string, which stays
                    // empty when the card has no name list.
                    item.setSubtitle(courseString);
                } else {
                    item.setSubtitle(courseString);
                }
                // The remaining fields are copied one to one; setColorHex receives the start time
                // unchanged.
                item.setActive(card.isActive());
                item.setStatus(card.getStatus());
                item.setAction(card.getAction());
                item.setBookingTime(card.getBookingTime());
                item.setColorHex(card.getStartTime());
                item.setEntering(card.isEntering());
                item.setAccessBuffer(card.getAccessBuffer());
                item.setFrozen(card.isFrozen());
                item.setDetail(card.getDetail());
                item.setBalance(card.getBalance());
                item.setRemainingAmount(card.getRemainingAmount());
                item.setDeductionCount(card.getDeductionCount());
                item.setBadge(card.getBadge());
                item.setSecondaryNote(card.getSecondaryNote());
                item.setPrimaryNote(card.getPrimaryNote());
                item.setExtraInfo(card.getExtraInfo());
                item.setFootNote(card.getFootNote());


                // A start time in DateUtils.dateTimeMinuteFormat is split into the year, stored as
                // amountText, and month and day joined with ".", stored as hint. Without a start
                // time both are cleared.
                if (!TextUtils.isEmpty(card.getStartTime())) {
                    Date startDate = DateUtils.toDate(card.getStartTime(), DateUtils.dateTimeMinuteFormat);
                    String startYear = DateUtils.formatDate(startDate, DateUtils.yearFormat);
                    String startMonth = DateUtils.formatDate(startDate, DateUtils.monthFormat);
                    String startDay = DateUtils.formatDate(startDate, DateUtils.dayFormat);
                    String monthDay = startMonth + "." + startDay;
                    item.setAmountText(startYear);
                    item.setHint(monthDay);
                } else {
                    item.setAmountText("");
                    item.setHint("");
                }

                // The type comes from the shared cardInfo, not from each card, so every card gets
                // the same CardCategory. valueOf throws if the string is not an enum constant name. An
                // empty value falls back to C.
                item.setCategory(!TextUtils.isEmpty(body.getCardInfo().getType()) ?
                        PassCardAdapter.CardItem.CardCategory.valueOf(body.getCardInfo().getType())
                        : PassCardAdapter.CardItem.CardCategory.C);
                item.setImageUrl(body.getCardInfo().getImage() != null ?
                        body.getCardInfo().getImage().getUrl()
                        : null);
                // Each color in cardInfo must be a string Color.parseColor accepts, or the build
                // throws before the adapter is updated. The same colors are applied to every card.
                item.setPriority(Color.parseColor(body.getCardInfo().getPriorityColor()));
                item.setItemColor(Color.parseColor(body.getCardInfo().getItemColor()));
                item.setUsed(Color.parseColor(body.getCardInfo().getUsedColor()));
                item.setTagColor(Color.parseColor(body.getCardInfo().getTagColor()));
                item.setLimit(Color.parseColor(body.getCardInfo().getLimitColor()));
                item.setBorderColor(Color.parseColor(body.getCardInfo().getBorderColor()));
                displayItems.add(item);
            }
            // listItems and displayItems now refer to the same list, so the scroll listener
            // indexes exactly the items the adapter shows.
            listItems = displayItems;
            passCardAdapter.updateData(listItems, accessCourses);
            // The first item becomes the default selection, with the same id field per type as the
            // scroll listener. When a course card exists it sits at index 0, so the default is
            // then "course" with an empty id.
            if(listItems.size()>0){
                passcardName = listItems.get(0).getTitle();
                passcardStartDate = listItems.get(0).getBookingTime();
                if(listItems.get(0).getType().name().equals("unlimited")){
                    passcardId = listItems.get(0).getName();
                    passcardType = "unlimited";
                }else if(listItems.get(0).getType().name().equals("time")){
                    passcardId = listItems.get(0).getDetail();
                    passcardType = "time";
                    DecimalFormat df = new DecimalFormat("#.#");
                    double enforceValue = listItems.get(0).getBalance();
                    PrefsUtils.putValue(getContext(),"passcard_remainAmt",String.valueOf(df.format(enforceValue)),"string");
                }else if(listItems.get(0).getType().name().equals("count")){
                    passcardId = listItems.get(0).getBadge();
                    passcardType = "count";
                    DecimalFormat df = new DecimalFormat("#.#");
                    double enforceValue = listItems.get(0).getBalance();
                    PrefsUtils.putValue(getContext(),"passcard_remainAmt",String.valueOf(df.format(enforceValue)),"string");
                    String subType = listItems.get(0).getFootNote();
                    if (!TextUtils.isEmpty(subType)) {
                        cardNumber = DateHelper.minutesSince(1, subType);
                    }
                    cardType = listItems.get(0).getSecondaryNote();
                }else{
                    passcardId = "";
                    passcardType = "course";
                }
                // The selection is persisted: submitScan reads passcard_startDate, and its 500
                // handler reads passcard_type.
                PrefsUtils.putValue(getContext(),"passcard_type",passcardType,"string");
                PrefsUtils.putValue(getContext(),"passcard_id",passcardId,"string");
                PrefsUtils.putValue(getContext(),"passcard_name",passcardName,"string");
                PrefsUtils.putValue(getContext(),"passcard_startDate",passcardStartDate,"string");
            }
        }
    }
    /**
     * Disables the list and buttons before submitting (true means disabled in setButtonsEnabled).
     * They are enabled again when a response arrives or when there is no network.
     * HomeFragment.gateId is sent as the scan code.
     */
    private void onScanAction(int action) {
        setButtonsEnabled(true);
        submitScan(action, HomeFragment.gateId);
    }

    /**
     * Keeps the part before the first space and swaps "-" for ".", so "yyyy-MM-dd HH:mm" gives
     * "yyyy.MM.dd". A string without a space is converted whole.
     */
    private String formatDateDot(String datetime) {
        String[] tokens = datetime.split(" ");
        return tokens[0].replace("-", ".");
    }

    /**
     * Same split as formatDateDot but with "/", so "yyyy-MM-dd HH:mm" gives "yyyy/MM/dd".
     */
    private String formatDateSlash(String datetime) {
        String[] tokens = datetime.split(" ");
        return tokens[0].replace("-", "/");
    }

    /**
     * The parameter means disabled: true turns off the list, the close icon and both buttons, and
     * false turns them back on. Both buttons must already have been assigned by onCreateView.
     */
    private void setButtonsEnabled(boolean disabled) {
        ticketList.setEnabled(!disabled);
        closeButton.setEnabled(!disabled);
        entryButton.setEnabled(!disabled);
        exitButton.setEnabled(!disabled);
    }




    /**
     * Dismisses the dialog before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        dismiss();
        super.onDestroyView();
    }

    /**
     * These lifecycle overrides only call the base implementation.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
