/*
 * Shows the customer's pass cards in a scrolling banner above a continuous QR and Code 39 scanner,
 * and forwards a scan only for the card the user has chosen. Each time the banner comes to rest,
 * the card in view is recorded in preferences and its id goes into the inherited dataId. A tap on
 * a card sets selectedValue, and a scan is accepted only when the two match. The usage record
 * loaded by loadPasscardUsage feeds isCountOverTime and hasBufferExitTime. A count card that is
 * over time instead loads extra-payment info, places it in AdditionalPaymentHolder and closes the
 * scanner.
 */
package app.passcard3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config.AppConfig;
import app.home.HomeFragment;
import app.dialog.TimeCardDialogFragment;
import app.model.AdditionalPayment;
import model.CourseAccess;
import passcard.PasscardResponse;
import app.payment.AdditionalPaymentHolder;
import app.util.AdditionalPaymentCalculator;
import app.util.DateHelper;
import app.util.LogHelper;
import app.util.PrefsUtils;
import network.ApiClient;
import network.ServerTimeService;
import ui.adapter.CardInfo;
import ui.adapter.PassCardAdapter2;
import ui.adapter.PassCardAdapter3;
import ui.adapter.PassCardQrAdapter;

/*******************************************
 *  pass card (card usage) scan fragment
 *******************************************/
public class PasscardScanFragment extends AbstractQrScannerFragment {

    /**
     * Log tag used for every LogHelper and ApiClient log entry in this fragment.
     */
    private static final String TAG = PasscardScanFragment.class.getSimpleName();

    /**
     * Id of the card the user tapped: its name, activation mode or count unit, or the literal
     * "course". onBarcodeScanned compares it with dataId, so it stays "" (and every scan is
     * dropped) until a card is tapped or the list holds exactly one card.
     */
    private String selectedValue = "";
    /**
     * Type string of the tapped card, set in onItemClick alongside selectedValue.
     */
    private String selectedType = "";
    private PassCardAdapter3 cardAdapter;
    /**
     * Cards shown in the banner, indexed by selectedIndex and by the scroll listener's first
     * visible position.
     */
    private ArrayList<PassCardAdapter2.CardItem> passcards;
    private ArrayList<CourseAccess> additionalPayments;
    /**
     * When true, every accepted scan and every successful dismiss sends "2" instead of the barcode
     * text.
     */
    private boolean isReturnFlow = false;

    private String passcardId = "";
    private String passcardDuration = "";
    private String countingDetailId = "";
    private String lastScrollCardId = "";
    /**
     * Usage record from the server, filled in asynchronously by loadPasscardUsage. It stays null
     * if no user id is set or the request fails, and the over-time checks then report false.
     */
    private PasscardResponse passcardUsage;
    /**
     * Extra-payment rows from the last fetchAdditionalPaymentInfo success, also handed to
     * AdditionalPaymentHolder.
     */
    private ArrayList<AdditionalPayment> additionalPaymentInfo;

    /**
     * Captured in onAttach, which runs before onViewCreated reads and writes preferences through
     * it.
     */
    private Context context;

    private DecoratedBarcodeView barcodeView;
    private ViewfinderView viewfinderView;

    /**
     * Read only in onViewCreated, so setAutoScroll must be called before the view is created to
     * have an effect.
     */
    private boolean autoScroll;

    /**
     * The lists are kept as given, not copied; later changes to them are seen by this fragment.
     */
    public PasscardScanFragment(Boolean isReturnFlow, ArrayList<PassCardAdapter2.CardItem> passcards, ArrayList<CourseAccess> additionalPayments) {
        this.isReturnFlow = isReturnFlow;
        this.passcards = passcards;
        this.additionalPayments = additionalPayments;
    }

    /**
     * Time of the last accepted scan, used to ignore scans that arrive within one second.
     */
    private long lastScanTime = 0L;
    /**
     * Index into passcards of the chosen card. It is restored from preferences in onViewCreated
     * and updated as adapter position minus one in onItemClick.
     */
    private int selectedIndex;
    /**
     * Static, so the last resting position of the banner is shared by every instance of this
     * fragment.
     */
    private static int currentCardPosition = 0;
    /**
     * Index of the usage entry matched in isCountOverTime; fetchAdditionalPaymentInfo reads that
     * entry back.
     */
    private int selectedUsageIndex = 0;
    String scanResult = null;

    /**
     * Returns true if any usage entry with the same count unit and course time as the item has a
     * non-null exit time. If usage is missing or empty, nothing matches, or an exception is thrown
     * and logged, it returns false.
     */
    private boolean hasBufferExitTime(PassCardAdapter2.CardItem item) {
        boolean hasExitTime = false;
        try {
            if (passcardUsage != null) {
                if (passcardUsage.getEntries().size() > 0) {
                    for (int i = 0; i < passcardUsage.getEntries().size(); i++) {
                        if (item.getCountUnit().equals(passcardUsage.getEntries().get(i).getCountUnit()) && item.getCourseTime().equals(passcardUsage.getEntries().get(i).getCourseTime())) {
                            if (passcardUsage.getEntries().get(i).getExitTime() != null) {
                                hasExitTime = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.logInfo(TAG, "checkHasBufferExitTime error > " + e);
        }
        return hasExitTime;
    }

    /**
     * Called by the scanner for each decode.
     */
    private void onBarcodeScanned(com.journeyapps.barcodescanner.BarcodeResult result) {

        Log.e("TEST", "[BarcodeCallback][ " + passcards.get(selectedIndex).getCardType().toString() + " ] " + selectedValue + " | " + dataId);
        // check debounce time
        long currentTime = System.currentTimeMillis();
        // Debounce: with a first scan at 0 ms, a scan at 600 ms is ignored and one at 1200 ms goes
        // ahead. The time is updated before the card checks, so a rejected scan still starts a new
        // one-second window.
        if (currentTime - lastScanTime > 1000) {

            lastScanTime = currentTime;

            // check card value
            if (!selectedValue.equals(dataId)) {
                return;
            }

            // A course card scan goes ahead only while the adapter reports the course as
            // available.
            if (passcards.get(selectedIndex).getCardType().toString().equals("course") && !cardAdapter.isCourseAvailable()) {
                return;
            }

            // Pausing stops further decodes until onRetryScan or onResume resumes the scanner.
            barcodeView.pause();
            // In the return flow the barcode text is ignored and "2" is sent; otherwise the text
            // is sent, or "" when the decode has no text.
            scanResult = isReturnFlow ? "2" :
                    (TextUtils.isEmpty(result.getText())) ? "" : result.getText();
            sendDataMessage(scanResult);
        }
    }

    /**
     * Kept in a field so decodeContinuous in onViewCreated gets the same callback each time.
     */
    private com.journeyapps.barcodescanner.BarcodeCallback barcodeCallback = result -> onBarcodeScanned(result);

    /**
     * Scrolls to adapter position 1, which onItemClick maps to list index 0.
     */
    private static void scrollToFirstCard(RecyclerView cardRecycler) {
        cardRecycler.smoothScrollToPosition(1);
    }

    /**
     * onItemClick maps adapter positions to list indices by subtracting one, so selectedIndex + 1
     * is the adapter position of the chosen card.
     */
    private void scrollToNextCard(RecyclerView cardRecycler) {
        int nextPosition = selectedIndex + 1;
        cardRecycler.smoothScrollToPosition(nextPosition);
    }

    /**
     * Taps the ticket view of the chosen card's row. findViewHolderForAdapterPosition returns null
     * while that row is not laid out; the resulting exception is caught and printed, and no tap
     * happens.
     */
    private void clickNextCardTicket(RecyclerView cardRecycler) {
        try {
            int nextPosition = selectedIndex + 1;
            if (cardRecycler.findViewHolderForAdapterPosition(nextPosition).itemView.findViewById(R.id.layout_ticket) != null) {
                cardRecycler.findViewHolderForAdapterPosition(nextPosition).itemView.findViewById(R.id.layout_ticket).performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToNextCardAuto(RecyclerView cardRecycler) {
        int nextPosition = selectedIndex + 1;
        cardRecycler.smoothScrollToPosition(nextPosition);
    }

    /**
     * Static and shared by remainingTimeAt and the server-time callback in
     * fetchAdditionalPaymentInfo; whichever writes last wins.
     */
    private static String serverTime = "";

    /**
     * Returns the time between startTimeStr and the current local time, formatted by
     * TimeCardDialogFragment. It returns "" if that time cannot be parsed.
     */
    private static String remainingTimeAt(String startTimeStr) {

        String remainingTime = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // "Now" is taken from ServerTimeService.currentTimestamp() and must match yyyy-MM-dd
            // HH:mm:ss, or a ParseException is printed and "" is returned. The value is also
            // stored in the static serverTime.
            serverTime = ServerTimeService.currentTimestamp();
            Date nowDate = format.parse(serverTime);
            // Elapsed milliseconds since the start time. For example, a start at 10:00:00 and a
            // now of 10:45:00 give 2,700,000 ms before formatting.
            long diff = nowDate.getTime() - TimeCardDialogFragment.parseDateToMillis(startTimeStr);

            remainingTime = TimeCardDialogFragment.formatDuration(diff);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return remainingTime;
    }

    /**
     * Finds the usage entry whose count unit and course time match the item and asks
     * AdditionalPaymentCalculator whether it is past its limit. If several entries match, the last
     * one sets both the result and selectedUsageIndex. With no match, the result is false and
     * selectedUsageIndex keeps its old value.
     */
    private boolean isCountOverTime(PassCardAdapter2.CardItem item) {
        boolean result = false;
        try {
            if (passcardUsage != null) {
                if (passcardUsage.getEntries().size() > 0) {
                    boolean overTime = false;
                    for (int i = 0; i < passcardUsage.getEntries().size(); i++) {
                        if (item.getCountUnit().equals(passcardUsage.getEntries().get(i).getCountUnit()) && item.getCourseTime().equals(passcardUsage.getEntries().get(i).getCourseTime())) {
                            PasscardResponse.PasscardEntry entry = passcardUsage.getEntries().get(i);
                            selectedUsageIndex = i;
                            // The calculator is passed an empty second argument.
                            // fetchAdditionalPaymentInfo later reads the calculator's getters
                            // after this call has run.
                            overTime = AdditionalPaymentCalculator.calculateAdditionalPayment(
                                    entry.getStartTime(),
                                    "",
                                    entry.isRoundUp(),
                                    entry.getLimitMinutes(),
                                    entry.getFreeMinutes(),
                                    entry.getMaxCount(),
                                    entry.getPaidMinutes()
                            );
                        }
                    }
                    result = overTime;
                }
            }
        } catch (Exception e) {
            // Any exception, including missing fields on an entry, is logged and the method
            // returns false.
            LogHelper.logInfo(TAG, " error when calculateCountIsOverTime > " + e);
        }
        return result;
    }

    /**
     * Maps a stored card id back to a list index by comparing it with each non-course card's name
     * (unlimited), activation mode (time) or count unit (count). For example, with cards
     * [unlimited "A", count "X"] and cardId "X" it returns 1. A null id, a null list, "course" or
     * an id that matches nothing all give 0.
     */
    public int findPasscardIndex(String cardId) {
        int selectIndex = 0;
        if (cardId != null && passcards != null) {
            if (!cardId.equals("course")) {
                String value = "";
                for (int i = 0; i < passcards.size(); i++) {
                    String cardType = passcards.get(i).getCardType().toString();
                    if (!cardType.equals("course")) {
                        if (cardType.equals("unlimited")) {
                            value = passcards.get(i).getName();
                        } else if (cardType.equals("time")) {
                            value = passcards.get(i).getActivationMode();
                        } else if (cardType.equals("count")) {
                            value = passcards.get(i).getCountUnit();
                        }
                        if (!TextUtils.isEmpty(value)) {
                            if (value.equals(cardId)) {
                                selectIndex = i;
                                // The first match wins, so if two cards share an id the earlier
                                // index is returned.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return selectIndex;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops decoding while the fragment is not visible; onResume starts it again.
        barcodeView.pause();
        ((MainActivity) getActivity()).restoreWindow(true);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    /**
     * Replaces only the lists held here. The adapter receives them at the next onViewCreated
     * through updateData.
     */
    public void updatePasscards(ArrayList<PassCardAdapter2.CardItem> passcards, ArrayList<CourseAccess> additionalPayments) {
        this.passcards = passcards;
        this.additionalPayments = additionalPayments;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).restoreWindow(true);

        barcodeView = view.findViewById(R.id.barcode_scanner);

        List<com.google.zxing.BarcodeFormat> formats = Arrays.asList(
                com.google.zxing.BarcodeFormat.QR_CODE,
                com.google.zxing.BarcodeFormat.CODE_39
        );
        // Only QR codes and Code 39 barcodes are decoded; other formats are never reported to
        // barcodeCallback.
        barcodeView.getBarcodeView().setDecoderFactory(new com.journeyapps.barcodescanner.DefaultDecoderFactory(formats));

        barcodeView.initializeFromIntent(getActivity().getIntent());

        // Decoding runs continuously, so the debounce and the checks in onBarcodeScanned are what
        // stop repeated sends.
        barcodeView.decodeContinuous(barcodeCallback);
        barcodeView.setStatusText("");

        viewfinderView = barcodeView.getViewFinder();
        // The viewfinder is hidden, so the camera preview shows with no viewfinder overlay.
        viewfinderView.setVisibility(View.INVISIBLE);

        // Asynchronous: card taps that happen before the response arrives see a null usage record.
        loadPasscardUsage();

        boolean isInitAdapter = false;
        // The adapter outlives the view, so a recreated view reuses it and only gives it the new
        // child fragment manager.
        if (cardAdapter == null) {
            cardAdapter = new PassCardAdapter3(getContext(), getChildFragmentManager()) {
                @Override
                public void onItemClick(PassCardAdapter2.CardItem item, int position) {

                    LogHelper.logDebug(TAG, "-> select [" + position + "] " + item.getTitle());

                    if (item.getCardType().toString().equals("unlimited")) {
                        selectedValue = item.getName();
                    } else if (item.getCardType().toString().equals("time")) {
                        selectedValue = item.getActivationMode();
                    } else if (item.getCardType().toString().equals("count")) {
                        // A count card past its limit with no exit time yet does not become
                        // selected; it loads the extra-payment info instead. With an exit time
                        // recorded, it is selected like a normal count card.
                        if (isCountOverTime(item)) {
                            if (!hasBufferExitTime(item)) {
                                // over time without an exit time: load the additional payment info
                                fetchAdditionalPaymentInfo(item.getCourseTime(), true);
                            } else {
                                selectedValue = item.getCountUnit();
                            }
                        } else {
                            selectedValue = item.getCountUnit();
                        }
                    } else {
                        selectedValue = "course";
                    }
                    selectedType = item.getCardType().toString();

                    // Adapter position 1 becomes list index 0, matching scrollToNextCard, which
                    // adds the one back.
                    selectedIndex = position - 1;

                }
            };
            isInitAdapter = true;
        } else {
            cardAdapter.setFragmentManager(getChildFragmentManager());
        }

        RecyclerView cardRecycler = view.findViewById(R.id.recycler_card_banner);
        cardRecycler.setAdapter(cardAdapter);
        cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finished scroll updates the stored card, so cards passing by during a
                // fling are not recorded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    currentCardPosition = layoutManager.findFirstVisibleItemPosition();

                    // The first visible position is used directly as a list index; -1 (nothing
                    // visible) and positions past the list end are skipped.
                    if (currentCardPosition != -1 && currentCardPosition < passcards.size()) {
                        passcardDuration = "";
                        countingDetailId = "";
                        if (passcards.get(currentCardPosition).getCardType().toString().equals("unlimited")) {
                            passcardId = passcards.get(currentCardPosition).getName();
                        } else if (passcards.get(currentCardPosition).getCardType().toString().equals("time")) {
                            passcardId = passcards.get(currentCardPosition).getActivationMode();

                            // The pattern "#.#" keeps at most one decimal and drops a trailing
                            // zero: 12.34 is stored as "12.3" and 5.0 as "5".
                            NumberFormat format = new DecimalFormat("#.#");
                            double amount = passcards.get(currentCardPosition).getAmount();
                            PrefsUtils.putValue(getContext(), "passcard_remainAmt", String.valueOf(format.format(amount)), "string");

                        } else if (passcards.get(currentCardPosition).getCardType().toString().equals("count")) {
                            passcardId = passcards.get(currentCardPosition).getCountUnit();

                            // For count cards the course time doubles as the counting detail id,
                            // and the duration is computed from the course note (the entry time).
                            // The duration stays "" when the note is empty.
                            countingDetailId = passcards.get(currentCardPosition).getCourseTime();
                            String cardNote = passcards.get(currentCardPosition).getCourseNote(); // get entry time
                            if (!TextUtils.isEmpty(cardNote))
                                passcardDuration = DateHelper.minutesSince(1, cardNote);

                        } else {
                            passcardId = "course";
                        }

                        PrefsUtils.putValue(getContext(), "passcard_type", passcards.get(currentCardPosition).getCardType().toString(), "string");
                        PrefsUtils.putValue(getContext(), "passcard_id", passcardId, "string");
                        PrefsUtils.putValue(getContext(), "passcard_name", passcards.get(currentCardPosition).getTitle(), "string");
                        PrefsUtils.putValue(getContext(), "passcard_startDate", passcards.get(currentCardPosition).getStartDate(), "string");
                        PrefsUtils.putValue(getContext(), "passcard_duration", passcardDuration, "string");
                        PrefsUtils.putValue(getContext(), "passcard_countingPasscardDetailId", countingDetailId, "string");
                        PrefsUtils.putValue(getContext(), "passcard_entryTime", passcards.get(currentCardPosition).getCourseNote(), "string");

                        // Setting dataId here is what allows a later scan to match selectedValue
                        // for the card now in view.
                        dataId = passcardId;
                        // Remembered so the next onViewCreated can scroll back to this card
                        // through findPasscardIndex.
                        PrefsUtils.putValue(context, "scroll_to_this_card_id", passcardId, "string");
                    }
                }
            }
        });
        // Runs only when the adapter is new and auto scroll is on; the 200 ms delay gives the list
        // time to lay out.
        if (isInitAdapter && autoScroll)
            cardRecycler.postDelayed(() -> scrollToFirstCard(cardRecycler), 200);

        // find the pass card index that the user scrolled to last time
        lastScrollCardId = PrefsUtils.getValue(context, "scroll_to_this_card_id", "string");
        // An id that was never stored, or is no longer in the list, resolves to index 0.
        selectedIndex = findPasscardIndex(lastScrollCardId);

        // Scroll to the last selected pass card
        if (!autoScroll) {
            // The ticket tap waits 1000 ms, well after the 200 ms scroll, so that the target row
            // is more likely to be laid out.
            cardRecycler.postDelayed(() -> scrollToNextCard(cardRecycler), 200);
            cardRecycler.postDelayed(() -> clickNextCardTicket(cardRecycler), 1000);
        } else {
            cardRecycler.postDelayed(() -> scrollToNextCardAuto(cardRecycler), 200);
        }

        // 初始化 passcardId、passcardDuration、countingDetailId
        if (passcards != null && selectedIndex < passcards.size()) {
            passcardDuration = "";
            countingDetailId = "";
            if (passcards.get(selectedIndex).getCardType().toString().equals("unlimited")) {
                passcardId = passcards.get(selectedIndex).getName();
            } else if (passcards.get(selectedIndex).getCardType().toString().equals("time")) {
                passcardId = passcards.get(selectedIndex).getActivationMode();

                NumberFormat format = new DecimalFormat("#.#");
                double amount = passcards.get(selectedIndex).getAmount();
                PrefsUtils.putValue(getContext(), "passcard_remainAmt", String.valueOf(format.format(amount)), "string");

            } else if (passcards.get(selectedIndex).getCardType().toString().equals("count")) {
                passcardId = passcards.get(selectedIndex).getCountUnit();

                NumberFormat format = new DecimalFormat("#.#");
                double amount = passcards.get(selectedIndex).getAmount();
                PrefsUtils.putValue(getContext(), "passcard_remainAmt", String.valueOf(format.format(amount)), "string");

                countingDetailId = passcards.get(selectedIndex).getCourseTime();
                String cardNote = passcards.get(selectedIndex).getCourseNote(); // get entry time
                if (!TextUtils.isEmpty(cardNote))
                    passcardDuration = DateHelper.minutesSince(1, cardNote);

            } else {
                passcardId = "course";
            }
            PrefsUtils.putValue(getContext(), "passcard_type", passcards.get(selectedIndex).getCardType().toString(), "string");
            PrefsUtils.putValue(getContext(), "passcard_id", passcardId, "string");
            PrefsUtils.putValue(getContext(), "passcard_name", passcards.get(selectedIndex).getTitle(), "string");
            PrefsUtils.putValue(getContext(), "passcard_startDate", passcards.get(selectedIndex).getStartDate(), "string");
            PrefsUtils.putValue(getContext(), "passcard_duration", passcardDuration, "string");
            PrefsUtils.putValue(getContext(), "passcard_countingPasscardDetailId", countingDetailId, "string");
            PrefsUtils.putValue(getContext(), "passcard_entryTime", passcards.get(selectedIndex).getCourseNote(), "string");
        }

        // With a single card, no tap is needed: selectedValue is set directly and that card's
        // ticket is tapped automatically.
        if (passcards.size() == 1) {

            if (passcards.get(selectedIndex).getCardType().toString().equals("unlimited")) {
                selectedValue = passcards.get(selectedIndex).getName();
            } else if (passcards.get(selectedIndex).getCardType().toString().equals("time")) {
                selectedValue = passcards.get(selectedIndex).getActivationMode();
            } else if (passcards.get(selectedIndex).getCardType().toString().equals("count")) {
                selectedValue = passcards.get(selectedIndex).getCountUnit();
            } else {
                selectedValue = "course";
            }

            // A no-argument Handler posts to this thread's looper. The 500 ms delay lets row 0
            // bind first; the tap happens only if that row exists and is a
            // PassCardQrAdapter.CardViewHolder.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = cardRecycler.findViewHolderForAdapterPosition(0);
                    if (holder != null && holder instanceof PassCardQrAdapter.CardViewHolder) {
                        PassCardQrAdapter.CardViewHolder cardViewHolder = (PassCardQrAdapter.CardViewHolder) holder;
                        ConstraintLayout tickerLayout = cardViewHolder.itemView.findViewById(R.id.layout_ticket);
                        tickerLayout.performClick();
                    }
                }
            }, 500);

            String cardNote = passcards.get(selectedIndex).getCourseNote(); // get entry time
            if (!TextUtils.isEmpty(cardNote))
                passcardDuration = DateHelper.minutesSince(1, cardNote);

            // Rewrites the preference keys for the single card; passcardId and countingDetailId
            // keep the values set in the block above.
            PrefsUtils.putValue(getContext(), "passcard_type", passcards.get(selectedIndex).getCardType().toString(), "string");
            PrefsUtils.putValue(getContext(), "passcard_id", passcardId, "string");
            PrefsUtils.putValue(getContext(), "passcard_name", passcards.get(selectedIndex).getTitle(), "string");
            PrefsUtils.putValue(getContext(), "passcard_startDate", passcards.get(selectedIndex).getStartDate(), "string");
            PrefsUtils.putValue(getContext(), "passcard_duration", passcardDuration, "string");
            PrefsUtils.putValue(getContext(), "passcard_countingPasscardDetailId", countingDetailId, "string");
            PrefsUtils.putValue(getContext(), "passcard_entryTime", passcards.get(selectedIndex).getCourseNote(), "string");
        }

        // dataId matches the restored card before any scroll, so a scan can succeed without moving
        // the banner.
        dataId = passcardId;

        // Called last, so the adapter receives the lists current at this point, including any
        // given to updatePasscards.
        cardAdapter.updateData(passcards, additionalPayments);
    }

    @Override
    protected void onRetryScan() {
        // Undoes the pause applied when a scan was accepted.
        barcodeView.resume();
    }

    @Override
    protected void onSuccessDismiss() {

        if (isReturnFlow) {

            scanResult = "2";
            sendDataMessage(scanResult);

        } else {

            // Outside the return flow, signals HomeFragment with message -1 and leaves this
            // screen.
            HomeFragment.imageHandler.sendEmptyMessage(-1);
            getActivity().onBackPressed();

        }


    }

    public void loadPasscardUsage() {
        // With no user id, no request is made and passcardUsage stays as it was.
        if (TextUtils.isEmpty(AppConfig.userId)) {
            return;
        }

        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo(TAG, "API_getPasscardUsing");
        service.getPasscardUsing(AppConfig.brandId, AppConfig.userId).enqueue(new Callback<PasscardResponse>() {
            @Override
            public void onResponse(Call<PasscardResponse> call, Response<PasscardResponse> response) {
                String errorMsg = "";
                if (response.isSuccessful()) {
                    // A successful response that still has an error body is logged and
                    // passcardUsage is not updated.
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "API_getPasscardUsing", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo(TAG, errorMsg);
                        return;
                    } else {
                        // A successful empty response returns without the response log entry
                        // written below.
                        if (response.body() == null) return;
                        try {
                            errorMsg = new Gson().toJson(response.body());
                            // The body is also serialized to JSON only so it can go into the log
                            // entry.
                            passcardUsage = response.body();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ApiClient.logEvent(TAG, "Response", "API_getPasscardUsing", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);

            }

            @Override
            public void onFailure(Call<PasscardResponse> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "API_getPasscardUsing", "", "", t.getMessage());
            }
        });
    }

    /**
     * Shows loading, then loads the extra-payment rows for the given counting detail id. On
     * success it builds card info from the usage entry at selectedUsageIndex, stores both in
     * AdditionalPaymentHolder and closes the scanner. Loading is hidden on every response and on
     * failure.
     */
    public void fetchAdditionalPaymentInfo(String countingPasscardDetailId, boolean isBooking) {
        if (((MainActivity) getActivity()) != null)
            ((MainActivity) getActivity()).showLoading();

        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo(TAG, "API_getUserAdditionalPaymentInfo");
        service.getOvertimePaymentUserAdditionalPaymentInfo(AppConfig.brandId, countingPasscardDetailId).enqueue(new Callback<ArrayList<AdditionalPayment>>() {
            @Override
            public void onResponse(Call<ArrayList<AdditionalPayment>> call, Response<ArrayList<AdditionalPayment>> response) {
                String errorMsg = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                errorMsg = new Gson().toJson(response.body());
                                additionalPaymentInfo = response.body();

                                // This relies on passcardUsage and selectedUsageIndex set by
                                // isCountOverTime before this request. If either is missing, the
                                // exception is caught below, and the holder is not filled and the
                                // scanner is not closed.
                                PasscardResponse.PasscardEntry entry = passcardUsage.getEntries().get(selectedUsageIndex);
                                CardInfo.CardInfoData cardInfo = new CardInfo.CardInfoData();

                                // These come from AdditionalPaymentCalculator after the
                                // calculateAdditionalPayment call made in isCountOverTime.
                                int additionalCount = AdditionalPaymentCalculator.getAdditionalCount();
                                int additionalFee = AdditionalPaymentCalculator.getAdditionalFee();
                                int totalFee = AdditionalPaymentCalculator.getTotalFee();
                                int overtimeMinutes = AdditionalPaymentCalculator.getOvertimeMinutes();

                                cardInfo.setRoundUp(entry.isRoundUp());
                                cardInfo.setCountUnit(entry.getCountUnit());
                                cardInfo.setCourseCode(entry.getCourseCode());
                                cardInfo.setAdditionalCount(additionalCount);
                                cardInfo.setAdditionalFee(additionalFee);
                                cardInfo.setTotalFee(totalFee);

                                cardInfo.setRemainingTime(remainingTimeAt(entry.getStartTime()));
                                cardInfo.setBooking(isBooking);

                                cardInfo.setDuration(entry.getDuration());
                                cardInfo.setBufferMinutes(entry.getBufferMinutes());
                                cardInfo.setFreeMinutes(entry.getFreeMinutes());
                                cardInfo.setMaxCount(entry.getMaxCount());
                                cardInfo.setStartTime(entry.getStartTime());
                                cardInfo.setPaidMinutes(entry.getPaidMinutes());
                                cardInfo.setRemark(entry.getRemark());
                                cardInfo.setCourseTime(entry.getCourseTime());
                                cardInfo.setOvertimeMinutes(overtimeMinutes);
                                cardInfo.setExitTime(entry.getExitTime());

                                // The holder is filled before the scanner is closed, so whatever
                                // handles the close can read both values.
                                AdditionalPaymentHolder.setPayments(additionalPaymentInfo);
                                AdditionalPaymentHolder.setCardInfo(cardInfo);

                                // The server time is fetched asynchronously and saved as
                                // "recResolveTime"; on onFinish the timestamp from
                                // ServerTimeService.currentTimestamp() is saved instead.
                                ServerTimeService.fetchServerTime(new ServerTimeService.ServerTimeCallback() {
                                    @Override
                                    public void onSuccess(String serverTime2) {
                                        serverTime = serverTime2;
                                        PrefsUtils.putValue(context, "recResolveTime", serverTime, "string");
                                    }

                                    @Override
                                    public void onFinish(String message) {
                                        LogHelper.logWarning(TAG, "獲取伺服器時間失敗: " + message);
                                        serverTime = ServerTimeService.currentTimestamp();
                                        PrefsUtils.putValue(context, "recResolveTime", serverTime, "string");
                                    }
                                });

                                // Sent right away, without waiting for the server-time callback,
                                // so "recResolveTime" may be written after the scanner closes.
                                sendErrorMessage("closeQrScan");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ApiClient.logEvent(TAG, "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        }
                    } else {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        LogHelper.logInfo(TAG, errorMsg);
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                }

                // getActivity() is null once the fragment is detached, so loading is hidden only
                // while it is still attached.
                if (((MainActivity) getActivity()) != null)
                    ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ArrayList<AdditionalPayment>> call, Throwable t) {
                ApiClient.logEvent(TAG, "Response", "API_getUserAdditionalPaymentInfo", "", "", t.getMessage());

                if (((MainActivity) getActivity()) != null)
                    ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for preference access from callbacks, which use this context rather than
        // getContext().
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain barcode_scanner and recycler_card_banner, which onViewCreated
        // looks up.
        return inflater.inflate(R.layout.fragment_qr_passcard, container, false);
    }

}
