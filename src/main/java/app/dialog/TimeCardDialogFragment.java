/*
 * Shows the user's passcards in a horizontally scrolling bottom sheet and sends the exit button
 * either to barcode entry or to an overtime payment flow. Card data arrives two ways: the
 * activity-scoped BookingViewModel pushes a PasscardResponse into onPasscardLoaded, and a
 * button-triggered chain runs requestSystemTime, then fetchPasscardUsing, then
 * fetchAdditionalPayments. That chain ends by dismissing this dialog and opening
 * AdditionalPaymentFragment. Both paths build rows in populateCards, which may put a locally
 * stored course card first. The adapter, card list, selected position and server time are static,
 * so every instance and the static getSelectedCard share them.
 */
package app.dialog;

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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.BookingViewModel;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.home.HomeFragment;
import app.model.AdditionalPayment;
import passcard.PasscardResponse;
import app.payment.AdditionalPaymentFragment;
import app.ui.WebDialogFragment2;
import app.util.AdditionalPaymentCalculator;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import network.ApiClient;
import network.ServerTimeService;

import ui.adapter.CardInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeCardDialogFragment extends BaseBottomDialogFragment {

    private TextView titleView;

    private ImageView cancelView;

    private Button exitButton;
    private TextView usageButton;

    /**
     * Static, so each onCreateView replaces it; listeners and callbacks of an older instance read
     * whichever adapter was built last.
     */
    private static CardInfo timeCardAdapter;

    /**
     * Rows last built by populateCards, in adapter order; null until populateCards first runs.
     */
    private static List<CardInfo.CardInfoData> cardList;
    /**
     * Index of the first visible card once scrolling settles; it is reset to 0 each time a dialog
     * creates its view.
     */
    private static int selectedPosition = 0;
    /**
     * Set to true when a view is created and to false after any click handled by clickListener.
     */
    private static boolean buttonsEnabled;
    /**
     * Server time in yyyy-MM-dd HH:mm:ss form, used for elapsed-time and overtime figures.
     * requestSystemTime and onSystemTimeChanged write it, and calculateRemainingTime fills it from
     * ServerTimeService.currentTimestamp() when it is empty.
     */
    private static String systemTime = "";

    /**
     * Last list returned by fetchAdditionalPayments, handed to AdditionalPaymentFragment.
     */
    private ArrayList<AdditionalPayment> additionalPayments;

    private BookingViewModel viewModel;

    final int accentColor = Color.parseColor(AppConfig.accentColor);


    /**
     * Handles all three clickable views; each click ends by clearing buttonsEnabled, whichever
     * view it came from.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_exit) {
                // Only a used count card at the selected position can take the payment path. An
                // empty adapter, a null type or any other type falls through to the barcode
                // broadcast.
                if (timeCardAdapter.getItemCount() > 0 && timeCardAdapter.getTypeAt(selectedPosition) != null && timeCardAdapter.getTypeAt(selectedPosition).equals("count")) {

                    if (timeCardAdapter.isUsedAt(selectedPosition)) {
                        Intent intent;
                        String entryTime = timeCardAdapter.getEntryTime(selectedPosition);
                        if (entryTime == null) {
                            // No entry time yet: fetch the server time, then reload the cards
                            requestSystemTime();
                        } else {
                            // Broadcasting HomeFragment.ACTION_ENTRY_BARCODE and dismissing is the
                            // exit for every case except a used count card with no entry time,
                            // which keeps the dialog open until fetchAdditionalPayments dismisses
                            // it.
                            intent = new Intent(HomeFragment.ACTION_ENTRY_BARCODE);
                            getContext().sendBroadcast(intent);
                            dismiss();
                        }
                    } else {
                        Intent intent = new Intent(HomeFragment.ACTION_ENTRY_BARCODE);
                        getContext().sendBroadcast(intent);
                        dismiss();
                    }
                } else {
                    Intent intent = new Intent(HomeFragment.ACTION_ENTRY_BARCODE);
                    getContext().sendBroadcast(intent);
                    dismiss();
                }

            } else if (viewId == R.id.img_cancel) {
                dismiss();
            } else if (viewId == R.id.btn_usage) {
                // Defaults to the explore page; count and time cards replace it. getTypeAt is
                // dereferenced directly here, so this branch requires the selected card to have a
                // non-null type.
                String url = AppConfig.ecUrl + AppConfig.exploreUrlPath;

                if (timeCardAdapter.getTypeAt(selectedPosition).equals("count")) {
                    url = AppConfig.ecUrl + AppConfig.quantityCardUrlPath;
                } else if (timeCardAdapter.getTypeAt(selectedPosition).equals("time")) {
                    url = AppConfig.ecUrl + AppConfig.timingCardUrlPath;
                }

                WebDialogFragment2 webDialog = new WebDialogFragment2();
                webDialog.setTitle(getContext().getString(R.string.timecount_slect_item1));
                webDialog.setUrl(url);
                webDialog.setShowShare(true);
                webDialog.show(getChildFragmentManager(), "TimeCardDialogFragment");
            }
            buttonsEnabled = false;
        }
    };

    /**
     * Shows the activity's loading indicator, asks ServerTimeService for the time, then reloads
     * the passcards through fetchPasscardUsing. Both callbacks end the same way: onSuccess keeps
     * the server's value, while onFinish ignores its argument and uses
     * ServerTimeService.currentTimestamp(). The chosen time is stored in systemTime and in the
     * recSystemTimeNow preference before the reload, so populateCards computes overtime against
     * it.
     */
    private void requestSystemTime() {
        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ServerTimeService.fetchServerTime(new ServerTimeService.ServerTimeCallback() {
            @Override
            public void onSuccess(String time) {
                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
                systemTime = time;
                PrefsUtils.putValue(getContext(), "recSystemTimeNow", systemTime, "string");

                fetchPasscardUsing();
            }

            @Override
            public void onFinish(String time) {
                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
                systemTime = ServerTimeService.currentTimestamp();
                PrefsUtils.putValue(getContext(), "recSystemTimeNow", systemTime, "string");

                fetchPasscardUsing();
            }
        });
    }

    /**
     * Reports whether a course card should be shown. It is true only when the CourseCard_entryTime
     * preference is non-empty and DateHelper.isOlderThanHours does not flag it. An expired value
     * is erased as a side effect, so later calls return false without checking the date again.
     */
    private boolean hasEntryTime() {
        String entryTime = PrefsUtils.getValue(getContext(), "CourseCard_entryTime", "string");
        boolean hasEntryTime = !TextUtils.isEmpty(entryTime);
        if (hasEntryTime) {
            boolean isExpired = DateHelper.isOlderThanHours(entryTime);
            if (isExpired) {
                PrefsUtils.putValue(getContext(), "CourseCard_entryTime", "", "string");
                hasEntryTime = false;
            }
        }
        return hasEntryTime;
    }

    /**
     * Returns elapsed time since entry (current minus entry), despite the name, formatted as "HH :
     * mm". It returns "" for a card with no entry time yet, or if systemTime fails to parse.
     */
    private static String calculateRemainingTime(String entryTime) {
        String remainingTime = "";
        if (TextUtils.isEmpty(entryTime)) {
            return remainingTime;
        }
        try {
            // Thời gian hiện tại

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Without a server time the method stores ServerTimeService.currentTimestamp() in the
            // static field, so later cards reuse that same value.
            if (TextUtils.isEmpty(systemTime)) {
                systemTime = ServerTimeService.currentTimestamp();
            }
            // The current time uses the yyyy-MM-dd pattern, while entry times go through the
            // yyyy/MM/dd pattern of parseDateToMillis.
            Date currentDate = sdf.parse(systemTime);
            long currentTimeMillis = currentDate.getTime();

            long entryTimeMillis = parseDateToMillis(entryTime);
            // Example: an entry 90 minutes before systemTime gives 5,400,000 ms, which is
            // formatted as 01 : 30.
            long remainingTimeMillis = currentTimeMillis - entryTimeMillis;
            remainingTime = formatDuration(remainingTimeMillis);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return remainingTime;
    }

    /**
     * Parses a yyyy/MM/dd HH:mm:ss string in the device's default time zone and returns epoch
     * milliseconds, or 0 when parsing fails.
     */
    public static long parseDateToMillis(String dateTimeString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long milliseconds = 0L;

        try {
            Date date = sdf.parse(dateTimeString);
            milliseconds = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return milliseconds;
    }

    /**
     * Splits milliseconds into whole hours and leftover whole minutes, drops seconds, and pads
     * each to two digits around " : ". Example: 5,400,000 ms is 1 hour 30 minutes, giving "01 :
     * 30"; 36,300,000 ms gives "10 : 05". Hours above 99 print in full, and any negative part
     * shows as 00, so a negative duration yields "00 : 00".
     */
    public static String formatDuration(long durationMillis) {
        long hours = durationMillis / (1000 * 60 * 60);
        long minutes = (durationMillis % (1000 * 60 * 60)) / (1000 * 60);

        StringBuilder timeString = new StringBuilder();
        if (hours > 0) {
            if (hours >= 10) {
                timeString.append(hours);
            } else {
                timeString.append("0" + hours);
            }
        } else {
            timeString.append("00");
        }
        timeString.append(" : ");
        if (minutes > 0) {
            if (minutes >= 10) {
                timeString.append(minutes);
            } else {
                timeString.append("0" + minutes);
            }
        } else {
            timeString.append("00");
        }

        return timeString.toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_warn_timecard, container, false);


        // Reset for each new dialog because the flag and the position are static.
        buttonsEnabled = true;
        selectedPosition = 0;

        final int accentColor = Color.parseColor(AppConfig.accentColor);

        // A fresh adapter starts empty; rows arrive later when populateCards calls updateItems.
        timeCardAdapter = new CardInfo(getContext(), getChildFragmentManager(), new ArrayList<>()) {
            @Override
            public boolean isSingleSelect() {
                return true;
            }
        };

        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (ImageView) view.findViewById(R.id.img_cancel);
        cancelView.setOnClickListener(clickListener);

        exitButton = view.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(clickListener);
        usageButton = view.findViewById(R.id.btn_usage);
        usageButton.setOnClickListener(clickListener);

        ViewTints.setViewBackground(usageButton, DrawableFactory.createOutlineRoundSelector(20, 2, accentColor, accentColor));
        usageButton.setTextColor(accentColor);
        // Both buttons start INVISIBLE, keeping their space, until populateCards or
        // updateButtonLayout shows them after data arrives.
        usageButton.setVisibility(View.INVISIBLE);
        ViewTints.setViewBackground(exitButton, DrawableFactory.createSolidRoundSelector(20, accentColor, accentColor));
        exitButton.setVisibility(View.INVISIBLE);


        RecyclerView recyclerCard = view.findViewById(R.id.recycler_card_timer);
        recyclerCard.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerCard.setAdapter(timeCardAdapter);

        // Only the settled position counts: drags and flings leave the selection alone, and on
        // IDLE the first visible item becomes selectedPosition. A time card shows both buttons
        // when AppConfig.hasEcModule is on; every other case, including a null type, shows the
        // exit button alone.
        recyclerCard.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectedPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (timeCardAdapter.getTypeAt(selectedPosition) != null && timeCardAdapter.getTypeAt(selectedPosition).equals("time") && AppConfig.hasEcModule) {
                        updateButtonLayout(2);
                    } else {
                        updateButtonLayout(1);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Rebuilds the static cardList from a passcard response and pushes it to the adapter. When
     * checkExpire is true, a course card built from the CourseCard_entryTime preference goes
     * first, so server entries start at index 1. Count cards also get overtime figures from
     * AdditionalPaymentCalculator, computed against the current systemTime. A null response with
     * checkExpire false returns early, still replacing cardList with an empty list but leaving the
     * adapter and exit button untouched; every other path makes the exit button visible.
     */
    private void populateCards(PasscardResponse response, boolean checkExpire){
        if(response!=null) {
            cardList = new ArrayList<>();

            if (checkExpire) {
                CardInfo.CardInfoData courCardItem = new CardInfo.CardInfoData();
                courCardItem.setTitle(getContext().getString(R.string.txt_coursecard_title));
                courCardItem.setEntryTime(PrefsUtils.getValue(getContext(), "CourseCard_entryTime", "string"));
                courCardItem.setType("course");

                courCardItem.setRemainingTime(calculateRemainingTime(PrefsUtils.getValue(
                        getContext(), "CourseCard_entryTime", "string")));
                cardList.add(courCardItem);
            }


            // Types other than time, count and unlimited still get a row holding only title, entry
            // time and type. getType() is dereferenced, so each entry needs a type.
            for (PasscardResponse.PasscardEntry entry : response.getEntries()) {
                CardInfo.CardInfoData item = new CardInfo.CardInfoData();
                item.setTitle(entry.getTitle());
                item.setEntryTime(entry.getEntryTime());
                item.setType(entry.getType());

                // Time cards take expiry from getEndTime and start from getStartTime, while count
                // and unlimited cards use getExpireDate.
                if (entry.getType().equals("time")) {
                    item.setExpireDate(entry.getEndTime());
                    item.setStartTime(entry.getStartTime());
                    item.setDuration(entry.getDuration());
                    item.setRemainingCount(entry.getRemainingCount());
                    item.setRemainingTime(calculateRemainingTime(entry.getEntryTime()));
                    // The title follows the store name of the last time card in the response; with
                    // no time card it keeps its layout text.
                    titleView.setText(String.format(getString(R.string.timecount_card_timecard), entry.getStoreName()));

                } else if (entry.getType().equals("count")) {

                    boolean isReversed = entry.isReversed();
                    int totalTurn = entry.getTotalCount();
                    int usedTurn = entry.getUsedCount();
                    int timeBonus = entry.getOvertimeLimit();
                    int countUnit = entry.getOvertimeStep();
                    String entryTime = entry.getEntryTime();
                    String courseName = entry.getCourseName();


                    // Call the calculation method
                    boolean isRoundUp = AdditionalPaymentCalculator.calculateAdditionalPayment(
                            entryTime,
                            systemTime,
                            isReversed,
                            totalTurn,
                            usedTurn,
                            timeBonus,
                            countUnit
                    );

                    // Get all calculated values
                    int additionalCount = AdditionalPaymentCalculator.getAdditionalCount();
                    // The getters take no card argument and are read straight after this entry's
                    // calculation, before the loop calculates the next count card.
                    int additionalFee = AdditionalPaymentCalculator.getAdditionalFee();
                    int totalFee = AdditionalPaymentCalculator.getTotalFee();
                    int overTime = AdditionalPaymentCalculator.getOvertimeMinutes();

                    item.setReversed(isReversed);
                    item.setExpireDate(entry.getExpireDate());
                    item.setStartTime(entry.getStartDate());
                    item.setAdditionalCount(additionalCount);
                    item.setAdditionalFee(additionalFee);
                    item.setTotalFee(totalFee);


                    item.setRemainingTime(calculateRemainingTime(entry.getEntryTime()));

                    item.setRoundUp(isRoundUp);


                    item.setRemainingCount(entry.getRemainingCount());
                    item.setTotalCount(totalTurn);
                    item.setUsedCount(usedTurn);
                    item.setOvertimeLimit(timeBonus);
                    item.setOvertimeStep(countUnit);
                    item.setEntryTime(entryTime);
                    item.setCourseName(courseName);

                    item.setNote(entry.getNote());
                    item.setOvertimeMinutes(overTime);
                    item.setId(entry.getId());

                    // Each count card writes the systemTime used for its figures under
                    // recResolveTime; with several count cards they all write the same value.
                    PrefsUtils.putValue(getContext(), "recResolveTime", systemTime, "string");

                } else if (entry.getType().equals("unlimited")) {
                    item.setExpireDate(entry.getExpireDate());
                    item.setPeriod(entry.getPeriod());
                    item.setRemainingTime(calculateRemainingTime(entry.getEntryTime()));
                }

                cardList.add(item);
            }
        } else{
            cardList = new ArrayList<>();
            if(checkExpire){
                CardInfo.CardInfoData courCardItem = new CardInfo.CardInfoData();
                courCardItem.setTitle(getString(R.string.txt_coursecard_title));
                courCardItem.setEntryTime(PrefsUtils.getValue(getContext(), "CourseCard_entryTime", "string"));
                courCardItem.setType("course");

                courCardItem.setRemainingTime(calculateRemainingTime(PrefsUtils.getValue(
                        getContext(), "CourseCard_entryTime", "string")));
                cardList.add(courCardItem);

            } else{
                // Nothing to show, so the adapter keeps its previous rows.
                return;
            }
        }

        timeCardAdapter.updateItems(cardList);
        exitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Observer for the ViewModel's passcard LiveData; a null value is ignored. The button layout
     * follows the first entry of the response, which comes after the course card when one is put
     * first. With no entries, one button is shown only when a course card exists; otherwise this
     * method leaves the button layout as it was.
     */
    private void onPasscardLoaded(PasscardResponse response) {
        if(response!=null) {
            boolean check = hasEntryTime();
            populateCards(response, check);
            if(response.getEntries().size()>0){
                String firstType = response.getEntries().get(0).getType();
                if (firstType.equals("time") && AppConfig.hasEcModule) {
                    updateButtonLayout(2);
                } else {
                    updateButtonLayout(1);
                }
            } else{
                boolean check1 = hasEntryTime();
                if(check1){
                    updateButtonLayout(1);
                }

            }
        }

    }

    /**
     * Switches between a two-button row and a single full-width exit button. In the two-button row
     * both buttons share one LayoutParams with weight 1 and a 12 px side margin; in the single
     * layout the usage button is GONE. Any count other than 1 or 2 changes nothing. The params are
     * LinearLayout ones, so the buttons' parent must be a LinearLayout.
     */
    private void updateButtonLayout(int buttonCount) {
        if (buttonCount == 2) {
            usageButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);

            // Chia đều chiều ngang, có margin giữa 2 nút
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            int margin = 12; // margin giữa 2 nút
            params.setMargins(margin, 0, margin, 0);
            usageButton.setLayoutParams(params);

            exitButton.setLayoutParams(params);
        } else if (buttonCount == 1) {
            // Reset lại margin, cho match parent ngang, chiều cao wrap content
            usageButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.VISIBLE);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            exitButton.setLayoutParams(params);
        }
    }

    /**
     * Returns the card id of the row at selectedPosition. It requires populateCards to have run
     * and selectedPosition to index into cardList; otherwise the lookup throws.
     */
    public static String getSelectedCard() {
        return cardList.get(selectedPosition).getCardId();
    }

    /**
     * Observer for the ViewModel's system time; a null value keeps the previous systemTime and
     * preference.
     */
    private void onSystemTimeChanged(String time) {
        if (time != null) {
            systemTime = time;
            PrefsUtils.putValue(getContext(), "recSystemTimeNow", systemTime, "string");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The ViewModel is scoped to requireActivity(), so LiveData emitted before this dialog opened is
        // delivered right away on observe.
        viewModel = new ViewModelProvider(requireActivity()).get(BookingViewModel.class);
        viewModel.getPasscardLiveData().observe(getViewLifecycleOwner(), this::onPasscardLoaded);
        viewModel.getSystemTimeLiveData().observe(getViewLifecycleOwner(), this::onSystemTimeChanged);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Fixed values for BaseBottomDialogFragment: bottom gravity, full width, 0.55 of the height,
     * and cancelable by touch.
     */
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public double getHeightRatio() {
        return 0.55;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    /**
     * Reloads the passcards for AppConfig.brandId and AppConfig.userId. When a body arrives it
     * rebuilds the cards and goes straight on to fetchAdditionalPayments for the code at
     * selectedPosition. It never changes the button layout. The loading indicator shown here is
     * hidden on failure and at the end of any response that passes the context check.
     */
    public void fetchPasscardUsing() {
        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);


        ApiClient.setLogInfo("TimeCardDialogFragment", "API_getPasscardUsing");
        Call<PasscardResponse> call = api_command.getPasscardUsing(AppConfig.brandId, AppConfig.userId);


        call.enqueue(new Callback<PasscardResponse>() {
            @Override
            public void onResponse(@NonNull Call<PasscardResponse> call, @NonNull Response<PasscardResponse> response) {
                // A detached fragment has no context, so the response is dropped before any view
                // or preference is touched.
                if (getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // A successful status that still carries an error body is only logged, and no
                    // cards are built.
                    if (response.errorBody() != null) {
                        String errorMessage = "";
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Each response is logged with its request URL and status code; the logged
                        // text is the error body here and the Gson JSON of the body below.
                        ApiClient.logEvent("TimeCardDialogFragment", "Response", "API_getPasscardUsing", response.raw().request().url().toString(),
                                String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo("TimeCardDialogFragment", errorMessage);
                    } else if (response.body() != null) {
                        String logContent = "";
                        try {
                            Gson gson = new Gson();
                            logContent = gson.toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("TimeCardDialogFragment", "Response", "API_getPasscardUsing", response.raw().request().url().toString(),
                                String.valueOf(response.code()), logContent);

                        // The course card check runs again here, so a stored entry time that
                        // expired after the dialog opened is cleared before the rebuild.
                        boolean check = hasEntryTime();
                        populateCards(response.body(), check);

                        // The code comes from whatever row now sits at selectedPosition in the
                        // rebuilt adapter.
                        fetchAdditionalPayments(timeCardAdapter.getCodeAt(selectedPosition));
                    }
                } else {
                    String errorMessage = "";
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("TimeCardDialogFragment", "Response", "API_getPasscardUsing", response.raw().request().url().toString(),
                            String.valueOf(response.code()), errorMessage);
                }

                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PasscardResponse> call, @NonNull Throwable t) {
                // A failure has no URL or status code, so empty strings are passed for both and
                // only the throwable's message is logged.
                ApiClient.logEvent("TimeCardDialogFragment", "Response", "API_getPasscardUsing", "", "",
                        t.getMessage());

                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    /**
     * Requests the overtime payment info for one card code. When a body arrives, it dismisses this
     * dialog and opens AdditionalPaymentFragment with the list and the selected adapter item.
     * Error bodies, error statuses and failures are only logged, leaving this dialog open.
     */
    public void fetchAdditionalPayments(String cardId) {
        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("TimeCardDialogFragment", "API_getUserAdditionalPaymentInfo");
        Call<ArrayList<AdditionalPayment>> call = api_command.getOvertimePaymentUserAdditionalPaymentInfo(AppConfig.brandId, cardId);

        call.enqueue(new Callback<ArrayList<AdditionalPayment>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<AdditionalPayment>> call, @NonNull Response<ArrayList<AdditionalPayment>> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorMessage = "";
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("TimeCardDialogFragment", "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(),
                                String.valueOf(response.code()), errorMessage);
                        LogHelper.logInfo("TimeCardDialogFragment", errorMessage);
                    } else if (response.body() != null) {
                        String logContent = "";
                        try {
                            Gson gson = new Gson();
                            logContent = gson.toJson(response.body());
                            // This dialog is dismissed first and the payment dialog is then shown
                            // through the parent fragment manager. An exception here is printed,
                            // and the response is still logged with whatever JSON was built.
                            additionalPayments = response.body();
                            dismiss();
                            AdditionalPaymentFragment.newInstance(additionalPayments, timeCardAdapter.getItemAt(selectedPosition)).show(getParentFragmentManager(), "AdditionalPaymentDialogFragment");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("TimeCardDialogFragment", "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(),
                                String.valueOf(response.code()), logContent);
                    }
                } else {
                    String errorMessage = "";
                    if (response.errorBody() != null) {
                        try {
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("TimeCardDialogFragment", "Response", "API_getUserAdditionalPaymentInfo", response.raw().request().url().toString(),
                            String.valueOf(response.code()), errorMessage);
                }

                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<AdditionalPayment>> call, @NonNull Throwable t) {
                ApiClient.logEvent("TimeCardDialogFragment", "Response", "API_getUserAdditionalPaymentInfo", "", "",
                        t.getMessage());

                if (((MainActivity) getActivity()) != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }
}
