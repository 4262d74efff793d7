/*
 * Builds the member account screen. It fetches home data, pass cards, course access, member
 * suspension state, the brand's suspend rule and ticket share info through Retrofit, and binds
 * each result into the welcome block, the card banner, two ticket lists and the email-verify and
 * suspension panels. A main-looper handler is the hub: message -1, sent by pull-to-refresh, by a
 * notifier value of 500 or by the update-info broadcast, reloads account info, pass cards and
 * member info when a session id is stored. loadAccountInfo chains into loadShareMasks, and
 * loadCourseAccess chains into loadPassCards. Static card fields outlive the instance and feed
 * scrollToCard, which saves the id of the card in view to preferences.
 */
package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import request.EmailVerifyRequest;
import request.ShareMaskInfoBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import observer.DataNotifier;
import observer.DataObserver;

import ui.adapter.TicketListAdapter;
import ui.adapter.PassCardAdapter2;

import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.dialog3.WarnDialogFragment;

import network.ApiClient;

import app.response.AutoSuspendRuleResponse;
import app.response.MemberHomeResponse;
import app.response.SharedPointHolder;
import app.response.SharedPointResponse;
import app.response.UserInfoResponse;

import model.CourseAccess;
import passcard.PassCardInfoResponse;

import app.util.PrefsUtil;
import app.util.DateHelper;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.HashUtil2;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;

import app.dialog2.BaseBottomDialogFragment;

import app.base.HideKeyboardFragment;

import app.ui.WebDialogFragment2;

import app.ticket.Actions;

import app.config.AppConfig;
import app.config.IntHolder;

/**
 * Lifecycle order matters here: onAttach stores the context, onCreate builds the handler, and
 * onCreateView binds every view field. All the load and bind methods assume those three steps have
 * run, because their callbacks touch the views and the stored context directly.
 */
public class MyAccountInfoFragment extends HideKeyboardFragment {
    /**
     * Static and replaced by each onCreate, so it always points at the handler of the newest
     * instance. The data observer, the swipe listener and the receiver all post to it instead of
     * calling the load methods directly.
     */
    public static Handler handler;
    private SwipeRefreshLayout swipeRefresh;
    private ConstraintLayout welcomeLayout;
    private TextView welcomeText;
    private TextView nameText;
    private TextView noticeText;
    private Button linkButton;
    private ConstraintLayout cardInfoLayout;
    private ConstraintLayout pendingTicketLayout;
    private RecyclerView ticketList;
    private RecyclerView pendingTicketList;
    private TextView cardDetailText;
    private TextView ticketDetailText;
    private ImageView logoutIcon;
    private ImageView myInfoIcon;
    private TicketListAdapter ticketAdapter;
    private TicketListAdapter pendingTicketAdapter;
    private PassCardAdapter2 cardAdapter;
    private LinearLayout tabSpace;
    /**
     * A new receiver is built by every registerReceiver call. Only the latest one is kept here for
     * unregisterReceiver to remove.
     */
    private BroadcastReceiver receiver;

    //*******************判斷email是否為必填*******************//
    private ConstraintLayout emailVerifyLayout;
    private ImageView emailVerifyIcon;
    /**
     * Set in onAttach and used in place of getContext() for string lookups, preference writes,
     * toasts and receiver registration. Callbacks that arrive late therefore still find a context
     * after the fragment detaches.
     */
    private Context context;
    private FrameLayout emailLayout;
    private TextView resendText;
    private TextView emailVerifyDesc;
    /**
     * Filled by bindEmailVerify from the member's account and email. resendVerifyEmail builds its
     * request from both, so they stay null until account info has been bound once.
     */
    private String verifyToken, verifyEmail;

    /**
     * Replaced by bindCourseAccess only when at least one entry passes the date filter. Entries
     * inside their time window come first and the rest follow. The list is handed to
     * showQrControlPassive, and while it is non-empty scrollToCard shifts positions by one to step
     * over the course card.
     */
    public static ArrayList<CourseAccess> courseAccessList = new ArrayList<>();

    /**
     * bindPassCards assigns it the same list object as cardItems, not a copy. scrollToCard and the
     * auto-open path read from it.
     */
    public static ArrayList<PassCardAdapter2.CardItem> cardItemsSnapshot = new ArrayList<>();
    /**
     * Rebuilt in two places. bindCourseAccess starts it with a single course card, and
     * bindPassCards appends pass cards to it, starting a fresh list unless pendingCardOpen is set.
     */
    public static ArrayList<PassCardAdapter2.CardItem> cardItems;
    /**
     * The first visible banner index, recorded whenever banner scrolling settles. It is static, so
     * it survives a recreated view and is reused by scrollToCard and the auto-open call.
     */
    private static int scrollPosition;
    private static boolean pendingCardOpen = false;  // 標記是否在等待 API 完成後自動開啟卡片
    /**
     * These three action strings are matched in registerReceiver. From API 33 the receiver is
     * registered as not exported, so on those versions only broadcasts from this app reach it.
     */
    public static String ACTION_UPDATE_PAGE_HEIGHT = "newpos.starwars.actUpdatePageHeight_MyAccountInfo";
    public static String ACTION_UPDATE_INFO = "newpos.starwars.actUpdateInfo_MyAccountInfo";
    public static String ACTION_GET_COURSE_PASSCARD_INFO = "newpos.starwars.actGetCourseNPasscardInfo_MyAccountInfo";

    //*********************************************************//

    private ImageView emailIcon;
    private ImageView suspendStatusIcon; // 停權圖示
    private ImageView suspendArrowIcon; // 停權箭頭圖示
    private ConstraintLayout suspendLayout; // 停權資訊
    private ImageView suspendIcon; // 停權圖示背景
    private FrameLayout suspendFrame; // 停權圖示外框
    private TextView suspendTimeText; // 停權時間
    /**
     * Set by refreshSuspendState as the display-formatted end time. The suspend dialog shows an
     * empty date while this is still "".
     */
    private String suspendEndDate = "";
    /**
     * Filled asynchronously by loadSuspendRule and added to the suspend dialog only when
     * AppConfig.autoSuspended is set. It is empty if the rule request has not finished.
     */
    private String suspendReason = "";

    private boolean needsRefresh = false;

    /**
     * A single dialog instance that showMessageDialog reconfigures and shows on each call.
     */
    private HintDialog dialog = new HintDialog();

    /**
     * Every payload is cast to IntHolder, so the notifier must send that type. Only the value 500
     * triggers a reload, by posting message -1 to the handler.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object mData) {
            super.update(o,mData);

            IntHolder intHolder = (IntHolder) mData;
            Log.i("FragmentMyAccountInfo", "mData---->>" + intHolder.getValue());
            if(intHolder.getValue() == 500){
                handler.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * Rebuilt by bindTickets with each non-empty ticket point id and sent as the body of
     * loadShareMasks. It is null until bindTickets has run, which is why loadAccountInfo binds its
     * result before it requests share info.
     */
    private List<String> shareMaskIds;
    /**
     * Replaced by bindShareMasks. The ticket click handler searches it by point id to decide
     * whether the ticket is shared and who uses it.
     */
    private List<SharedPointHolder> shareMaskItems = new ArrayList<>();

    /**
     * One listener for the link button, the logout and profile icons, the resend text, both detail
     * texts and the suspend panel. Cases that build a dialog break out of the switch so the dialog
     * is shown at the end, and every other case returns on its own.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            BaseBottomDialogFragment dialogFragment = null;
            switch (v.getId()) {
                // The web dialog title is the button's current text, and the URL is the tag that
                // bindAccountInfo stored from the member link. The button is clicked before that
                // bind only if the tag is already set.
                case R.id.btn_link:
                    dialogFragment = new WebDialogFragment2();
                    ((WebDialogFragment2) dialogFragment).setTitle(((Button) v).getText().toString());
                    ((WebDialogFragment2) dialogFragment).setUrl(v.getTag().toString());
                    ((WebDialogFragment2) dialogFragment).setShowShare(false);
                    break;
                case R.id.imgLogOut:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_LogoutBtn);
                    // The confirm dialog is anchored to the tapped icon and carries two buttons,
                    // both tinted with the accent color.
                    final WarnDialogFragment warn = new WarnDialogFragment();
                    dialogFragment = warn;
                    dialogFragment.setAnchorView(v);
                    warn.setContentText(
                            getContext().getResources().getString(R.string.fragment_my_account_logout)
                    );

                    // The confirm button dismisses the dialog, logs out and then returns to the MY
                    // tab at position 0. The stored remember_pwd value goes through
                    // Boolean.valueOf, so a missing value or any text other than "true" in any
                    // case logs out with false.
                    HintButton yesButton = new HintButton(
                            getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            warn.dismiss();
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_LogoutBtnYes);
                            ((MainActivity)getActivity()).logout(Boolean.valueOf(PrefsUtils.get(getContext(),"remember_pwd", Boolean.class.getSimpleName().toLowerCase())));
                            ((MainActivity)getActivity()).selectTabAndScroll(MainActivity.TabType.MY,0);
                        }
                    });
                    yesButton.setTextColor(Color.parseColor(AppConfig.accentColor));
                    warn.setButton("CONFIRM", yesButton);
                    // The cancel button only dismisses the dialog and records the analytics event.
                    // The account state is left as it was.
                    HintButton noButton = new HintButton(getString(R.string.default_text_cancel), 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            warn.dismiss();
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_LogoutBtnNo);
                        }
                    });
                    noButton.setTextColor(Color.parseColor(AppConfig.accentColor));
                    warn.setButton("CANCEL", noButton);

                    break;
                case R.id.imgMyInfo:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_EditProfileBtn);
                    ((MainActivity)getActivity()).showEditMemberInfo();
                    return;
                case R.id.txt_verify_resend:
                    resendVerifyEmail();
                    return;

                case R.id.my_card_detail: //點選 課程/行程
                    ((MainActivity)getActivity()).showPasscardInfos();
                    return;

                case R.id.my_ticket_detail:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_ActivityLogBtn);
                    ((MainActivity)getActivity()).showActivityLog();
                    return;

                // The dialog text is built in order: the expiry part (the forever text or the end
                // date), then the suspend reason if the suspension is automatic, then the two
                // fixed message parts. For example, an automatic, dated suspension reads as end
                // date, reason, part one, part two.
                case R.id.layout_suspend_info:
                    String dialogTitle = getContext().getString(R.string.text_suspend_account_dialog_title);
                    String dialogMessage = (AppConfig.suspendedForever) ? getContext().getString(R.string.text_suspend_account_dialog_expire_forever) : getContext().getString(R.string.text_suspend_account_dialog_expire_date, suspendEndDate);
                    String string = getContext().getString(R.string.text_suspend_account_dialog_message_one) + getContext().getString(R.string.text_suspend_account_dialog_message_two);
                    String dialogFinalMessage = (AppConfig.autoSuspended) ? (suspendReason + string) : "" + string;
                    dialogMessage = dialogMessage + dialogFinalMessage;
                    // The "HINT" type is the only type that showMessageDialog actually displays.
                    showMessageDialog("HINT", dialogTitle, dialogMessage); // 開啟dialog
                    return;

                default:
                    return;
            }
            dialogFragment.show(getChildFragmentManager(),"FragmentMyAccountInfo");
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The receiver and observer stop here and are added again in onResume, so they only act between
        // these calls.
        unregisterReceiver();
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        DataNotifier.getInstance().addObserver(dataObserver);
    }

    /**
     * The context is kept in a field because the receiver and several async callbacks use it
     * without going through getContext().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is bound to the main looper, so posting to it from callbacks or observers
        // runs the reloads on the UI thread. Message -1 starts three independent requests whose
        // callbacks can finish in any order. Message 100 opens the profile editor.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case -1:
                        // The reload is skipped when no session id is stored, which keeps the
                        // member requests from running while logged out.
                        if(PrefsUtils.get(getContext(), "sessionId", String.class.getSimpleName().toLowerCase()) != null) {
                            //load data
                            loadAccountInfo();
                            loadPassCards();
                            loadMemberInfo();
                        }
                        break;
                    case 100:
                        ((MainActivity)getActivity()).showEditMemberInfo();
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account_info, container,false);

        //SwipeRefreshLayout
        swipeRefresh = view.findViewById(R.id.layout_swipe_refresh);
        // The refresh indicator is stopped at once. Progress for the reload is shown by the
        // activity's loading view, not by the swipe spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_Reload);
                handler.sendEmptyMessage(-1);
                swipeRefresh.setRefreshing(false);
            }
        });

        //email verify info
        int accentColorAlpha15 = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor),15);
        int color000000 = getContext().getResources().getColor(R.color.color_FF000000);
        int color000000Alpha30 = ColorUtils.setAlphaComponent(color000000,30);
        int accentColorAlpha102 = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor),102);


        emailVerifyLayout = view.findViewById(R.id.layout_email_verify_info);
        emailVerifyDesc = view.findViewById(R.id.txt_verify_soon_desc1);
        ViewTints.setBackground(emailVerifyLayout,
                DrawableFactory.createStrokeDrawable(10,2,color000000Alpha30,color000000Alpha30));

        emailVerifyIcon = view.findViewById(R.id.img_email_verify_info);
        ViewTints.setBackground(emailVerifyIcon,
                DrawableFactory.createRoundDrawable(10, accentColorAlpha15, accentColorAlpha15));

        //預設為不顯示, bindEmailVerify時再決定要不要顯示
        emailVerifyLayout.setVisibility(View.GONE);

        emailLayout = view.findViewById(R.id.layoutEmail);

        resendText = view.findViewById(R.id.txt_verify_resend);
        resendText.setOnClickListener(clickListener);

        ViewTints.setBackground(emailLayout,
                DrawableFactory.createRoundDrawable(200, accentColorAlpha102, accentColorAlpha102));
        resendText.setTextColor(Color.parseColor(AppConfig.accentColor));

        // suspend info
        suspendLayout = view.findViewById(R.id.layout_suspend_info);

        suspendIcon = view.findViewById(R.id.img_suspend_info);
        suspendFrame = view.findViewById(R.id.frame_layout_suspend);
        suspendLayout.setOnClickListener(clickListener);
        ViewTints.setBackground(suspendLayout,
                DrawableFactory.createStrokeDrawable(10,2,color000000Alpha30,color000000Alpha30));
        ViewTints.setBackground(suspendIcon,
                DrawableFactory.createRoundDrawable(10, accentColorAlpha15, accentColorAlpha15));

        // 圖示套用主題色
        emailIcon = view.findViewById(R.id.img_email);
        // mutate() gives this view its own drawable state, so the accent color filter does not
        // spread to other views that load the same drawable resource.
        Drawable emailIconDrawable = emailIcon.getDrawable();
        if (emailIconDrawable != null) {
            emailIconDrawable = emailIconDrawable.mutate();
            emailIconDrawable.setColorFilter(Color.parseColor(AppConfig.accentColor), PorterDuff.Mode.SRC_IN);
        }

        suspendStatusIcon = view.findViewById(R.id.img_suspend);
        Drawable suspendStatusIconDrawable = suspendStatusIcon.getDrawable();
        if (suspendStatusIconDrawable != null) {
            suspendStatusIconDrawable = suspendStatusIconDrawable.mutate();
            suspendStatusIconDrawable.setColorFilter(Color.parseColor(AppConfig.accentColor), PorterDuff.Mode.SRC_IN);
        }

        suspendArrowIcon = view.findViewById(R.id.image_suspend_right);
        Drawable suspendArrowIconDrawable = suspendArrowIcon.getDrawable();
        if (suspendArrowIconDrawable != null) {
            suspendArrowIconDrawable = suspendArrowIconDrawable.mutate();
            suspendArrowIconDrawable.setColorFilter(Color.parseColor(AppConfig.accentColor), PorterDuff.Mode.SRC_IN);
        }

        suspendTimeText = view.findViewById(R.id.txt_suspend_time);

        ViewTints.setBackground(suspendFrame,
                DrawableFactory.createRoundDrawable(200, accentColorAlpha102, accentColorAlpha102));

        // The suspension panel starts hidden. refreshSuspendState shows it once member info
        // reports a suspension.
        suspendLayout.setVisibility(View.GONE);

//        Ｌogout圖示
        logoutIcon = (ImageView)view.findViewById(R.id.imgLogOut);
        logoutIcon.setOnClickListener(clickListener);

//        Ｍy Info圖示
        myInfoIcon = (ImageView)view.findViewById(R.id.imgMyInfo);
        myInfoIcon.setOnClickListener(clickListener);

//        Ｓtring
        welcomeLayout = (ConstraintLayout) view.findViewById(R.id.layout_welcome);
        welcomeText = (TextView) view.findViewById(R.id.my_string_welcome);
        nameText = (TextView) view.findViewById(R.id.my_string_name);
        noticeText = (TextView) view.findViewById(R.id.my_string_notice);

        linkButton = (Button) view.findViewById(R.id.btn_link);
        linkButton.setOnClickListener(clickListener);

        ViewTints.setBackground(linkButton,
                DrawableFactory.createRoundDrawable(10,Color.parseColor(AppConfig.accentColor), getContext().getResources().getColor(R.color.color_disable_background))
        );

        // ******************** 卡片部分********************
        cardInfoLayout = (ConstraintLayout)view.findViewById(R.id.layout_my_card_info);

        cardDetailText = (TextView)view.findViewById(R.id.my_card_detail);
        cardDetailText.setOnClickListener(clickListener);
        cardDetailText.setTextColor(Color.parseColor(AppConfig.accentColor));
        ViewTints.setCompoundTint(cardDetailText,Color.parseColor(AppConfig.accentColor));

        // The banner adapter starts with empty lists and is filled later by bindPassCards through
        // refreshItems. Overriding isHorizontal lays its cards out side by side.
        cardAdapter = new PassCardAdapter2(getContext(), getChildFragmentManager(), new ArrayList<>(), new ArrayList<>()){
            @Override
            public boolean isHorizontal() {
                return true;
            }
        };
        RecyclerView bannerRecycler = view.findViewById(R.id.recycler_card_banner);
        bannerRecycler.setAdapter(cardAdapter);

        //******************************************************************
        bannerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滾動結束時記錄當前顯示的第一個 item 位置
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast requires the banner to use a LinearLayoutManager.
                    // findFirstVisibleItemPosition returns -1 when no item is visible, and
                    // scrollToCard clamps that value to 0.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    scrollPosition = position;
                    LogHelper.d("FragmentMyAccountInfo","-> [" + scrollPosition + "] ");
                    scrollToCard(scrollPosition);
                }
            }
        });
        //******************************************************************

        ticketDetailText = (TextView)view.findViewById(R.id.my_ticket_detail);
        ticketDetailText.setOnClickListener(clickListener);
        ticketDetailText.setTextColor(Color.parseColor(AppConfig.accentColor));
        ViewTints.setCompoundTint(ticketDetailText,Color.parseColor(AppConfig.accentColor));

        // Each adapter keeps one Actions dialog and reconfigures it before every show, instead of
        // creating a new one per tap.
        ticketAdapter = new TicketListAdapter(new ArrayList<>()) {
            final Actions actions = new Actions();

            @Override
            public void onTicketClick(int index, String paymentId, boolean isTerm, int passType, int payStatus) {
                // A ticket without a payment id opens the voided-ticket page in place of the
                // action dialog.
                if (TextUtils.isEmpty(paymentId)) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_VoidedTicketList);
                    ((MainActivity) getActivity()).showTicketInvalid();
                } else {
                    actions.setTitle(getString(R.string.fragment_program_ticket_title2));
                    actions.setPage(passType);
                    actions.setProgramId(paymentId);
                    actions.setTicketCount(payStatus);
                    // The share info is matched by point id, as the adapter matches its share
                    // badge: the list leaves out pending and share-masked tickets.
                    SharedPointHolder sharedPointHolder = null;
                    // The loop does not stop at a match, so if several entries share the id, the
                    // last one wins.
                    for (SharedPointHolder shareMaskItem : shareMaskItems) {
                        if (paymentId.equals(shareMaskItem.getSharedPoint().getPointId())) {
                            sharedPointHolder = shareMaskItem;
                        }
                    }
                    // For a shared ticket, the owner entry becomes "name account", and every other
                    // entry is added as "name account" followed by a newline unless it is the last
                    // in the list. For example, entries B, C and owner A yield owner "A a" and
                    // users "B b\nC c\n".
                    if (sharedPointHolder != null && sharedPointHolder.getSharedPoint().getShared()) {
                        String owner = "";
                        StringBuilder sb_user = new StringBuilder();

                        for (int i=0; i<sharedPointHolder.getSharedPoint().getUsableList().size(); i++) {
                            if (sharedPointHolder.getSharedPoint().getUsableList().get(i).getOwner()) {
                                owner = sharedPointHolder.getSharedPoint().getUsableList().get(i).getName()
                                        + " "
                                        + sharedPointHolder.getSharedPoint().getUsableList().get(i).getAccount();
                            } else {
                                sb_user.append(sharedPointHolder.getSharedPoint().getUsableList().get(i).getName());
                                sb_user.append(" ");
                                sb_user.append(sharedPointHolder.getSharedPoint().getUsableList().get(i).getAccount());
                                if (i != sharedPointHolder.getSharedPoint().getUsableList().size() - 1) {
                                    sb_user.append("\n");
                                }
                            }
                        }
                        actions.setSubscription(true, owner, sb_user.toString());
                    } else {
                        actions.setSubscription(false, "", "");
                    }

                    actions.show(getChildFragmentManager(), "ListAdapter_MyTicketWithPointType");
                }
            }
        };
        ticketList = view.findViewById(R.id.recycler_ticket_list);
        ticketList.setAdapter(ticketAdapter);

        // Pending tickets skip the share lookup. Their dialog title depends on isTerm, choosing
        // the term title or the ticket title.
        pendingTicketAdapter = new TicketListAdapter(new ArrayList<>()) {
            final Actions actions = new Actions();

            @Override
            public void onTicketClick(int index, String paymentId, boolean isTerm, int passType, int payStatus) {
                if (TextUtils.isEmpty(paymentId)) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_VoidedTicketList);
                    ((MainActivity) getActivity()).showTicketInvalid();
                } else {
                    actions.setTitle(getString(isTerm ? R.string.fragment_program_term_title : R.string.fragment_program_ticket_title));
                    actions.setProgramId(paymentId);
                    actions.setPage(passType);
                    actions.setTicketCount(payStatus);
                    actions.show(getChildFragmentManager(), "ListAdapter_MyTicketWithPointType");
                }
            }

        };
        pendingTicketLayout = (ConstraintLayout)view.findViewById(R.id.layout_my_pending_ticket_info);
        pendingTicketList = view.findViewById(R.id.recycler_pending_ticket_list);
        pendingTicketList.setAdapter(pendingTicketAdapter);

        tabSpace = (LinearLayout)view.findViewById(R.id.tab_space);
        // Tab spacer height comes from AppConfig.tabBarHeight.
        RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                ,AppConfig.tabBarHeight);
        tabSpace.setLayoutParams(userParams);

        return view;
    }

    /**
     * Loads the course access list. The loading view is shown before the call and hidden in both
     * callbacks. A non-2xx response, or a 2xx response that still has an error body, is only
     * logged. Any other response is bound, with an empty list when the body is null.
     */
    private void loadCourseAccess() {
        if((MainActivity)getActivity() != null) {
            ((MainActivity)getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentMyAccountInfo",
                "GetCourseAccessListAPI");

        Call<ArrayList<CourseAccess>> call = apiCommand.getCourseAccessList(
                AppConfig.brandId,
                AppConfig.userId)
                ;
        call.enqueue(new retrofit2.Callback<ArrayList<CourseAccess>>() {
            @Override
            public void onResponse(Call<ArrayList<CourseAccess>> call, Response<ArrayList<CourseAccess>> response) {
                String errorLog = "";
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
                // Retrofit delivers these callbacks on the main thread on Android, so the bind
                // steps below can touch views directly.
                if (!response.isSuccessful()) {
                    if (response.errorBody()!=null)
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    ApiClient.logEvent(
                            "FragmentMyAccountInfo",
                            "Response",
                            "GetCourseAccessListAPI",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()),
                            errorLog);
                } else {
                    if (response.errorBody()!=null) {
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "GetCourseAccessListAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorLog);
                        LogHelper.i("FragmentMyAccountInfo", errorLog);
                    } else {
                        // Defaults to an empty list, so a null body still reaches
                        // bindCourseAccess. That rebuilds cardItems empty and goes on to
                        // loadPassCards.
                        ArrayList<CourseAccess> data = new ArrayList<CourseAccess>();

                        if (response.body() != null) {
                            try {
                                data = response.body();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "GetCourseAccessListAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                "");

                        bindCourseAccess(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CourseAccess>> call, Throwable t) {
                ApiClient.logEvent(
                        "FragmentMyAccountInfo",
                        "Response",
                        "GetCourseAccessListAPI",
                        "",
                        "",
                        t.getMessage());
                LogHelper.i("FragmentMyAccountInfo", "onFailure " + t.getMessage());
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     *
     * 該用戶會員資料
     */
    private void loadMemberInfo() {
        // Loads the member profile without showing the loading view. Only a clean 2xx response
        // reaches bindMemberInfo, which ignores a null body.
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentMyAccountInfo",
                "GetMemberInfoAPI");

        Call<UserInfoResponse> call = apiCommand.getMemberInfo(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new retrofit2.Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                String errorLog = "";
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null)
                        try {
                            response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    ApiClient.logEvent(
                            "FragmentMyAccountInfo",
                            "Response",
                            "GetMemberInfoAPI",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()),
                            "");
                } else {
                    if (response.errorBody() != null) {
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "GetMemberInfoAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorLog);
                        LogHelper.i("FragmentMyAccountInfo", errorLog);
                    } else {
                        if (response.body() != null) {
                            try {
                                new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        bindMemberInfo(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                ApiClient.logEvent(
                        "FragmentMyAccountInfo",
                        "Response",
                        "GetMemberInfoAPI",
                        "",
                        "",
                        t.getMessage());
                LogHelper.i("FragmentMyAccountInfo", "onFailure " + t.getMessage());

            }
        });
    }

    /**
     * 該品牌的停權資訊
     */
    private void loadSuspendRule() {
        // Loads the brand's automatic-suspension rule. It is requested only from
        // refreshSuspendState, and only when the suspension is automatic.
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentMyAccountInfo",
                "GetSuspendRuleAPI");

        Call<AutoSuspendRuleResponse> call = apiCommand.getBrandSuspendRule(
                AppConfig.brandId);
        call.enqueue(new retrofit2.Callback<AutoSuspendRuleResponse>() {
            @Override
            public void onResponse(Call<AutoSuspendRuleResponse> call, Response<AutoSuspendRuleResponse> response) {
                String errorLog = "";
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
                if (!response.isSuccessful()) {
                    if (response.errorBody()!=null) {
                        try {
                            errorLog = response.errorBody().string();
                            LogHelper.i("FragmentMyAccountInfo","check suspend error  response.isSuccessful() == false > " + errorLog);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(
                            "FragmentMyAccountInfo",
                            "Response",
                            "GetSuspendRuleAPI",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()),
                            errorLog);
                } else {
                    if (response.errorBody()!=null) {
                        try {
                            errorLog = response.errorBody().string();
                            LogHelper.logError("FragmentMyAccountInfo","check suspend error  response.isSuccessful() > " + errorLog);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "GetSuspendRuleAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorLog);
                        LogHelper.i("FragmentMyAccountInfo", errorLog);
                    } else {
                        ArrayList<CourseAccess> data = new ArrayList<CourseAccess>();

                        if (response.body() != null) {
                            try {
                                AutoSuspendRuleResponse data_temp = response.body();

                                // The reason string takes the absent-days value and then the
                                // absent-times value as its two format arguments. Days 30 and
                                // times 3, for example, fill the placeholders with "30" and "3".
                                String absentDays = String.valueOf(data_temp.getAbsentDays());
                                String absentTimes = String.valueOf(data_temp.getAbsentTimes());
                                if (absentDays != null && absentTimes != null){
                                    suspendReason = getContext().getString(R.string.text_suspend_account_reason, absentDays, absentTimes);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "GetSuspendRuleAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                "");

                        bindCourseAccess(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<AutoSuspendRuleResponse> call, Throwable t) {
                ApiClient.logEvent(
                        "FragmentMyAccountInfo",
                        "Response",
                        "GetSuspendRuleAPI",
                        "",
                        "",
                        t.getMessage());
                LogHelper.i("FragmentMyAccountInfo", "onFailure " + t.getMessage());
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Loads the member's pass cards. It is reached from the -1 reload and, through
     * bindCourseAccess, from the course-and-card broadcast. The loading view is hidden after any
     * response, successful or not.
     */
    private void loadPassCards() {
        if((MainActivity)getActivity() != null) {
            ((MainActivity)getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentMyAccountInfo",
                "MyPasscardList");

        Call<PassCardInfoResponse> call = apiCommand.PassCardInfo_v3(
                AppConfig.brandId,
                AppConfig.userId)
                ;
        call.enqueue(new retrofit2.Callback<PassCardInfoResponse>() {
            @Override
            public void onResponse(Call<PassCardInfoResponse> call, Response<PassCardInfoResponse> response) {
                String errorLog = "";
                if (!response.isSuccessful()) {
                    if (response.errorBody()!=null)
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    ApiClient.logEvent(
                            "FragmentMyAccountInfo",
                            "Response",
                            "MyPasscardList",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()),
                            errorLog);
                } else {
                    if (response.errorBody()!=null) {
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "MyPasscardList",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorLog);
                        LogHelper.i("FragmentMyAccountInfo", errorLog);
                    } else {
                        String body = "";

                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                body = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "MyPasscardList",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                body);

                        // The body JSON is written to the passCardInfos file before binding. A
                        // null body is written as the text "null" by Gson, and then bindPassCards
                        // does nothing.
                        PrefsUtil.writeFile(getContext(), "passCardInfos", new Gson().toJson(response.body()));

                        bindPassCards(response.body());
                    }
                }
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                ApiClient.logEvent(
                        "FragmentMyAccountInfo",
                        "Response",
                        "MyPasscardList",
                        "",
                        "",
                        t.getMessage());
                LogHelper.i("FragmentMyAccountInfo", "onFailure " + t.getMessage());
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Builds the single course card from the entries that pass DateHelper.isCourseAccessStore. It
     * always ends by calling loadPassCards, unless the list itself is null. With an empty list it
     * clears cardItems but leaves the static courseAccessList as it was.
     */
    private void bindCourseAccess(ArrayList<CourseAccess> cardInfo) {
        if (cardInfo != null) {
            cardItems = new ArrayList<>();

            if (cardInfo.size() != 0) {
                ArrayList<CourseAccess> courseAccessList = new ArrayList<>();
                ArrayList<CourseAccess> oldCourseAccessList = new ArrayList<>();

                for (int i=0; i < cardInfo.size(); i++) {
                    if (DateHelper.isCourseAccessStore(getContext(), cardInfo.get(i).getDate())) {
                        // Each time string must hold a space followed by H:M. A value like "<day>
                        // 09:30:00" gives hour "09" and minute "30", and a value without a space
                        // throws ArrayIndexOutOfBoundsException.
                        String startHour = cardInfo.get(i).getStartTime().split(" ")[1].split(":")[0];
                        String startMinute = cardInfo.get(i).getStartTime().split(" ")[1].split(":")[1];
                        String endHour = cardInfo.get(i).getEndTime().split(" ")[1].split(":")[0];
                        String endMinute = cardInfo.get(i).getEndTime().split(" ")[1].split(":")[1];

                        // An empty before-time gives "", so the start or end time is used instead.
                        String beforeStartTime = TextUtils.isEmpty(cardInfo.get(i).getBeforeStartTime()) ? "" : cardInfo.get(i).getBeforeStartTime().split(" ")[1].split(":")[0] + ":" + cardInfo.get(i).getBeforeStartTime().split(" ")[1].split(":")[1];
                        String beforeEndTime = TextUtils.isEmpty(cardInfo.get(i).getBeforeEndTime()) ? "" : cardInfo.get(i).getBeforeEndTime().split(" ")[1].split(":")[0] + ":" + cardInfo.get(i).getBeforeEndTime().split(" ")[1].split(":")[1];

                        String showStartTime = "";
                        String showEndTime = "";

                        // Each non-empty before-time replaces only its own bound. For example,
                        // with a before-start time and no before-end time, the window runs from
                        // the before-start time to the normal end time.
                        if (TextUtils.isEmpty(beforeStartTime) && TextUtils.isEmpty(beforeEndTime)) {
                            showStartTime = cardInfo.get(i).getStartTime();
                            showEndTime = cardInfo.get(i).getEndTime();
                        } else if (!TextUtils.isEmpty(beforeStartTime) && TextUtils.isEmpty(beforeEndTime)) {
                            showStartTime = cardInfo.get(i).getBeforeStartTime();
                            showEndTime = cardInfo.get(i).getEndTime();
                        } else if (TextUtils.isEmpty(beforeStartTime) && !TextUtils.isEmpty(beforeEndTime)) {
                            showStartTime = cardInfo.get(i).getStartTime();
                            showEndTime = cardInfo.get(i).getBeforeEndTime();
                        } else {
                            showStartTime = cardInfo.get(i).getBeforeStartTime();
                            showEndTime = cardInfo.get(i).getBeforeEndTime();
                        }

                        // Entries whose window contains the current time go to the front list, and
                        // all others go to the list that is appended after it.
                        boolean isInTime = DateHelper.isNowInDateRange(getContext(), showStartTime, showEndTime);

                        CourseAccess courseAccess = new CourseAccess();
                        courseAccess.setDate(cardInfo.get(i).getDate());
                        courseAccess.setTitle(cardInfo.get(i).getTitle());
                        courseAccess.setDescription(cardInfo.get(i).getDescription());
                        courseAccess.setBeforeStartTime(cardInfo.get(i).getBeforeStartTime());
                        courseAccess.setBeforeEndTime(cardInfo.get(i).getBeforeEndTime());
                        courseAccess.setStartTime(cardInfo.get(i).getStartTime());
                        courseAccess.setEndTime(cardInfo.get(i).getEndTime());
                        courseAccess.setBranchName(cardInfo.get(i).getBranchName());
                        courseAccess.setBranchId(cardInfo.get(i).getBranchId());
                        courseAccess.setNote(cardInfo.get(i).getNote());

                        if (isInTime) {
                            courseAccessList.add(courseAccess);
                        } else {
                            oldCourseAccessList.add(courseAccess);
                        }
                    }
                }

                // 把過期的票加到陣列後面
                for (int i=0; i < oldCourseAccessList.size(); i++) {
                    courseAccessList.add(oldCourseAccessList.get(i));
                }

                // One course card stands for the whole list, titled with its first entry, which is
                // an in-window entry when there is one. The static list is replaced only in this
                // branch.
                if (courseAccessList.size() > 0) {
                    PassCardAdapter2.CardItem card = new PassCardAdapter2.CardItem();
                    card.setCardType(PassCardAdapter2.CardItem.CardKind.course);
                    card.setViewType(PassCardAdapter2.CardItem.ViewType.COURSE);
                    card.setTitle(courseAccessList.get(0).getTitle());

                    cardItems.add(card);
                    MyAccountInfoFragment.courseAccessList = courseAccessList;
                }
            }

            // The course card survives the pass-card step only while pendingCardOpen is set,
            // because otherwise bindPassCards starts cardItems over.
            loadPassCards();
        }
    }

    /**
     * Turns the pass-card response into banner items. It either refreshes the banner or, after the
     * course-and-card broadcast, opens the QR view. It also records whether an unlimited card
     * blocks account deletion.
     */
    private void bindPassCards(PassCardInfoResponse cardInfo) {
        if (cardInfo != null) {
            // The suspended and on-leave flags are static on the adapter, so they apply to every
            // card it draws.
            PassCardAdapter2.setSuspended(cardInfo.getBanner().isSuspended());
            PassCardAdapter2.setOnLeave(cardInfo.getBanner().isOnLeave());

            // While an auto-open is pending, the list from bindCourseAccess is kept so the course
            // card stays at index 0 ahead of the pass cards.
            if (!pendingCardOpen) {
                cardItems = new ArrayList<>();
            }

            boolean cantDelAccount = false;
            for (PassCardInfoResponse.PassCard data: cardInfo.getPassCards()) {
                PassCardAdapter2.CardItem card = new PassCardAdapter2.CardItem();
                String passCardName = "";

                if (data.getStoreNames() != null) {
                    // Store names are joined with "、" only when the count is positive and below
                    // AppConfig.currentStoreNumber; an empty list or one at or above that count is shown
                    // as the all-store text instead.
                    if (data.getStoreNames().size() > 0 && data.getStoreNames().size() < AppConfig.currentStoreNumber) {
                        // Names are joined with "、" between them. For example, stores A and B with
                        // AppConfig.currentStoreNumber 5 give "A、B", which is then formatted into
                        // the timecard text. A null name list leaves the text as "".
                        for (int i=0; i < data.getStoreNames().size(); i++) {
                            passCardName += data.getStoreNames().get(i).toString();

                            if (i != data.getStoreNames().size() - 1) {
                                passCardName += "、";
                            }
                        }

                        String remainderText = String.format(context.getString(R.string.timecount_card_timecard), passCardName);
                        passCardName = remainderText;
                    } else {
                        passCardName += context.getString(R.string.passcard_allstore);
                    }
                }

                // A switch on a String throws NullPointerException if the type is null, so every
                // card must carry a type. Unknown types fall to default and keep the store text.
                switch (data.getType()) {
                    case "count":
                        card.setCardType(PassCardAdapter2.CardItem.CardKind.count);
                        passCardName += "";
                        card.setDeductionText(passCardName);
                        break;
                    case "time":
                        card.setCardType(PassCardAdapter2.CardItem.CardKind.time);
                        card.setDeductionText(passCardName);
                        break;
                    case "unlimited":
                        card.setCardType(PassCardAdapter2.CardItem.CardKind.unlimited);
                        // For an unlimited card with a next charge date, the text becomes the next
                        // charge date unless the subscription is cancelled, in which case the
                        // store text is kept. Without a charge date, pay status 1 or 5 marks the
                        // account as not deletable, status 2 keeps the store text, and any other
                        // status leaves no deduction text.
                        if (!TextUtils.isEmpty(data.getNextChargeDate())) {
                            if (!data.getSubscribeStatus().equals("subscribeCancel")) {
                                // formatDateDot keeps only the part before the first space and
                                // turns its dashes into dots.
                                String remainderText = String.format(context.getString(R.string.timecount_card_unlimited), formatDateDot(data.getNextChargeDate()));
                                passCardName = remainderText;
                            }
                            card.setDeductionText(passCardName);
                        } else if (data.getPayStatus() != null) {
                            if (data.getPayStatus() == 1 || data.getPayStatus() == 5) {
                                cantDelAccount = true;
                            }
                            if (data.getPayStatus() == 2) {
                                card.setDeductionText(passCardName);
                            }
                        }
                        break;
                    default:
                        card.setDeductionText(passCardName);
                        break;
                }

                // The setters take response fields whose names differ from their own. scrollToCard
                // and the auto-open path rely on getName holding the subtitle, getActivationMode
                // the ticket number and getCountUnit the leave end date.
                card.setTitle(data.getTitle());
                card.setName(data.getSubtitle());
                card.setCardId(data.getDescription());

                card.setFlagged(data.getCardNo());
                card.setStatusText(data.getPrice());
                card.setStatusCode(data.getPayStatus());
                card.setInactiveNote(data.getStartDate());
                card.setBookingType(data.getSerialNo());
                card.setHintText(data.getExpireTime());
                card.setSubscribable(data.getUsedCount());

                card.setRemainingCount(data.getRemainingCount());
                card.setLabel(data.getTotalCount());
                card.setActivated(data.getLeaveDays());
                card.setActivationMode(data.getTicketNo());
                card.setAmount(data.getPaymentId());
                card.setInactiveAmount(data.getCardCode());
                card.setCount(data.getLeaveStartDate());
                card.setCountUnit(data.getLeaveEndDate());
                card.setCourseTime(data.getLeaveStatus());
                card.setCourseNote(data.getSubscriptionId());
                card.setExtra(data.getExtendDays());

                // The expiry is parsed with DateUtils.dateTimeMinuteFormat. Its year becomes the
                // expire text, and month and day joined by a dot become the amount label. Without
                // an expiry both are blank.
                if (!TextUtils.isEmpty(data.getExpireTime())) {
                    Date tempDate = DateUtils.toDate(data.getExpireTime(), DateUtils.dateTimeMinuteFormat);
                    String tempDate3 = DateUtils.formatDate(tempDate, DateUtils.yearFormat);
                    String tempDate2 = DateUtils.formatDate(tempDate, DateUtils.monthFormat) + "." + DateUtils.formatDate(tempDate, DateUtils.dayFormat);
                    card.setExpireText(tempDate3);
                    card.setAmountLabel(tempDate2);
                } else {
                    card.setExpireText("");
                    card.setAmountLabel("");
                }
                // Style comes from the response as a whole, so every card gets the same look. An
                // empty view type falls back to C, but a name that matches no enum constant makes
                // valueOf throw IllegalArgumentException. Each style color must also be readable
                // by Color.parseColor.
                card.setViewType(!TextUtils.isEmpty(cardInfo.getStyle().getViewType()) ? PassCardAdapter2.CardItem.ViewType.valueOf(cardInfo.getStyle().getViewType()): PassCardAdapter2.CardItem.ViewType.C);
                card.setImageUrl(cardInfo.getStyle().getBackgroundImage() != null ? cardInfo.getStyle().getBackgroundImage().getUrl(): null);
                card.setPrimaryColor(Color.parseColor(cardInfo.getStyle().getTitleColor()));
                card.setSecondaryColor(Color.parseColor(cardInfo.getStyle().getTextColor()));
                card.setSortOrder(Color.parseColor(cardInfo.getStyle().getLabelColor()));
                card.setTagColor(Color.parseColor(cardInfo.getStyle().getButtonColor()));
                card.setContentColor(Color.parseColor(cardInfo.getStyle().getDividerColor()));
                card.setLineColor(Color.parseColor(cardInfo.getStyle().getBackgroundColor()));

                cardItems.add(card);

            }

            // This is a shared reference. A later bindCourseAccess gives cardItems a new list,
            // while the snapshot keeps pointing at this one until the next bind.
            cardItemsSnapshot = cardItems;

            // ****************此段落是用來自動開啟卡片****************
            if (pendingCardOpen) {
                // The flag is cleared before the QR view opens, so the next bind refreshes the
                // banner normally.
                pendingCardOpen = false;
                // Auto-open path: the list may hold a course card first (added by
                // bindCourseAccess) followed by pass cards, so element 0 decides which id is
                // handed to showQrControlPassive; an empty list hands over no id.
                if (!cardItems.isEmpty() && cardItems.get(0).getCardType().toString().equals("unlimited")) {
                    ((MainActivity)getActivity()).showQrControlPassive(cardItemsSnapshot.get(0).getName(), 1, cardItemsSnapshot, courseAccessList, scrollPosition, false);
                } else if (!cardItemsSnapshot.isEmpty() && cardItemsSnapshot.get(0).getCardType().toString().equals("time")) {
                    ((MainActivity)getActivity()).showQrControlPassive(cardItemsSnapshot.get(0).getActivationMode(), 1, cardItemsSnapshot, courseAccessList, scrollPosition, false);
                } else {
                    ((MainActivity)getActivity()).showQrControlPassive(null, 1, cardItemsSnapshot, courseAccessList, scrollPosition, false);
                }
            } else {
                // Without an auto-open, the banner shows the new list and the card section hides
                // when the list is empty.
                cardAdapter.refreshItems(cardItems, null);
                cardInfoLayout.setVisibility((cardItems.isEmpty() ? View.GONE : View.VISIBLE));
            }
            // ******************************************************
            PrefsUtils.put(context, "cantDelAccount_fromPasscard", String.valueOf(cantDelAccount), "string");
            // The saved card id is recomputed after each rebind, because the card at the saved
            // position may now be a different one.
            scrollToCard(scrollPosition);
        }
    }


    /**
     * Loads the member home data. On a clean 2xx response it writes the myWalletWithPointType
     * file, binds the data, and only then requests share info. That order lets bindTickets fill
     * shareMaskIds before loadShareMasks sends them.
     */
    private void loadAccountInfo() {
        if((MainActivity)getActivity() != null) {
            ((MainActivity)getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentMyAccountInfo",
                "MyWalletWithPointTypeAPI");

        Call<MemberHomeResponse> call = apiCommand.MyAccountInfo(
                AppConfig.brandId,
                AppConfig.userId)
                ;
        call.enqueue(new retrofit2.Callback<MemberHomeResponse>() {
            @Override
            public void onResponse(Call<MemberHomeResponse> call, Response<MemberHomeResponse> response) {
                String errorLog = "";
                if (!response.isSuccessful()) {
                    if (response.errorBody()!=null)
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    ApiClient.logEvent(
                            "FragmentMyAccountInfo",
                            "Response",
                            "MyWalletWithPointTypeAPI",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()),
                            errorLog);
                } else {
                    if (response.errorBody()!=null) {
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "MyWalletWithPointTypeAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorLog);
                        LogHelper.i("FragmentMyAccountInfo", errorLog);
                    } else {
                        String body = "";

                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                body = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "MyWalletWithPointTypeAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                body);

                        PrefsUtil.writeFile(getContext(), "myWalletWithPointType", new Gson().toJson(response.body()));

                        bindAccountInfo(response.body());
                        loadShareMasks();
                    }
                }
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<MemberHomeResponse> call, Throwable t) {
                ApiClient.logEvent(
                        "FragmentMyAccountInfo",
                        "Response",
                        "MyWalletWithPointTypeAPI",
                        "",
                        "",
                        t.getMessage());
                LogHelper.i("FragmentMyAccountInfo", "onFailure " + t.getMessage());
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Sends the point ids gathered by bindTickets and binds the returned share entries into the
     * main ticket adapter. The loading view is hidden after any response.
     */
    private void loadShareMasks() {
        if((MainActivity)getActivity() != null) {
            ((MainActivity)getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentMyAccountInfo",
                "GetShareMaskInfoAPI");

        Call<ArrayList<SharedPointResponse>> call = apiCommand.getShareMaskInfo(
                AppConfig.brandId,
                new ShareMaskInfoBody(shareMaskIds));
        call.enqueue(new retrofit2.Callback<ArrayList<SharedPointResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<SharedPointResponse>> call, Response<ArrayList<SharedPointResponse>> response) {
                String errorLog = "";
                if (!response.isSuccessful()) {
                    if (response.errorBody()!=null) {
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent(
                            "FragmentMyAccountInfo",
                            "Response",
                            "GetShareMaskInfoAPI",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()),
                            errorLog);
                } else {
                    String body = "";
                    if (response.errorBody()!=null) {
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "GetShareMaskInfoAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorLog);
                        LogHelper.i("FragmentMyAccountInfo", errorLog);
                    } else {
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                body = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent(
                                "FragmentMyAccountInfo",
                                "Response",
                                "GetShareMaskInfoAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                body);

                        bindShareMasks(response.body());
                    }
                }
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SharedPointResponse>> call, Throwable t) {
                ApiClient.logEvent(
                        "FragmentMyAccountInfo",
                        "Response",
                        "GetShareMaskInfoAPI",
                        "",
                        "",
                        t.getMessage());
                LogHelper.i("FragmentMyAccountInfo", "onFailure " + t.getMessage());
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Copies the suspension flags into AppConfig, where the click listener and refreshSuspendState
     * read them. A null end time is stored as "" and later fails to parse.
     */
    private void bindMemberInfo(UserInfoResponse memberInfo) {
        if (memberInfo != null) {
            AppConfig.suspended = memberInfo.isSuspend();
            AppConfig.autoSuspended = memberInfo.isAutoSuspend();
            AppConfig.suspendedForever = memberInfo.isSuspendForever();
            AppConfig.suspendEndTime = memberInfo.getSuspendEndTime() != null ? memberInfo.getSuspendEndTime() : "";

            LogHelper.i("FragmentMyAccountInfo","suspend info suspend[" +  memberInfo.isSuspend()+"] suspendForever[" +  memberInfo.isSuspendForever()+"] autoSuspend[" +  memberInfo.isAutoSuspend()+"] suspendEndTime[" +  memberInfo.getSuspendEndTime()+"] ");

            refreshSuspendState();
        }
    }

    private void bindAccountInfo(MemberHomeResponse accountInfo) {
        if (accountInfo != null) {
            AppConfig.memberName = accountInfo.getName();
            // The welcome and name texts come straight from the response, and the name is also
            // kept in AppConfig.memberName for other screens.
            welcomeText.setText(accountInfo.getWelcome());
            nameText.setText(accountInfo.getName());

            noticeText.setText(accountInfo.getNotice());
            // The notice is hidden only when it is empty and AppConfig.hasPasscardModule is set.
            noticeText.setVisibility(
                    (TextUtils.isEmpty(accountInfo.getNotice()) && AppConfig.hasPasscardModule) ?
                            View.GONE : View.VISIBLE
            );

            if (accountInfo.getNotice() == null) {
            } else {
                // A notice that contains the suspend response text is hidden even when it is not
                // empty, because the suspension panel already covers it.
                if (accountInfo.getNotice().toString().contains(context.getString(R.string.text_suspend_api_response))) {
                    noticeText.setVisibility(View.GONE);
                }
            }

            // The link button's text and tag are refreshed even when it is hidden. The tag holds
            // the URL that the click listener opens.
            linkButton.setVisibility(accountInfo.isUseMemberLink() ? View.VISIBLE : View.GONE);
            linkButton.setText(accountInfo.getMemberOutterTitle());
            linkButton.setTag(accountInfo.getMemberOutterLink());

            if (linkButton.getVisibility() == View.GONE) {
                // With the link hidden, 16dp of bottom padding replaces the button's space. On a
                // screen with density 3.0, for example, that is 48 pixels. The padding is not
                // reset if the link reappears later.
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16,
                        context.getResources().getDisplayMetrics()
                );
                welcomeLayout.setPadding(0, 0, 0, padding);
            }

            //判斷是否需要顯示【電子信箱尚未認證】區塊
            bindEmailVerify(accountInfo);
            bindTickets(accountInfo);
        }
    }

    private void bindEmailVerify(MemberHomeResponse accountInfo) {

        // Only the account info and passCardinfoList are checked for null, yet the block reads
        // getUserInfo, so user info must be present whenever the card list is.
        if (accountInfo != null && accountInfo.getPassCardinfoList() != null) {

            //會員是否認證信箱
            boolean isMailAuthen = accountInfo.getUserInfo().isUserVerifyEmail();
            //系統是否需要認證信箱
            boolean isMailAuthenNeed = Boolean.valueOf((String) PrefsUtils.get(getContext(), "isEmailRequired", String.class.getSimpleName().toLowerCase()));
            //用來記錄驗證token及email,之後點擊重新發送驗證時使用
            verifyToken = accountInfo.getUserInfo().getUserAccount();
            verifyEmail = accountInfo.getUserInfo().getUserEmail();//email address
            // Plain string concatenation is used, so a null email shows as the text "null" after
            // the description.
            emailVerifyDesc.setText(context.getString(R.string.email_verify_soon_desc1) + verifyEmail);
            //判斷是否需要顯示【電子信箱尚未認證】區塊
            if (isMailAuthenNeed) {
                //信箱必填, 尚未認證即顯示
                emailVerifyLayout.setVisibility(isMailAuthen ? View.GONE : View.VISIBLE);
            } else {
                //信箱非必填, 輸入過但尚未驗證, 需要顯示
                emailVerifyLayout.setVisibility(TextUtils.isEmpty(verifyEmail) || isMailAuthen ? View.GONE : View.VISIBLE);
            }

        }
    }

    /**
     * Splits tickets between the pending list (point status -2) and the main list. Share-masked
     * tickets are left out of the main list. The method also gathers point ids for the share
     * request and records whether a ticket blocks account deletion.
     */
    private void bindTickets(MemberHomeResponse accountInfo) {
        if (accountInfo != null && accountInfo.getPassCardinfoList() != null) {
            ArrayList<TicketListAdapter.TicketItem> ticketArr = new ArrayList<TicketListAdapter.TicketItem>();
            ArrayList<TicketListAdapter.TicketItem> ticketArr2 = new ArrayList<TicketListAdapter.TicketItem>();

            shareMaskIds = new ArrayList<>();

            boolean cantDelAccount = false;
            for (MemberHomeResponse.MemberTicket data: accountInfo.getTicketList()) {
                TicketListAdapter.TicketItem ticket = new TicketListAdapter.TicketItem();
                // Only tickets with a point id are sent to the share request, and share info is
                // later matched on that same id.
                if (!TextUtils.isEmpty(data.getPointId()))
                    shareMaskIds.add(data.getPointId());

                ticket.setTicketId(data.getPointId());
                ticket.setSubtitle(data.getSubtitle());
                ticket.setTitle(data.getTitle());
                ticket.setBalance(data.getBalance());
                ticket.setAmount(data.getAmount());
                ticket.setExpireDate(data.getExpireDate());
                ticket.setPointType(data.getPointType());

                if (data.getPointStatus() == 2 || data.getPointStatus() == 0) {
                    ticket.setEnabled(false);
                } else {
                    ticket.setEnabled(true);
                }

                if (data.isLocked()) {
                    ticket.setEnabled(false);
                } else {
                    ticket.setEnabled(true);
                }

                ticket.setStatus(data.getPointStatus());
                ticket.setPayStatus(data.getPayStatus());
                ticket.setPassType(data.getPassType());

                // A null shareMasked value leaves the ticket item's own default in place.
                if (data.getShareMasked() != null) {
                    ticket.setShareMasked(data.getShareMasked());
                }


                // Only the last ticket in the response gets the fallback icon, and only when it
                // has no point id.
                if (TextUtils.isEmpty(data.getPointId()) && accountInfo.getTicketList().indexOf(data) == accountInfo.getTicketList().size() - 1) {
                    TicketListAdapter.TicketItem.TicketImage logoImage = new TicketListAdapter.TicketItem.TicketImage(null, R.drawable.nav_my_inactive);
                    ticket.setIcon(logoImage);

                }

                // Status -2 tickets go to the pending list whatever their share mask. Any other
                // ticket reaches the main list only if it is not share-masked.
                if (data.getPointStatus() == -2) {
                    ticketArr.add(ticket);
                } else {
                    if (data.getShareMasked() != null && data.getShareMasked()) {

                    } else {
                        ticketArr2.add(ticket);
                    }
                }

                // A ticket whose title contains "套票" and whose pay status is 1 or 5 blocks account
                // deletion.
                if (!TextUtils.isEmpty(data.getTitle()) && data.getTitle().contains("套票") && (data.getPayStatus() == 1 || data.getPayStatus() == 5)) {
                    cantDelAccount = true;
                }

                ticket.setImageUrl(data.getImageUrl());
            }

            PrefsUtils.put(context, "cantDelAccount_fromTicket", String.valueOf(cantDelAccount), "string");

            LogHelper.i("FragmentMyAccountInfo",shareMaskIds.toString());

            // The pending section hides when it has no tickets. The main list's section visibility
            // is not changed here.
            pendingTicketAdapter.setTickets(ticketArr);
            ticketAdapter.setTickets(ticketArr2);
            if (ticketArr.size() == 0) {
                pendingTicketLayout.setVisibility(View.GONE);
            } else {
                pendingTicketLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindShareMasks(ArrayList<SharedPointResponse> subscriptionArr) {
        // A fresh list is made on every call, so a null response clears all share info. After
        // that, no ticket click finds a shared holder.
        shareMaskItems = new ArrayList<SharedPointHolder>();

        if (subscriptionArr != null) {
            for (SharedPointResponse data: subscriptionArr) {
                shareMaskItems.add(new SharedPointHolder(data));
            }
        }

        ticketAdapter.setSubscriptions(shareMaskItems);
    }

    /**
     *
     * 顯示停權資訊區塊
     */
    private void refreshSuspendState() {
        // suspended, autoSuspended, suspendedForever and suspendEndTime are set in bindMemberInfo.
        if (AppConfig.suspended) {
            // The rule request runs asynchronously and only fills suspendReason, which the dialog
            // reads later when the panel is tapped.
            if (AppConfig.autoSuspended) {
                loadSuspendRule();
            }

            String suspendTime = AppConfig.suspendEndTime;

            try {
                // The end time is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "yyyy/MM/dd HH:mm",
                // so "… 18:30:00" becomes "… 18:30". Parsing comes before the forever check, so an
                // empty or malformed end time throws ParseException, which skips both texts while
                // the panel is still shown.
                final  DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final  DateFormat displayDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                Date formatTime = inputDateFormat.parse(suspendTime);

                if (AppConfig.suspendedForever) {
                    String infinityText = context.getString(R.string.text_suspend_account_expire_forever);
                    suspendTimeText.setText(infinityText);
                } else {
                    suspendEndDate = displayDateFormat.format(formatTime); // 用來顯示在dialog
                    String finalTime = context.getString(R.string.text_suspend_account_expire_date, suspendEndDate);
                    suspendTimeText.setText(finalTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            suspendLayout.setVisibility(View.VISIBLE);
        } else {
            suspendLayout.setVisibility(View.GONE);
        }

        LogHelper.i("FragmentMyAccountInfo", "check suspend suspend[" + AppConfig.suspended + "] autoSuspend[" + AppConfig.autoSuspended +
                "] foreverSuspend[" + AppConfig.suspendedForever + "] suspendEndTime[" + AppConfig.suspendEndTime + "] ");
    }

    /**
     *
     * 顯示dialog
     */
    private void showMessageDialog(String types, String title, String content) {
        // The shared dialog is fully reconfigured on each call, so leftover settings from an
        // earlier use are overwritten.
        dialog.setSmallText(true);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setButtonOrientation(LinearLayout.HORIZONTAL);
        dialog.setContentGravity(Gravity.LEFT);
        HintButton okButton = new HintButton(getString(R.string.default_text_determine));
        okButton.setTextColor(Color.parseColor(AppConfig.accentColor));

        // Only the "HINT" type builds a button and shows the dialog. Any other type returns before
        // anything is displayed.
        switch (types) {
            case "HINT":
                // OK dismisses the dialog, sends a back press to the activity and then restores
                // its window.
                okButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getActivity().onBackPressed();
                        ((MainActivity)getActivity()).restoreWindow(true);
                    }
                });
                break;
            default:
                return;
        }

        dialog.setButton("OTHER", okButton);
        okButton.setText(getString(R.string.default_text_determine));
        dialog.show(getChildFragmentManager(), "FragmentMyAccountInfo");
    }

    //將yyyy-MM-dd 變成 yyyy.MM.dd
    private String formatDateDot(String dateText){
        // A null input throws NullPointerException. An input like "Y-M-D hh:mm" returns "Y.M.D".
        String formattedDate = "";
        formattedDate = dateText.split(" ")[0].replace("-", ".");
        return  formattedDate;
    }


    /**
     * Registered in onResume and removed in onPause, so these broadcasts are handled only while
     * the screen is resumed.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.i("FragmentMyAccountInfo","[Receive MSG] : " + intent.getAction());
                // getAction() is compared directly, so a broadcast with no action would throw
                // NullPointerException here. The filter admits only the three named actions.
                if(intent.getAction().equals(ACTION_UPDATE_PAGE_HEIGHT)) {
                    // The spacer height is only reapplied when themeId is 1, 2 or 3.
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                        RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                                ,AppConfig.tabBarHeight);
                        tabSpace.setLayoutParams(userParams);
                    }
                } else if(intent.getAction().equals(ACTION_UPDATE_INFO)) {
                    // The loaded flag is set as soon as the reload is posted, before any of its
                    // requests has returned.
                    handler.sendEmptyMessage(-1);
                    AppConfig.accountInfoLoaded = true;
                } else if(intent.getAction().equals(ACTION_GET_COURSE_PASSCARD_INFO)) {
                    // The flag can be set after the request starts because Retrofit runs the
                    // response callback on the main thread only after this handler returns.
                    loadCourseAccess();
                    pendingCardOpen = true;

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_PAGE_HEIGHT);
        intentFilter.addAction(ACTION_UPDATE_INFO);
        intentFilter.addAction(ACTION_GET_COURSE_PASSCARD_INFO);

        // API 33 and later take an export flag, and this receiver is marked not exported. Older
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver,
                    intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);

        } else {
            context.registerReceiver(receiver,
                    intentFilter);
        }
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that is no longer registered throws IllegalArgumentException,
        // which is logged and dropped here. The field is not cleared afterwards.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                LogHelper.d("FragmentMyAccountInfo", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    private void resendVerifyEmail() {
        // The hash input is brand id, token and email joined with underscores, and the request
        // carries it with the token.
        String key = AppConfig.brandId + "_" + verifyToken + "_" + verifyEmail;
        // If account info has not been bound, the token and email are null and the key contains
        // the text "null" in their place.
        String hashText = HashUtil2.hash(key);
        sendEmailVerify(new EmailVerifyRequest(hashText,verifyToken));
    }

    /**
     * Converts a banner position into an id and saves it as scroll_to_this_card_id. While
     * courseAccessList is non-empty the position moves up by one, and then it is clamped to the
     * list bounds. For example, with items [course, unlimited, time] and position 0, the position
     * becomes 1 and the unlimited card's name is saved. Position 5 would clamp to 2.
     */
    private void scrollToCard(int position) {
        if (cardItemsSnapshot != null && cardItemsSnapshot.size() > 0) {
            if (!(courseAccessList == null || courseAccessList.size() <= 0)) {
                position += 1;
            }
            // A position past the end is moved back to the last index.
            if (position >= cardItemsSnapshot.size()) {
                position  = cardItemsSnapshot.size() - 1;
            }

            // A first-visible position of -1 becomes 0 here when there is no course list to add
            // one.
            if (position < 0) {
                position = 0;
            }
            String cardType = cardItemsSnapshot.get(position).getCardType().toString();
            String cardID = "";
            if (cardType.equals("unlimited")) {
                cardID = cardItemsSnapshot.get(position).getName(); // 月票/定期票
            } else if (cardType.equals("time")) {
                cardID = cardItemsSnapshot.get(position).getActivationMode(); // 點數卡
            } else if (cardType.equals("count")) {
                cardID = cardItemsSnapshot.get(position).getCountUnit(); // 堂數卡
            } else {
                 cardID = "course"; // 最後面的課程
            }
            PrefsUtils.put(getContext(),"scroll_to_this_card_id", cardID, "string");
        }
    }

    /**
     * Sends the resend request. A 400, 401 or 403 response has its error body read as JSON, and
     * its errorCode picks the toast text. Other failures are only logged, and a clean success
     * shows the resend-success toast.
     */
    private void sendEmailVerify(EmailVerifyRequest data) {
        if((MainActivity)getActivity() != null) {
            ((MainActivity)getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentMyAccountInfo", "emailVerifyAPI");

        Call<Object> call = apiCommand.sendEmailToVerify(
                AppConfig.brandId,
                data);

        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String errorLog = "";
                if(!response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        try {
                            errorLog = response.errorBody().string();
                        } catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentMyAccountInfo",
                            "Response", "emailVerifyAPI",
                            response.raw().request().url().toString(),
                            String.valueOf(response.code()), errorLog);
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            // An error body that is empty or not JSON makes this constructor throw
                            // JSONException, which is caught, so no toast appears.
                            JSONObject errorJson = new JSONObject(errorLog);
                            if (errorJson.has("errorCode")) {
                                int errorCode = errorJson.getInt("errorCode");
                                int messageId;
                                // Each listed code maps to its own string resource, and any other
                                // code falls back to the generic error text.
                                switch (errorCode) {
                                    case -10002:
                                        messageId = R.string.email_verify_toast_resend_success;
                                        break;
                                    case -10004:
                                        messageId = R.string.email_verify_toast_error_10004;
                                        break;
                                    case -10005:
                                        messageId = R.string.email_verify_toast_error_10005;
                                        break;
                                    case -10042:
                                        messageId = R.string.email_verify_toast_error_10042;
                                        break;
                                    case -10045:
                                        messageId = R.string.email_verify_toast_error_10045;
                                        break;
                                    case -10047:
                                        messageId = R.string.email_verify_toast_error_10047;
                                        break;
                                    case -10049:
                                        messageId = R.string.email_verify_toast_error_10049;
                                        break;
                                    case -10050:
                                        messageId = R.string.email_verify_toast_error_10050;
                                        break;
                                    case -10051:
                                        messageId = R.string.email_verify_toast_error_10051;
                                        break;
                                    case -10090:
                                        messageId = R.string.email_verify_toast_error_10090;
                                        break;
                                    default:
                                        messageId = R.string.email_verify_toast_error;
                                        break;
                                }
                                Toast.makeText(context, getString(messageId), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            errorLog = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentMyAccountInfo",
                                "Response", "emailVerifyAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                errorLog);
                        LogHelper.i("FragmentMyAccountInfo", errorLog);
                    } else {
                        String body = "";
                        if(response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                body = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentMyAccountInfo",
                                "Response", "emailVerifyAPI",
                                response.raw().request().url().toString(),
                                String.valueOf(response.code()),
                                body);
                        Toast.makeText(context, getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT).show();
                    }
                }
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                ApiClient.logEvent("FragmentMyAccountInfo",
                        "Response", "emailVerifyAPI", "",
                        "", t.getMessage());
                LogHelper.i("FragmentMyAccountInfo",
                        "onFailure " + t.getMessage());
                // The loading view is hidden whether the call fails or succeeds, provided the
                // fragment is still attached to an activity.
                if((MainActivity)getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoading();
                }
            }
        });
    }

}
