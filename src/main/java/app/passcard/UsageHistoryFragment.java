/*
 * Shows the user's pass cards as a horizontal strip above two tabs, usage records and purchase
 * records, and points both tabs at whichever card is selected in the strip. onCreateView builds
 * the views and starts a Retrofit request. A successful response is saved to a file and turned
 * into CardItems by showPassCardInfo. After a 500 ms delay, either applySelectedCard runs directly
 * or the strip smooth-scrolls and the idle-scroll listener applies the card. The preference keys
 * fcmSelectTab, fcmSlideToThisCardID and scroll_to_this_card_id carry a notification's target tab
 * and card into this flow, and a receiver registered from onResume to onPause reloads the cards on
 * request.
 */
package app.passcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.dialog.WarnInstructionDialogFragment;
import app.util.DateUtils;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.util.ViewTints;

import network.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.adapter.PassCardAdapter2;

import passcard.PassCardInfoResponse;

import app.ui.recycler.SectionPagerAdapter;

public class UsageHistoryFragment extends HideKeyboardFragment {

    /**
     * A broadcast carrying exactly this action makes the fragment fetch the card list again, but
     * only while it is resumed and the receiver is registered.
     */
    public static String ACTION_UPDATE_USAGE_HISTORY = "newpos.starwars.actUpdateUsageHistory_PasscardList";
    /**
     * Assigned in onAttach. Preference reads and writes and receiver registration use it, so they
     * assume the fragment is attached.
     */
    private Context context;
    private ConstraintLayout historyLayout;
    private TextView titleView;
    private ImageView cancelImage;
    private RecyclerView recyclerView;
    private PassCardAdapter2 cardAdapter;
    private ArrayList<PassCardAdapter2.CardItem> cardItems;
    private TextView descriptionView;
    /**
     * Refilled from the "scroll_to_this_card_id" preference after each load that returns at least
     * one card.
     */
    private String scrollToCardId = "";
    /**
     * Index of the card the strip should scroll to after a load. It is 0 when no card matches.
     * Being static, it is shared by every instance of this fragment.
     */
    private static int scrollTargetPosition = 0;
    /**
     * Index into cardItems of the card whose key is sent to the tabs. Both a finished load and the
     * idle-scroll listener set it, and it is static like scrollTargetPosition.
     */
    private static int selectedCardPosition = 0;
    private TabLayout tabLayout;
    private SectionPagerAdapter tabPagerAdapter;
    private ViewPager viewPager;
    /**
     * Per-type key of the selected card. If the card type matches none of the three known types,
     * the previous value is kept.
     */
    private String selectedCardValue;
    private BroadcastReceiver updateReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_usage_history, container, false);

        // The adapter starts with empty lists. Real items arrive through refreshItems once the
        // card request succeeds.
        cardAdapter = new PassCardAdapter2(getContext(), getChildFragmentManager(), new ArrayList<>(), new ArrayList<>()) {
            @Override
            public boolean isHorizontal() {
                return true;
            }
        };
        // Paired with onStop, which sets the adapter back to stopped.
        cardAdapter.setStopped(false);

        titleView = (TextView) view.findViewById(R.id.txt_title);

        //取消按鈕
        cancelImage = (ImageView) view.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(cancelClickListener);
        // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not a valid
        // colour string.
        ViewTints.setImageTint(cancelImage, Color.parseColor(AppConfig.accentColor));

        //次數彈出
        historyLayout = (ConstraintLayout) view.findViewById(R.id.layout_history);
        // Stays hidden until a response containing at least one card arrives.
        historyLayout.setVisibility(View.INVISIBLE);

        //次數Card
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_card_banner);
        recyclerView.setAdapter(cardAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only reacts once scrolling has settled, so a fling across several cards applies
                // just the card it stops on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        if (cardItems != null) {
                            // 自動判斷左右滑到哪一頁
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // The cast requires the strip's layout manager to be a
                            // LinearLayoutManager. If no item is visible this returns -1, so
                            // cardItems.get(-1) throws, and the catch below logs it.
                            selectedCardPosition = layoutManager.findFirstVisibleItemPosition();
                            LogHelper.logWarning("FragmentPasscardUsageHistory",  "-> [" + selectedCardPosition + "] " + cardItems.get(selectedCardPosition).getTitle());
                            // The underlined description link only makes sense for time cards, so
                            // it is shown only when the newly settled card is one.
                            if (cardItems.get(selectedCardPosition).getCardType().toString().equals("time")) {
                                descriptionView.setVisibility(View.VISIBLE);
                            } else {
                                descriptionView.setVisibility(View.INVISIBLE);
                            }
                            UsageHistoryFragment.this.applySelectedCard();
                        }
                    } catch (Exception e) {
                        // Every exception in the handler is logged and swallowed, so a bad scroll
                        // state never crashes the screen. selectedCardPosition may already hold
                        // the new value.
                        LogHelper.logError("FragmentPasscardUsageHistory", "[ERROR] " + e.getMessage());
                    }
                }
            }
        });
        // On Android, Retrofit delivers enqueue callbacks on the main thread. showPassCardInfo
        // therefore cannot run before onCreateView returns and descriptionView and the tabs are
        // assigned.
        requestPassCardInfo();

        // ViewPager 加入分頁
        tabPagerAdapter = new SectionPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from a string array by page index, so the order of the addFragment
                // calls below must match the order of that array.
                return UsageHistoryFragment.this.getContext().getResources().getStringArray(R.array.fragment_tabs_passcard_usage)[position];
            }
        };
        // Page 0 is the usage record and page 1 the purchase record. A stored fcmSelectTab value
        // indexes into this order.
        tabPagerAdapter.addFragment(new UsageRecordFragment());
        tabPagerAdapter.addFragment(new PasscardPurchaseRecordFragment());

        viewPager = view.findViewById(R.id.layout_pager);
        // With only two pages, a limit of 2 keeps both pages created, so neither is destroyed
        // while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(tabPagerAdapter);

        tabLayout = view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.accentColor));
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.accentColor));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // 點擊FCN通知，切換到指定頁籤
        String selectTab = PrefsUtils.get(context, "fcmSelectTab", "string");
        if (!TextUtils.isEmpty(selectTab)) {
            // The stored value must be a numeric string naming an existing tab. A non-number makes
            // Integer.valueOf throw, and an out-of-range index makes getTabAt return null.
            tabLayout.getTabAt(Integer.valueOf(selectTab)).select();
            // The key is cleared after use, so a notification's tab choice applies only once.
            PrefsUtils.put(context, "fcmSelectTab", "", "string");
        }

        //次數詳情（說明）
        descriptionView = (TextView) view.findViewById(R.id.txt_description);
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.timecount_description));
        UnderlineSpan underlineSpan = new UnderlineSpan();         //設置文字樣式為【底線】
        // Underlines the whole text; the flags value 0 is passed as is.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);      //套用到 textview
        descriptionView.setText(spannableString);
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarnInstructionDialogFragment warnInstructionDialogFragment = new WarnInstructionDialogFragment();
                warnInstructionDialogFragment.show(UsageHistoryFragment.this.getChildFragmentManager(), "FragmentPasscardUsageHistory");
            }
        });
        // 預設課程隱藏用此處
        descriptionView.setVisibility(View.INVISIBLE);
        return view;
    }

    private String formatValidDate(String time) {
        // Keeps the text before the first space and swaps dashes for dots, e.g. "YYYY-MM-DD hh:mm"
        // becomes "YYYY.MM.DD". A null argument throws.
        return time.split(" ")[0].replace("-", ".");
    }

    /**
     * A null response is ignored and leaves the screen unchanged. Otherwise cardItems is rebuilt
     * from scratch, so a reload replaces the list rather than appending to it.
     */
    private void showPassCardInfo(PassCardInfoResponse passCardInfoResponse) {
        if (passCardInfoResponse != null) {
            cardItems = new ArrayList<>();
            int count = 0;
            for (PassCardInfoResponse.PassCard card : passCardInfoResponse.getCards()) {
                PassCardAdapter2.CardItem cardItem = new PassCardAdapter2.CardItem();
                // Any type other than these three sets no card type on the item.
                switch (card.getType()) {
                    case "time":
                        cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.time);
                        break;
                    case "count":
                        cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.count);
                        break;
                    case "unlimited":
                        cardItem.setCardType(PassCardAdapter2.CardItem.CardKind.unlimited);
                        break;
                }
                cardItem.setTitle(card.getTitle());
                cardItem.setName(card.getName());
                cardItem.setCardId(card.getCardId());

                // 生效分店
                String deductionText = "";
                if (card.getStores() != null) {
                    // A store list is spelled out only when it has at least 1 and fewer than
                    // AppConfig.currentStoreNumber entries. An empty or longer list is shown as the
                    // all-stores text.
                    if (card.getStores().size() > 0 && card.getStores().size() < AppConfig.currentStoreNumber) {
                        String stores = "";
                        for (int s = 0; s < card.getStores().size(); ++s) {
                            stores += card.getStores().get(s).toString();
                            if (s != card.getStores().size() - 1) {
                                stores += "、";
                            }
                        }
                        // Store names are joined with "、", so stores A and B give "A、B", which is
                        // then inserted into the format string.
                        deductionText = String.format(getContext().getString(R.string.timecount_card_timecard), stores);
                    } else {
                        deductionText = context.getString(R.string.passcard_allstore);
                    }
                }

                // Unlimited cards get deduction text only when they have a valid date or status
                // code 2. With a valid date and a subscription that is not cancelled, the store
                // text is replaced by the valid-until text. In every other unlimited case the
                // deduction text is left unset.
                if (card.getType().equals("unlimited")) {
                    if (!TextUtils.isEmpty(card.getValidDate())) {
                        if (!card.getSubscribeStatus().equals("subscribeCancel")) {
                            deductionText = String.format(context.getString(R.string.timecount_card_unlimited), formatValidDate(card.getValidDate()));
                        }
                        cardItem.setDeductionText(deductionText);
                    } else if (card.getStatusCode() != null && card.getStatusCode() == 2) {
                        cardItem.setDeductionText(deductionText);
                    }
                } else {
                    cardItem.setDeductionText(deductionText);
                }

                cardItem.setStatusText(card.getStatusText());
                cardItem.setStatusCode(card.getStatusCode());
                cardItem.setInactiveNote(card.getInactiveNote());
                // Turns a null or empty booking type into "", so the adapter never receives null.
                if (!TextUtils.isEmpty(card.getBookingType())) {
                    cardItem.setBookingType(card.getBookingType());
                } else {
                    cardItem.setBookingType("");
                }
                cardItem.setHintText(card.getStartTime());
                cardItem.setSubscribable(card.getSubscribable());
                cardItem.setRemainingCount(card.getRemainingCount());
                cardItem.setActivated(card.getActivated());
                cardItem.setActivationMode(card.getActivationMode());

                // A start time is parsed in minute precision. Its year goes to amountLabel, and
                // "month.day" goes to expireText, with each part formatted by DateUtils. Cards
                // without a start time get empty strings.
                if (!TextUtils.isEmpty(card.getStartTime())) {
                    // 使用中crd
                    Date date = DateUtils.toDate(card.getStartTime(), DateUtils.dateTimeMinuteFormat);
                    String year = DateUtils.formatDate(date, DateUtils.yearFormat);
                    String month = DateUtils.formatDate(date, DateUtils.monthFormat) + "." + DateUtils.formatDate(date, DateUtils.dayFormat);
                    cardItem.setAmountLabel(year);
                    cardItem.setExpireText(month);
                } else {
                    cardItem.setAmountLabel("");
                    cardItem.setExpireText("");
                }
                cardItem.setAmount(card.getAmount());
                cardItem.setInactiveAmount(card.getInactiveAmount());
                cardItem.setCount(card.getCount());
                cardItem.setCountUnit(card.getCountUnit());
                cardItem.setCourseTime(card.getCourseTime());
                cardItem.setCourseDate(card.getCourseDate());
                cardItem.setExtra(card.getExtra());
                cardItem.setCourseNote(card.getCourseNote());

                // RESTful 資料
                cardItem.setViewType(!TextUtils.isEmpty(passCardInfoResponse.getStyle().getViewType()) ? PassCardAdapter2.CardItem.ViewType.valueOf(passCardInfoResponse.getStyle().getViewType()) : PassCardAdapter2.CardItem.ViewType.C);
                cardItem.setImageUrl(passCardInfoResponse.getStyle().getImage() != null ? passCardInfoResponse.getStyle().getImage().getUrl() : null);
                // Each colour goes through Color.parseColor, so one missing or malformed colour
                // string in the style throws and aborts the whole display.
                cardItem.setPrimaryColor(Color.parseColor(passCardInfoResponse.getStyle().getPrimaryColor()));
                cardItem.setSecondaryColor(Color.parseColor(passCardInfoResponse.getStyle().getSecondaryColor()));
                cardItem.setSortOrder(Color.parseColor(passCardInfoResponse.getStyle().getSortOrderColor()));
                cardItem.setTagColor(Color.parseColor(passCardInfoResponse.getStyle().getTagColor()));
                cardItem.setContentColor(Color.parseColor(passCardInfoResponse.getStyle().getContentColor()));
                cardItem.setLineColor(Color.parseColor(passCardInfoResponse.getStyle().getLineColor()));

                cardItems.add(cardItem);

                // 滑到此張卡
                String scrollToThisCardId = PrefsUtils.get(context, "fcmSlideToThisCardID", "string");
                if (!TextUtils.isEmpty(scrollToThisCardId)) {
                    String cardId = "";
                    if (passCardInfoResponse.getCards().get(count).getType().equals("unlimited")) {
                        cardId = passCardInfoResponse.getCards().get(count).getName();
                    } else if (passCardInfoResponse.getCards().get(count).getType().equals("time")) {
                        cardId = passCardInfoResponse.getCards().get(count).getActivationMode();
                    } else if (passCardInfoResponse.getCards().get(count).getType().equals("count")) {
                        cardId = passCardInfoResponse.getCards().get(count).getCountUnit();
                    }
                    // When a card matches, its key moves to "scroll_to_this_card_id" and the
                    // notification key is cleared, so later cards in this loop skip the check.
                    if (cardId.equals(scrollToThisCardId)) {
                        PrefsUtils.put(getContext(), "scroll_to_this_card_id", cardId, "string");
                        PrefsUtils.put(context, "fcmSlideToThisCardID", "", "string");
                        LogHelper.logInfo("FragmentPasscardUsageHistory", "   -> 滑到此張卡 : [ " + count + "] " + cardId);
                    }
                }

                count++;
            }

            if (cardItems.size() != 0) {
                historyLayout.setVisibility(View.VISIBLE);
                cardAdapter.refreshItems(cardItems, null);

                // [ ]檢查 fcm notification 滑到此張卡
                scrollToCardId = PrefsUtils.get(context, "scroll_to_this_card_id", "string");
                // indexOfCard returns 0 both for the first card and for no match, so both cases
                // take the direct path below.
                scrollTargetPosition = indexOfCard(scrollToCardId);
                selectedCardPosition = scrollTargetPosition;
                // At index 0 the strip already shows the first card, so the selection is applied
                // directly. Otherwise the strip smooth-scrolls, and the idle-scroll listener
                // applies the card once the scroll settles. Both actions run 500 ms after the
                // load.
                if (scrollTargetPosition == 0) {
                    recyclerView.postDelayed(() -> UsageHistoryFragment.this.scrollToCardAndApply(), 500);
                } else {
                    recyclerView.postDelayed(() -> UsageHistoryFragment.this.smoothScrollToSelectedCard(), 500);
                }
            } else {
                // An empty card list hides the strip and tabs area again, which also covers a
                // reload that returns no cards.
                historyLayout.setVisibility(View.INVISIBLE);
            }

            // [ ]檢查是否第一張卡是時數
            if (!cardItems.isEmpty() && cardItems.get(0).getCardType().toString().equals("time")) {
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.INVISIBLE);
            }
        }
    }
          /**
           * Loads the pass cards for AppConfig.userId in AppConfig.brandId. Every outcome
           * hides the loading indicator.
           */
          private void requestPassCardInfo() {
        // The loading indicator is shown only when the host activity is attached; the callbacks
        // below hide it the same way.
        if ((MainActivity) getActivity() != null)
            ((MainActivity) getActivity()).showLoading();
        // Retrofit is initialised before ApiClient.retrofit is read to create the service.
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentPasscardUsageHistory", "MyPasscardList");
        Call<PassCardInfoResponse> call = service.PassCardInfo_v3(AppConfig.brandId, AppConfig.userId);
        call.enqueue(new Callback<PassCardInfoResponse>() {
            @Override
            public void onResponse(final Call<PassCardInfoResponse> call, final Response<PassCardInfoResponse> response) {
                String code, msg = "";
                // isSuccessful means a 2xx code. On success the body is normally parsed and
                // errorBody is null, so the else branch below is the path that displays data.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            msg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        code = String.valueOf(response.code());
                        ApiClient.logEvent("FragmentPasscardUsageHistory", "Response", "MyPasscardList", response.raw().request().url().toString(), code, msg);
                        LogHelper.debug("FragmentPasscardUsageHistory", msg);
                    } else {
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                // The body is turned into JSON only for the log event. A
                                // serialisation failure is printed and the card list is still
                                // shown.
                                msg = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        code = String.valueOf(response.code());
                        ApiClient.logEvent("FragmentPasscardUsageHistory", "Response", "MyPasscardList", response.raw().request().url().toString(), code, msg);
                        // The raw body is written to the "passCardInfos" file as JSON before it is
                        // displayed. Gson writes "null" when the body is null.
                        PrefsUtil.writeFile(getContext(), "passCardInfos", new Gson().toJson(response.body()));
                        // A null body reaches showPassCardInfo, which ignores it.
                        showPassCardInfo(response.body());
                    }
                } else {
                    // Non-2xx responses are logged with their error body and code only; the card
                    // strip keeps what it already shows.
                    if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            try {
                                msg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        code = String.valueOf(response.code());
                        ApiClient.logEvent("FragmentPasscardUsageHistory", "Response", "MyPasscardList", response.raw().request().url().toString(), code, msg);
                    }
                }
                if ((MainActivity) getActivity() != null)
                    ((MainActivity) getActivity()).hideLoading();
            }
            @Override
            public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                // A network or conversion failure has no response, so the URL and code are logged
                // as empty strings.
                ApiClient.logEvent("FragmentPasscardUsageHistory", "Response", "MyPasscardList", "", "", t.getMessage());
                LogHelper.debug("FragmentPasscardUsageHistory", "onFailure " + t.getMessage());
                if ((MainActivity) getActivity() != null)
                    ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Derives the selected card's key by type, hands it and the type to both tab fragments through
     * their static setters, and resets both offsets to 0 so they reload from the first page. For
     * example, a count card with count unit U results in setQueryArgs(U, "count") and
     * setPasscard(U, "count").
     */
    private void applySelectedCard() {
        String cardType = cardItems.get(UsageHistoryFragment.selectedCardPosition).getCardType().toString();
        if (cardType.equals("unlimited")) {
            selectedCardValue = cardItems.get(UsageHistoryFragment.selectedCardPosition).getName();
        } else if (cardType.equals("time")) {
            selectedCardValue = cardItems.get(UsageHistoryFragment.selectedCardPosition).getActivationMode();
        } else if (cardType.equals("count")) {
            selectedCardValue = cardItems.get(UsageHistoryFragment.selectedCardPosition).getCountUnit();
        }
        UsageRecordFragment.setQueryArgs(selectedCardValue, cardType);
        PasscardPurchaseRecordFragment.setPasscard(selectedCardValue, cardType);
        UsageRecordFragment.recordOffset = 0;
        PasscardPurchaseRecordFragment.offset = 0;
        // The reload messages with value -1 go to both fragments' static handlers only when the
        // "sessionId" lookup returns a non-null value.
        if (PrefsUtils.get(context, "sessionId", "string") != null) {
            UsageRecordFragment.handler.sendEmptyMessage(-1);
            PasscardPurchaseRecordFragment.reloadHandler.sendEmptyMessage(-1);
        }
    }

    //關閉次數彈窗
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the cancel image uses this listener, so img_cancel is the only case.
            switch (view.getId()) {
                case R.id.img_cancel:
                    // Closing is delegated to the activity's back handling.
                    getActivity().onBackPressed();
                    break;
            }
        }

    };

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Matches the tab's text against two string resources. isClick is true for a reselect and
        // false for a first selection, and a tab matching neither string logs no event.
        private void trackTab(TabLayout.Tab tab, boolean isClick) {
            CharSequence name = tab.getText();
            if (name.equals(getString(R.string.timecount_usage_history))) {
                AnalyticsManager.getInstance().getTracker().logEvent(isClick ? AnalyticsEvent.PasscardUsage_Tab_Usage_History_NoChange : AnalyticsEvent.PasscardUsage_Tab_Usage_History);
            } else if (name.equals(getString(R.string.timecount_select_page2))) {
                AnalyticsManager.getInstance().getTracker().logEvent(isClick ? AnalyticsEvent.PasscardUsage_Tab_Purchase_History : AnalyticsEvent.PasscardUsage_Tab_Prch_History_NoChange);
            }
        }
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            trackTab(tab, true);
        }
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            trackTab(tab, false);
        }
        // Leaving a tab needs no tracking.
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Used when the target index is 0, where no scroll is needed before applying the selection.
     */
    private void scrollToCardAndApply() {
        applySelectedCard();
    }

    /**
     * The selection itself is applied later, by the idle-scroll listener, when this scroll
     * settles.
     */
    private void smoothScrollToSelectedCard() {
        recyclerView.smoothScrollToPosition(scrollTargetPosition);
    }

    private void registerUpdateReceiver() {
        // Each call creates a new receiver and overwrites the field. onPause must unregister the
        // old one before onResume calls this again.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.debug("FragmentPasscardUsageHistory", "[Receive MSG] : " + intent.getAction());
                // The filter registers only this action, so the check passes for every delivery
                // that reaches this receiver.
                if (intent.getAction().equals(UsageHistoryFragment.ACTION_UPDATE_USAGE_HISTORY)) {
                    requestPassCardInfo();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_USAGE_HISTORY);
        // From API 33 (TIRAMISU), the overload with an export flag is used and the receiver is
        // registered as exported. Earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(updateReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        // Skipped before the first onResume, when no receiver exists yet.
        if (updateReceiver != null) {
            try {
                context.unregisterReceiver(updateReceiver);
            } catch (Exception e) {
                // For example, unregistering a receiver that is no longer registered throws
                // IllegalArgumentException, which is logged here instead of crashing.
                LogHelper.logWarning("FragmentPasscardUsageHistory", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Every registration must be matched here, or the
        // receiver leaks and fires twice after the next registration.
        unregisterUpdateReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume means a broadcast reloads the cards only while the fragment is
        // visible in the foreground.
        registerUpdateReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the adapter as stopped; onCreateView is where it is set to false.
        cardAdapter.setStopped(true);
    }

    /**
     * 取得要滑到的卡在第幾張
     *
     * @param cardId   傳過來要滑到的卡 ID
     */
    public int indexOfCard(String cardId) {
        // Linear search that returns the first card whose per-type key equals cardId. It returns 0
        // for no match, a null cardId, a null card list or the id "course", and cards with an
        // empty key are skipped. For example, with cards [time card with activation mode A, count
        // card with count unit B] and cardId B, the result is 1.
        int index = 0;
        if (cardId != null && cardItems != null) {
            if (!cardId.equals("course")) {
                String cardType = "";
                String scrollToCardId = "";
                for (int i = 0; i < cardItems.size(); i++) {
                    cardType = cardItems.get(i).getCardType().toString();
                    if (!cardType.equals("course")) {
                        if (cardType.equals("unlimited")) {
                            scrollToCardId = cardItems.get(i).getName();
                        } else if (cardType.equals("time")) {
                            scrollToCardId = cardItems.get(i).getActivationMode();
                        } else if (cardType.equals("count")) {
                            scrollToCardId = cardItems.get(i).getCountUnit();
                        }
                        if (!TextUtils.isEmpty(scrollToCardId)) {
                            if (scrollToCardId.equals(cardId)) {
                                index = i;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return index;
    }
}
