/*
 * Shows the user's pass cards as a list of QR codes and keeps each code fresh with a ten-second
 * countdown. onViewCreated builds a PassCardQrAdapter over the cards, reopens on the card last
 * scrolled to, and writes the visible card's type, id and entry time to preferences whenever
 * scrolling settles. The adapter's static setters carry the countdown, token prefix, session
 * suffix and hidden state. onResume registers a broadcast receiver, raises brightness to 255,
 * blocks screenshots and starts the countdown, and onPause undoes each of these. Tapping a count
 * card that is over its time limit with no buffer exit fetches overtime payment data, stores it in
 * AdditionalPaymentHolder, broadcasts HomeFragment's addition-pay action and leaves the screen.
 */
package app.passcard3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.home.HomeFragment;
import app.config.AppConfig;
import app.dialog.TimeCardDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.payment.AdditionalPaymentHolder;
import app.util.AdditionalPaymentCalculator;
import app.util.DateHelper;
import app.util.DimenUtils;
import app.util.LogHelper;
import app.util.PrefsUtils;
import network.ApiClient;
import network.ServerTimeService;
import ui.adapter.CardInfo;
import ui.adapter.PassCardAdapter2;
import ui.adapter.PassCardQrAdapter;

import app.model.AdditionalPayment;
import model.CourseAccess;
import passcard.PasscardResponse;

public class QRBitmapFragment extends Fragment {

    private boolean refreshEnabled;
    /**
     * Created anew on every registerActionReceiver call, so once per onResume, and unregistered in
     * onPause. The field stays non-null after unregistering, so a second unregister ends up in the
     * catch in unregisterActionReceiver.
     */
    private BroadcastReceiver actionReceiver;

    /**
     * Built in onViewCreated. startCountDown, refreshCountDownUi and the receiver use it without a
     * null check, so they depend on onViewCreated having run first, which the lifecycle ensures
     * before onResume.
     */
    private PassCardQrAdapter cardAdapter;

    /**
     * Indexed directly by RecyclerView adapter position. Each card's identifier depends on its
     * type: name for unlimited, activation mode for time, count unit for count. onAttach, the
     * scroll listener, the first-entry setup and findCardPosition all use this same mapping.
     */
    private ArrayList<PassCardAdapter2.CardItem> cards;
    private ArrayList<CourseAccess> banners;

    /**
     * Filled asynchronously by fetchPasscardUsing. Until that call answers, isCountOverTime and
     * hasBufferExitTime return false, so a tap on a count card does nothing.
     */
    private PasscardResponse passcardUsingResponse;
    /**
     * The last list received by fetchAdditionalPaymentInfo, which passes it to
     * AdditionalPaymentHolder.
     */
    private ArrayList<AdditionalPayment> additionalPaymentInfos;

    private String scrollToCardId = "";


    /**
     * Identifier of the current card, chosen by the type mapping. Scrolling sets it to "course"
     * for course cards. It can come from the bundle in onAttach, from the scroll listener, or from
     * scrollPosition in onViewCreated while it is still empty. It is persisted as passcard_id and
     * scroll_to_this_card_id.
     */
    private String passcardId;

    /**
     * Result of findCardPosition, which returns 0 when nothing matches, so
     * cards.get(scrollPosition) stays in range whenever cards is non-empty.
     */
    private int scrollPosition;
    private HintDialog messageDialog = new HintDialog();
    private int originalBrightness;

    /**
     * Length of one QR cycle. Every restart (startCountDown, token broadcast, update broadcast,
     * scroll) resets remainingSeconds to this value. Traced through countDownRunnable, a start at
     * 10 produces ten redraws showing 9 down to 0, and a new token is requested on the eleventh
     * tick, about 11 seconds later.
     */
    private int countDownSeconds = 10;
    private int remainingSeconds = 0;
    /**
     * Created in onViewCreated. stopCountDown checks it for null, but startCountDown calls
     * postDelayed on it directly.
     */
    private Handler countDownHandler;

    /**
     * Reset to -1 in onViewCreated, so the first settled scroll always counts as a change of card.
     */
    private int lastVisiblePosition;

    /**
     * An index into passcardUsingResponse's entries, not into cards. isCountOverTime sets it to
     * the last matching entry, and fetchAdditionalPaymentInfo's callback reads the entry at this
     * index. A payment fetch therefore has to follow an isCountOverTime call for the same card.
     */
    private int selectedCardIndex = 0;

    /**
     * The receiver built in registerActionReceiver listens for these three actions. From API 33 it
     * is registered as not exported, so only broadcasts sent by this app reach it.
     */
    public static String ACTION_UPDATE_COUNT_DOWN = "newpos.starwars.actUpdateCountDown";
    public static String ACTION_CLOSE_BITMAP_WHEN_COUNT_OVER_TEN_MINUTE = "newpos.starwars.actCloseBitMapWhenCountOverTenMinute";

    // 伺服器時間
    private static String serverTime = "";
    public static String ACTION_UPDATE_PASSIVE_QR_UI = "newpos.starwars.actUpdatePassiveQRUI";


    /**
     * Both lists are kept as references, not copied. The adapter is later built over the same
     * cards list.
     */
    public QRBitmapFragment(ArrayList<PassCardAdapter2.CardItem> cards, ArrayList<CourseAccess> banners) {
        this.cards = cards;
        this.banners = banners;
    }

    // ======================= Core ========================

    private boolean isCountOverTime(PassCardAdapter2.CardItem card) {
        // Scans every entry and matches the card's count unit against passcardId and its course
        // time against recordId. When several entries match, the last one decides both the result
        // and selectedCardIndex. A card with no match returns false and leaves selectedCardIndex
        // unchanged. Any exception, such as null entries or a null count unit, is logged and
        // returns false.
        boolean isOverTime = false;
        try {
            if (passcardUsingResponse != null && passcardUsingResponse.getEntries().size() > 0) {
                boolean overTime = false;
                for (int i = 0; i < passcardUsingResponse.getEntries().size(); i++) {
                    if (card.getCountUnit().equals(passcardUsingResponse.getEntries().get(i).getPasscardId())
                            && card.getCourseTime().equals(passcardUsingResponse.getEntries().get(i).getRecordId())) {

                        PasscardResponse.PasscardEntry passcardEntry = passcardUsingResponse.getEntries().get(i);
                        selectedCardIndex = i;
                        // fetchAdditionalPaymentInfo later reads its totals from
                        // AdditionalPaymentCalculator's static getters without passing this entry
                        // again.
                        overTime = AdditionalPaymentCalculator.isOverTime(
                                passcardEntry.getStartTime(),
                                "",
                                passcardEntry.getLimitMinutes(),
                                passcardEntry.getChargeUnitMinutes(),
                                passcardEntry.getChargeUnitPrice(),
                                passcardEntry.getBufferMinutes(),
                                passcardEntry.getMaxChargeAmount());
                    }
                }
                isOverTime = overTime;
            }
        } catch (Exception e) {
            LogHelper.logInfo("QRBitmapFragment", " error when calculateCountIsOverTime > " + e);
        }
        return isOverTime;
    }

    /**
     * Uses the same card-to-entry matching as isCountOverTime and returns true if any matching
     * entry has a non-null buffer exit time. Unlike isCountOverTime it never changes
     * selectedCardIndex. An exception is logged and returns whatever was found before it was
     * thrown.
     */
    private boolean hasBufferExitTime(PassCardAdapter2.CardItem card) {
        boolean hasBufferExit = false;
        try {
            if (passcardUsingResponse == null) return false;

            if (passcardUsingResponse.getEntries().size() > 0) {
                for (int i = 0; i < passcardUsingResponse.getEntries().size(); i++) {
                    if (card.getCountUnit().equals(passcardUsingResponse.getEntries().get(i).getPasscardId())
                            && card.getCourseTime().equals(passcardUsingResponse.getEntries().get(i).getRecordId())) {
                        if (passcardUsingResponse.getEntries().get(i).getBufferExitTime() != null) {
                            hasBufferExit = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.logInfo("QRBitmapFragment", "checkHasBufferExitTime error > " + e);
        }
        return hasBufferExit;
    }

    private void scrollToTargetPosition(RecyclerView recyclerView) {
        // When the list actually moves, the scroll settles to idle and the scroll listener runs,
        // which stores the card and requests a token for that position.
        recyclerView.smoothScrollToPosition(scrollPosition);
    }

    /**
     * Returns the time elapsed since startTime, measured against the current time and formatted
     * by TimeCardDialogFragment. If that time cannot be parsed it returns an empty string. For
     * example, a start at 10:00:00 and a current time of 10:45:30 give a difference of 2,730,000
     * ms.
     */
    private static String formatRemainingTime(String startTime) {
        try {
            // The timestamp from currentTimestamp must match this pattern, otherwise
            // ParseException gives an empty string. The call also overwrites the static serverTime
            // that the fetchServerTime callbacks write.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The current time, not a server time fetched before
            serverTime = ServerTimeService.currentTimestamp();
            // 計算時間差值 （毫秒）並轉換為時間長度字串
            return TimeCardDialogFragment.formatDuration(
                    sdf.parse(serverTime).getTime() - TimeCardDialogFragment.parseDateToMillis(startTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ======================= Life Cycle ========================

    private void registerActionReceiver() {
        // A token broadcast sets the QR prefix and a new short session suffix, then restarts the
        // countdown. An update broadcast resets the seconds, stops the timer and asks the adapter
        // for a token; the timer then stays stopped until a token broadcast or onResume calls
        // startCountDown. The ten-minute action shows a dialog whose button leaves the screen.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo("QRBitmapFragment", "[Receive MSG] : " + intent.getAction());

                if (intent.getAction().equals(ACTION_UPDATE_PASSIVE_QR_UI)) {
                    String qrToken = intent.getStringExtra("mToken");
                    PassCardQrAdapter.setQrPrefix(qrToken);
                    remainingSeconds = countDownSeconds;
                    PassCardQrAdapter.setCountdownSeconds(remainingSeconds);
                    PassCardQrAdapter.setSessionSuffix(DateHelper.generateShortId());
                    startCountDown();
                } else if (intent.getAction().equals(ACTION_UPDATE_COUNT_DOWN)) {
                    LogHelper.logDebug("QRBitmapFragment", "-> [actUpdateCountDown] Get Token Again ");
                    remainingSeconds = countDownSeconds;
                    PassCardQrAdapter.setCountdownSeconds(remainingSeconds);
                    stopCountDown();
                    cardAdapter.requestQrToken();
                } else if (intent.getAction().equals(ACTION_CLOSE_BITMAP_WHEN_COUNT_OVER_TEN_MINUTE)) {
                    String title = getContext().getString(R.string.err_title_710034);
                    String content = getContext().getString(R.string.err_msg_710034);

                    showHintDialog("HINT", title, content);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_PASSIVE_QR_UI);
        filter.addAction(ACTION_UPDATE_COUNT_DOWN);
        filter.addAction(ACTION_CLOSE_BITMAP_WHEN_COUNT_OVER_TEN_MINUTE);
        // The export flag exists only from API 33, so older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * The flag is passed straight to setQrHidden, so true hides the QR codes. Views are created
     * with false and onPause passes true.
     */
    private void setAdapterEnabled(boolean enabled) {
        // On the first creation, onCreateView runs before onViewCreated builds the adapter, so its
        // call does nothing. The first call that takes effect is then the one in onResume.
        if (cardAdapter != null) {
            PassCardQrAdapter.setQrHidden(enabled);
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only type "HINT" adds a button and shows the dialog. Any other type sets the title and
     * content on the shared messageDialog but never shows it.
     */
    private void showHintDialog(String type, String title, String content) {
        messageDialog.setTitle(title);
        messageDialog.setContent(content);
        messageDialog.setButtonOrientation(0);

        HintButton determineButton = new HintButton(getString(R.string.default_text_determine));
        determineButton.setTextColor(Color.parseColor(AppConfig.accentColor));

        switch (type) {
            case "HINT":
                determineButton.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        // The button goes back first and then asks MainActivity to restore its
                        // window.
                        getActivity().onBackPressed();
                        MainActivity activity = ((MainActivity) getActivity());
                        activity.restoreWindow(true);
                    }
                });
                messageDialog.setButton("OTHER", determineButton);
                determineButton.setText(getString(R.string.default_text_determine));
                messageDialog.show(getChildFragmentManager(), "QRBitmapFragment");
                break;
        }
    }

    /**
     * Any pending tick is removed first, so repeated calls from onResume and token broadcasts
     * never leave two runnables chained. The first tick is scheduled one second after the adapter
     * has been redrawn with the full count.
     */
    private void startCountDown() {
        stopCountDown();
        remainingSeconds = countDownSeconds;
        PassCardQrAdapter.setCountdownSeconds(remainingSeconds);
        cardAdapter.notifyDataSetChanged();
        countDownHandler.postDelayed(countDownRunnable, 1000);
    }

    /**
     * Removes only the pending tick. remainingSeconds keeps its value, and every restart path
     * resets it.
     */
    private void stopCountDown() {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacks(countDownRunnable);
        }
    }

    /**
     * Exceptions are logged and swallowed, such as the one for a receiver that is not registered.
     */
    private void unregisterActionReceiver() {
        if (actionReceiver != null) {
            try{
                getContext().unregisterReceiver(actionReceiver);
            } catch (Exception e){
                LogHelper.logDebug("QRBitmapFragment", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    /**
     * Redraws the whole adapter every second so each bound card shows the new count.
     */
    private void refreshCountDownUi() {
        PassCardQrAdapter.setCountdownSeconds(remainingSeconds);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null && !cards.isEmpty()) {
            bundle.getStringArray("QRBitmapFragment");

            if (cards.get(0).getCardType().toString().equals("unlimited")) {
                passcardId = bundle.getString(!cards.isEmpty() ? cards.get(0).getName() : "DATA_ID");
            } else if (cards.get(0).getCardType().toString().equals("time")) {
                passcardId = bundle.getString(!cards.isEmpty() ? cards.get(0).getActivationMode() : "DATA_ID");
            } else if (cards.get(0).getCardType().toString().equals("count")) {
                passcardId = bundle.getString(!cards.isEmpty() ? cards.get(0).getCountUnit() : "DATA_ID");
            }
        }

        // Captured before onResume raises brightness to maximum, so onPause can put it back.
        originalBrightness = DimenUtils.getBrightness(getContext());
        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity activity = (MainActivity) context;
                // Rebinds the activity's no-network cancel button to retry loading. Exceptions
                // from the retry are printed and swallowed.
                activity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            activity.reloadOnNetworkRetry();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                LogHelper.logWarning("QRBitmapFragment", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("QRBitmapFragment", "context null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_bitmap, container, false);
        setAdapterEnabled(false);
        // FLAG_SECURE blocks screenshots and screen recording while QR codes are visible. onPause
        // clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lastVisiblePosition = -1;

        // Started before the adapter exists. Its answer only fills passcardUsingResponse, which is
        // read later when a card is tapped.
        fetchPasscardUsing();

        // Only a count card that is over time and has no buffer exit starts the payment fetch.
        // isCountOverTime is evaluated first, which sets selectedCardIndex before the fetch's
        // callback reads it.
        cardAdapter = new PassCardQrAdapter(getContext(), getChildFragmentManager(), cards, banners) {
            @Override
            public void onItemClick(PassCardAdapter2.CardItem item, int position) {
                LogHelper.logInfo("QRBitmapFragment", "-> select [" + position + "] " + item.getName());

                // fetchAdditionalPaymentInfo
                if (item.getCardType().toString().equals("count")) {
                    if (isCountOverTime(item)) {
                        if (!hasBufferExitTime(item)) {
                            fetchAdditionalPaymentInfo(item.getCourseTime(), true);
                        }
                    }
                }


            }
        };

        // Bound to the main looper, so the countdown ticks run on the UI thread where
        // notifyDataSetChanged is called.
        countDownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                refreshCountDownUi();
            }
        };

        RecyclerView recyclerView = view.findViewById(R.id.recycler_card_banner);
        recyclerView.setAdapter(cardAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work happens only when scrolling settles to idle, and only when the last visible
                // position has changed and is below cards.size().
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Returns -1 when no item is visible. Since -1 is below any size,
                    // lastVisiblePosition becomes -1 and the card branches below are skipped. The
                    // timer is still stopped, and findViewHolderForAdapterPosition(-1) finds no
                    // holder, so no click follows.
                    int currentPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition != currentPosition) {
                        if (currentPosition < cards.size()) {
                            lastVisiblePosition = currentPosition;

                            if (currentPosition != -1 && lastVisiblePosition > -1) {
                                if (cards.get(currentPosition).getCardType().toString().equals("unlimited")) {
                                    passcardId = cards.get(currentPosition).getName();
                                } else if (cards.get(currentPosition).getCardType().toString().equals("time")) {
                                    passcardId = cards.get(currentPosition).getActivationMode();
                                    DecimalFormat df = new DecimalFormat("#.#");
                                    double remainAmt = cards.get(currentPosition).getAmount();
                                    // Stored with at most one decimal place, for example 3.0
                                    // becomes "3" and 2.46 becomes "2.5".
                                    PrefsUtils.putValue(getContext(), "passcard_remainAmt", String.valueOf(df.format(remainAmt)), "string");
                                } else if (cards.get(currentPosition).getCardType().toString().equals("count")) {
                                    passcardId = cards.get(currentPosition).getCountUnit();
                                } else {
                                    // "course" is the id that findCardPosition maps back to
                                    // position 0.
                                    passcardId = "course";
                                }
                                PrefsUtils.putValue(getContext(), "passcard_type", cards.get(currentPosition).getCardType().toString(), "string");
                                PrefsUtils.putValue(getContext(), "passcard_id", passcardId, "string");
                                PrefsUtils.putValue(getContext(), "passcard_entryTime", cards.get(currentPosition).getCourseNote(), "string");
                            }
                            LogHelper.logDebug("QRBitmapFragment", "-> [onScroll] Get Token Again ");
                            // The click lock, seconds and timer are reset before the card's layout
                            // is clicked below, so the adapter's own click handling runs for the
                            // newly visible card.
                            PassCardQrAdapter.resetClickLock();
                            remainingSeconds = countDownSeconds;
                            PassCardQrAdapter.setCountdownSeconds(remainingSeconds);
                            stopCountDown();

                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(lastVisiblePosition);
                            if (viewHolder != null) {
                                if (viewHolder instanceof PassCardQrAdapter.CardViewHolder) {
                                    PassCardQrAdapter.CardViewHolder cardViewHolder = (PassCardQrAdapter.CardViewHolder) viewHolder;

                                    // Course cards are clicked through layout_course_list and all
                                    // other types through layout_ticket, matching the two layouts
                                    // the adapter binds.
                                    boolean isCourseList = (cards.get(lastVisiblePosition).getCardType().toString().equals("course"));
                                    if (isCourseList) {
                                        LinearLayout layout = cardViewHolder.itemView.findViewById(R.id.layout_course_list);
                                        layout.performClick();
                                    } else {
                                        ConstraintLayout layout = cardViewHolder.itemView.findViewById(R.id.layout_ticket);
                                        layout.performClick();
                                    }
                                }
                            }

                            // 儲存捲動後的卡片id
                            PrefsUtils.putValue(getContext(), "scroll_to_this_card_id", passcardId, "string");
                        }
                    }
                }
            }
        });

        // Read back on each creation so the list reopens on the card last scrolled to. A null or
        // unmatched id gives position 0.
        scrollToCardId = PrefsUtils.getValue(getContext(), "scroll_to_this_card_id", "string");
        scrollPosition = findCardPosition(scrollToCardId);

        if (!cards.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.postDelayed(() -> scrollToTargetPosition(recyclerView), 500);
        }

        // 如果是畫面初次進入到 QR Code 畫面也要儲存卡片資訊來產生 QR Code
        if (passcardId == null) {
            // Normalised so the equals check below cannot throw.
            passcardId = "";
        }
        // Runs only when no id came from the bundle. A course card at scrollPosition matches no
        // branch, so passcardId stays "" and "" is stored as passcard_id, unlike the scroll
        // listener, which stores "course".
        if (passcardId.equals("") && !cards.isEmpty()) {
            if (cards.get(scrollPosition).getCardType().toString().equals("unlimited")) {
                passcardId = cards.get(scrollPosition).getName();
            } else if (cards.get(scrollPosition).getCardType().toString().equals("time")) {
                passcardId = cards.get(scrollPosition).getActivationMode();
                DecimalFormat df = new DecimalFormat("#.#");
                double remainAmt = cards.get(scrollPosition).getAmount();
                PrefsUtils.putValue(getContext(), "passcard_remainAmt", String.valueOf(df.format(remainAmt)), "string");
            } else if (cards.get(scrollPosition).getCardType().toString().equals("count")) {
                passcardId = cards.get(scrollPosition).getCountUnit();
            }

            PrefsUtils.putValue(getContext(), "passcard_type", cards.get(scrollPosition).getCardType().toString(), "string");
            PrefsUtils.putValue(getContext(), "passcard_id", passcardId, "string");
            PrefsUtils.putValue(getContext(), "passcard_entryTime", cards.get(scrollPosition).getCourseNote(), "string");
        }

        PassCardQrAdapter.setCardCount(cards.size());
        // After 500 ms this clicks the card at position 0, not at scrollPosition, to run the
        // adapter's click handling. If that holder is not bound yet, the lookup returns null and
        // nothing happens.
        new Handler().postDelayed(() -> {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder != null) {
                if (viewHolder instanceof PassCardQrAdapter.CardViewHolder) {
                    PassCardQrAdapter.CardViewHolder cardViewHolder = (PassCardQrAdapter.CardViewHolder) viewHolder;
                    boolean isCourseList = (cards.get(0).getCardType().toString().equals("course"));
                    if (isCourseList) {
                        LinearLayout layout = cardViewHolder.itemView.findViewById(R.id.layout_course_list);
                        layout.performClick();
                    } else {
                        ConstraintLayout layout = cardViewHolder.itemView.findViewById(R.id.layout_ticket);
                        layout.performClick();
                    }
                }
            }
        }, 500);

        // These writes run whenever there are cards, so the stored type and entry time follow
        // scrollPosition even when passcardId came from the bundle.
        if (!cards.isEmpty()) {
            PrefsUtils.putValue(getContext(), "passcard_type", cards.get(scrollPosition).getCardType().toString(), "string");
            PrefsUtils.putValue(getContext(), "passcard_id", passcardId, "string");
            PrefsUtils.putValue(getContext(), "passcard_entryTime", cards.get(scrollPosition).getCourseNote(), "string");
        }
    }

    /**
     * Maps a stored id back to an index using the same type mapping, skipping course cards. A null
     * id, a null list, "course" or no match all give 0. For example, with cards [count "A", time
     * "B"], the target "B" gives 1.
     */
    public int findCardPosition(String targetId) {
        if (targetId == null) {
            return 0;
        }

        if (cards == null) {
            return 0;
        }

        if (targetId.equals("course")) {
            return 0;
        }

        String tgCardId = "";
        for (int i = 0; i < cards.size(); i++) {
            String type = cards.get(i).getCardType().toString();

            if (type.equals("course")) {
                continue;
            }

            if (type.equals("unlimited")) {
                tgCardId = cards.get(i).getName();
            } else if (type.equals("time")) {
                tgCardId = cards.get(i).getActivationMode();
            } else if (type.equals("count")) {
                tgCardId = cards.get(i).getCountUnit();
            }

            if (!TextUtils.isEmpty(tgCardId) && tgCardId.equals(targetId)) {
                return i;
            }
        }
        return 0;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /**
     * Later reads in this class, such as the scroll listener and findCardPosition, use the new
     * lists.
     */
    public void updateCards(ArrayList<PassCardAdapter2.CardItem> cards, ArrayList<CourseAccess> banners) {
        // 执行更新操作
        this.cards = cards;
        this.banners = banners;
    }

    // 產生 QR Code 倒數時間
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements, redraws and reschedules itself. At zero it requests a token
            // instead of rescheduling, so the chain ends until startCountDown runs again.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                refreshCountDownUi();
                countDownHandler.postDelayed(this, 1000);
            } else {
                LogHelper.logDebug("QRBitmapFragment", "-> [0] Get Token Again ");
                stopCountDown();
                cardAdapter.requestQrToken();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Teardown mirrors onResume: the receiver goes, the click lock and timer reset, brightness is
        // restored, QR codes are hidden and screenshots are allowed again.
        unregisterActionReceiver();
        PassCardQrAdapter.resetClickLock();
        stopCountDown();

        // 重置亮度為原始值
        DimenUtils.setBrightness(getActivity(), originalBrightness);
        setAdapterEnabled(true);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Returns at once when there is no user id. Only a successful response with a body and no
     * error body replaces passcardUsingResponse; every other outcome keeps the previous value and
     * is only logged.
     */
    public void fetchPasscardUsing() {
        if (TextUtils.isEmpty(AppConfig.userId)) return;

        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("QRBitmapFragment", "API_getPasscardUsing");
        Call<PasscardResponse> call = api.getPasscardUsing(AppConfig.brandId, AppConfig.userId);

        call.enqueue(new Callback<PasscardResponse>() {
            @Override
            public void onResponse(Call<PasscardResponse> call, Response<PasscardResponse> response) {
                String responseStr = "";
                if (response.isSuccessful()) {
                    // This case logs on its own and returns before the shared log below, so it is
                    // logged once.
                    if (response.errorBody() != null) {
                        try {
                            responseStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("QRBitmapFragment", "Response", "API_getPasscardUsing", response.raw().request().url().toString(), String.valueOf(response.code()), responseStr);
                        LogHelper.logInfo("QRBitmapFragment", responseStr);
                        return;
                    } else {
                        // A successful response with no body returns without logging.
                        if (response.body() == null) return;
                        try {
                            Gson gson = new Gson();
                            responseStr = gson.toJson(response.body());

                            passcardUsingResponse = response.body();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            responseStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                ApiClient.logEvent("QRBitmapFragment", "Response", "API_getPasscardUsing", response.raw().request().url().toString(), String.valueOf(response.code()), responseStr);
            }

            @Override
            public void onFailure(Call<PasscardResponse> call, Throwable t) {
                // A transport failure is only logged, so passcardUsingResponse keeps its previous
                // value.
                ApiClient.logEvent("QRBitmapFragment", "Response", "API_getPasscardUsing", "", "", t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        setAdapterEnabled(false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 禁止截圖與錄影
        registerActionReceiver();
        // 設定亮度為最大值
        DimenUtils.setBrightness(getActivity(), 255);
        // Each return to the screen restarts the count from full; a new token is requested only
        // when the count reaches zero.
        startCountDown();
    }

    /**
     * entryId is the card's course time, which isCountOverTime matched against an entry's
     * recordId. The loading indicator is shown here, and every response path and the failure path
     * hide it again.
     */
    public void fetchAdditionalPaymentInfo(String entryId, boolean isAddPay) {
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("QRBitmapFragment", "API_getUserAdditionalPaymentInfo");

        Call<ArrayList<AdditionalPayment>> call = api.getOvertimePaymentUserAdditionalPaymentInfo(
                AppConfig.brandId,
                entryId
        );

        call.enqueue(new Callback<ArrayList<AdditionalPayment>>() {
            @Override
            public void onResponse(Call<ArrayList<AdditionalPayment>> call, Response<ArrayList<AdditionalPayment>> response) {
                String responseStr = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            responseStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("QRBitmapFragment", "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(), String.valueOf(response.code()), responseStr);
                        LogHelper.logInfo("QRBitmapFragment", responseStr);
                    } else if (response.body() != null) {
                        try {
                            Gson gson = new Gson();
                            responseStr = gson.toJson(response.body());

                            // Inside the try block, so any exception while building the card data
                            // is printed and the shared log below still runs.
                            additionalPaymentInfos = response.body();
                            // 設定補正資訊

                            PasscardResponse.PasscardEntry entry = passcardUsingResponse.getEntries().get(selectedCardIndex);

                            CardInfo.CardInfoData cardInfoData = new CardInfo.CardInfoData();
                            // 計算總金額
                            int plusTime = AdditionalPaymentCalculator.getPlusTime();
                            int amount = AdditionalPaymentCalculator.getAmount();
                            int totalAmt = AdditionalPaymentCalculator.getTotalAmt();
                            int addAboveTime = AdditionalPaymentCalculator.getAddAboveTime();
                            //設置資訊
                            cardInfoData.setLimitMinutes(entry.getLimitMinutes());
                            cardInfoData.setPasscardId(entry.getPasscardId());
                            cardInfoData.setPasscardName(entry.getPasscardName());
                            cardInfoData.setPlusTime(plusTime);
                            cardInfoData.setAmount(amount);
                            cardInfoData.setTotalAmt(totalAmt);

                            // Elapsed time is measured against the device's current time, not
                            // against the server time fetched below.
                            cardInfoData.setElapsedTime(formatRemainingTime(entry.getStartTime()));

                            cardInfoData.setAddPay(isAddPay);
                            cardInfoData.setPaidAmount(entry.getPaidAmount());
                            cardInfoData.setChargeUnitMinutes(entry.getChargeUnitMinutes());
                            cardInfoData.setChargeUnitPrice(entry.getChargeUnitPrice());
                            cardInfoData.setBufferMinutes(entry.getBufferMinutes());

                            cardInfoData.setStartTime(entry.getStartTime());
                            cardInfoData.setMaxChargeAmount(entry.getMaxChargeAmount());
                            cardInfoData.setOrderNo(entry.getOrderNo());
                            cardInfoData.setRecordId(entry.getRecordId());

                            cardInfoData.setAddAboveTime(addAboveTime);
                            cardInfoData.setBufferExitTime(entry.getBufferExitTime());

                            // The holder is filled before the broadcast below, so the data is
                            // already set when the broadcast is sent.
                            AdditionalPaymentHolder.setPaymentInfos(additionalPaymentInfos);
                            AdditionalPaymentHolder.setCardInfo(cardInfoData);

                            // 取得伺服器時間
                            final Context appContext = getContext().getApplicationContext();
                            // The fetch is asynchronous, so the resolve time is stored when it
                            // answers.
                            ServerTimeService.fetchServerTime(new ServerTimeService.ServerTimeCallback() {
                                @Override
                                public void onSuccess(String serverTimeStr) {
                                    serverTime = serverTimeStr;
                                    PrefsUtils.putValue(appContext, "recResolveTime", serverTime, "string");
                                }

                                @Override
                                public void onFinish(String localTime) {
                                    LogHelper.logWarning("QRBitmapFragment", "獲取伺服器時間失敗: " + localTime);
                                    // When the server time cannot be fetched, the local timestamp
                                    // is stored as the resolve time instead.
                                    serverTime = ServerTimeService.currentTimestamp();
                                    PrefsUtils.putValue(appContext, "recResolveTime", serverTime, "string");
                                }
                            });

                            Intent addTabPaymentInfo = new Intent(HomeFragment.ACTION_ENTRY_ADDITION_PAY);
                            getContext().sendBroadcast(addTabPaymentInfo);
                            // Leaving this screen runs onPause, which stops the timer and restores
                            // brightness and the window.
                            getActivity().onBackPressed();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not building the card data threw, and records the
                        // response body converted back to JSON.
                        ApiClient.logEvent("QRBitmapFragment", "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(), String.valueOf(response.code()), responseStr);
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            responseStr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("QRBitmapFragment", "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(), String.valueOf(response.code()), responseStr);
                }
                // Reached on every response path, so the loading indicator shown at the start of
                // the fetch is always hidden.
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AdditionalPayment>> call, Throwable t) {
                // A transport failure is only logged and hides the loading indicator; nothing is
                // stored and the screen stays open.
                ApiClient.logEvent("QRBitmapFragment", "Response", "API_getUserAdditionalPaymentInfo", "", "", t.getMessage());
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
