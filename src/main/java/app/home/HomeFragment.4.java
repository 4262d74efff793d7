package app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import app.base.HideKeyboardFragment;
import app.booking.BookingInfo2;
import ui.adapter.PassCardAdapter2;
import app.config.AppConfig;
import app.shortcut.CourseRecentAdapter;
import custombutton.RecyclerCustomButtonAdapter;
import app.entry.StoresFragment;
import app.response.UserInfoResponse;
import network.ApiClient;
import store.StoreItem;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.util.ViewTints;
import wallet.PassCardInfoResponse;

public class HomeFragment extends HideKeyboardFragment {

    public static ArrayList<StoreItem> cachedItems;
    private static int courseCount = 0;

    private LinearLayout courseLayout;
    TextView brandNameText;
    private ImageView iconCenter;

    private TextView brandText;
    private TextView entryInfoText;
    private Context context;

    private List<CourseRecentAdapter.CourseRecentItem> cardItems;
    private RecyclerView bookingList;
    private CourseRecentAdapter listAdapter;
    private int itemCount;
    private RecyclerView recyclerView;
    private RecyclerCustomButtonAdapter cardAdapter;

    private TextView bookingTitleView;
    private ConstraintLayout bookingContainer;
    FrameLayout bannerFrame;
    private TextView bookingSecondaryTextView;
    private ImageView activeDaysNumIcon, activeDaysNumIcon1;
    private TextView activeDaysNumText;
    private LinearLayout activeDaysZone;
    private RecyclerView listRecycler;
    private TextView warningText;
    private TextView entryInfoLabel, headerText, dateText;
    private TextView entryText;
    private TextView daysView;
    private TextView checkAllText;
    private TextView badgeView;
    private int scrollOffsetA;
    private TextView labelExtraView;

    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    public static String actionRefreshPopulationData = "newpos.starwars.actRefreshPopulationData";
    public static String closeNfcAction = "newpos.starwars.actCloseNFC";

    // Picks the index of the card used by default, or -1 when none fits.
    private int pickDefaultCard(ArrayList<PassCardAdapter2.CardItem> cardArrayList) {
        int defaultIndex = -1;
        // counts: activated unlimited, inactive unlimited, time with amount, course
        int[] premiumCardNum = {0, 0, 0, 0};
        int[] premiumCardindex = {-1, -1, -1};
        // An empty list matches no branch and returns -1.
        if (cardArrayList.size() == 1) {
            // a single card is the default whatever its kind
            defaultIndex = 0;
        } else if (cardArrayList.size() == 2) {
            // Cards of other types, and time cards with amount 0 or less, fall through every test
            // and are counted nowhere.
            for (int a = 0; a < cardArrayList.size(); a++) {
                String cardType = cardArrayList.get(a).getCardType().toString();
                if (cardType.equals("unlimited") && cardArrayList.get(a).isActivated()) {
                    premiumCardindex[0] = a;
                    premiumCardNum[0] = premiumCardNum[0] + 1;
                } else if (cardType.equals("unlimited") && cardArrayList.get(a).isActivated() == false) {
                    premiumCardNum[1] = premiumCardNum[1] + 1;
                } else if (cardType.equals("time") && cardArrayList.get(a).getAmount() > 0) {
                    premiumCardindex[1] = a;
                    premiumCardNum[2] = premiumCardNum[2] + 1;
                } else if (cardType.equals("course")) {
                    premiumCardindex[2] = a;
                    premiumCardNum[3] = premiumCardNum[3] + 1;
                }
            }

            // Two activated unlimited cards leave no single choice, so none is the default.
            if (premiumCardNum[0] == 2) {
                defaultIndex = -1;
            } else if (premiumCardNum[0] == 1 && premiumCardNum[2] == 1) {
                defaultIndex = premiumCardindex[0];
            } else if (premiumCardNum[0] == 1 && premiumCardNum[3] == 0 && premiumCardNum[2] == 0 && premiumCardNum[1] == 0) {
                defaultIndex = premiumCardindex[0];
            } else if (premiumCardNum[0] == 1 && premiumCardNum[3] == 0 && premiumCardNum[2] == 0 && premiumCardNum[1] == 1) {
                defaultIndex = -1;
            } else if (premiumCardNum[0] == 1 && premiumCardNum[3] == 1 && premiumCardNum[2] == 0 && premiumCardNum[1] == 0) {
                defaultIndex = premiumCardindex[0];
            } else if (premiumCardNum[0] == 0 && premiumCardNum[3] == 0 && premiumCardNum[2] == 1 && premiumCardNum[1] == 1) {
                defaultIndex = premiumCardindex[1];
            } else if (premiumCardNum[0] == 0 && premiumCardNum[3] == 1 && premiumCardNum[2] == 0 && premiumCardNum[1] == 1) {
                if (courseCount > 0) {
                    defaultIndex = premiumCardindex[2];
                } else {
                    defaultIndex = -1;
                }
            } else if (premiumCardNum[0] == 0 && premiumCardNum[3] == 1 && premiumCardNum[2] == 1 && premiumCardNum[1] == 0) {
                if (courseCount > 0) {
                    PrefsUtils.putValue(t(), "tapngo_entry_cardid", "course", "string");
                    defaultIndex = premiumCardindex[2];
                } else {
                    PrefsUtils.putValue(t(), "tapngo_etry_cardid", cardArrayList.get(premiumCardindex[1]).getExtra(), "string");
                    defaultIndex = premiumCardindex[1];
                }
            } else if (premiumCardNum[0] == 0 && premiumCardNum[3] == 1 && premiumCardNum[2] == 0 && premiumCardNum[1] == 0) {
                if (courseCount > 0) {
                    defaultIndex = premiumCardindex[2];
                    PrefsUtils.putValue(t(), "tapngo_entry_cardid", "course", "string");
                } else {
                    defaultIndex = -1;
                }
            } else {
                defaultIndex = -1;
            }
        } else if (cardArrayList.size() >= 3) {
            // If several cards share a kind, the index of the last one is kept.
            for (int a = 0; a < cardArrayList.size(); a++) {
                String cardType = cardArrayList.get(a).getCardType().toString();
                if (cardType.equals("unlimited") && cardArrayList.get(a).isActivated()) {
                    premiumCardNum[0] = premiumCardNum[0] + 1;
                    premiumCardindex[0] = a;
                } else if (cardType.equals("unlimited") && !cardArrayList.get(a).isActivated()) {
                    premiumCardNum[1] = premiumCardNum[1] + 1;
                } else if (cardType.equals("time") && cardArrayList.get(a).getAmount() > 0) {
                    premiumCardNum[2] = premiumCardNum[2] + 1;
                    premiumCardindex[1] = a;
                } else if (cardType.equals("course")) {
                    premiumCardindex[2] = a;
                    premiumCardNum[3] = premiumCardNum[3] + 1;
                }
            }

            if (premiumCardNum[0] == 1 && premiumCardNum[1] == 0 && premiumCardNum[2] == 1 && premiumCardNum[3] == 1) {
                defaultIndex = premiumCardindex[0];
            } else if (premiumCardNum[0] == 1 && premiumCardNum[1] == 0 && premiumCardNum[2] == 0 && premiumCardNum[3] == 1) {
                defaultIndex = premiumCardindex[0];
            } else {
                defaultIndex = -1;
            }
        }
        return defaultIndex;
    }

    /**
     * Requests member info for the current user; only a successful response with no error body
     * reaches applySuspendInfo.
     */
    private void fetchMemberInfo() {
        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "GetMemberInfoAPI");
        Call<UserInfoResponse> call = apiService.getMemberInfo(AppConfig.appLanguage, AppConfig.userId);

        call.enqueue(new retrofit2.Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                String logJson = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                        LogHelper.logErroInfo("FragmentHome", logJson);
                    } else {
                        if (response.body() != null) {
                            try {
                                logJson = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                        // The body passed here may be null, because the null check above only
                        // guards the logging.
                        applySuspendInfo(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentHome", "Response", "GetMemberInfoAPI", response.raw().request().url().toString(), String.valueOf(response.code()), "");
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "GetMemberInfoAPI", "", "", t.getMessage());
                LogHelper.logErroInfo("FragmentHome", t.getMessage());
            }
        });
    }

    /**
     * Collapses the detail views with GONE so they take no layout space.
     */
    private void hideDetailViews() {
        this.activeDaysZone.setVisibility(View.GONE);
        this.entryText.setVisibility(View.GONE);
        this.checkAllText.setVisibility(View.GONE);
        this.entryInfoLabel.setVisibility(View.GONE);
        this.entryInfoText.setVisibility(View.GONE);
        this.labelExtraView.setVisibility(View.GONE);
        this.brandText.setVisibility(View.GONE);
    }

    /**
     * Fetches bookings and exercise days; without a selected store no request is made and the
     * views keep their current state.
     */
    private void loadHomeAfterLogin() {
        if (TextUtils.isEmpty(AppConfig.currentStoreId)) {
            return;
        }

        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "HomeAfterLoginAPI");
        Call<BookingInfo2> call = apiService.HomeAfterLogin(AppConfig.appLanguage);

        call.enqueue(new retrofit2.Callback<BookingInfo2>() {

            @Override
            public void onResponse(Call<BookingInfo2> call, Response<BookingInfo2> response) {

                String logJson = "";
                // The previous list is emptied before a fresh one replaces it.
                if (cardItems != null) {
                    cardItems.clear();
                }

                cardItems = new ArrayList<>();

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            logJson = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    ApiClient.logEvent("FragmentHome", "Response", "HomeAfterLoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                    // The flag is read straight from the body, so this step relies on a successful
                    // response carrying a body.
                    AppConfig.isPremium = response.body().getIsEmailRequiredForUserInfo();

                    PrefsUtils.putValue(context, "user_email", response.body().getEmail(), "string");

                    PrefsUtils.putValue(t(), "ExerciseDays", String.valueOf(response.body().getDays()), "string");
                    // scrollOffsetA values 1 to 3 use the layout with activeDaysNumText and a
                    // tinted icon; any other value writes the count to daysView.
                    if (scrollOffsetA == 1 || scrollOffsetA == 2 || scrollOffsetA == 3) {
                        activeDaysNumText.setText(String.valueOf(response.body().getDays()));
                        ViewTints.setCompoundTint(activeDaysNumText, Color.parseColor(AppConfig.primaryColor));
                    } else {
                        daysView.setText(String.valueOf(response.body().getDays()));
                    }

                    // Each booking order becomes one list item, in server order; setEntryDate
                    // receives the store id.
                    for (int i = 0; i < response.body().getBookingOrderList().size(); i++) {
                        CourseRecentAdapter.CourseRecentItem item = new CourseRecentAdapter.CourseRecentItem(response.body().getBookingOrderList().get(i).getBookingOrderId());
                        item.setCourseName(response.body().getBookingOrderList().get(i).getCourseName());
                        item.setTeacherName(response.body().getBookingOrderList().get(i).getTeacherName());
                        item.setOrderTime(response.body().getBookingOrderList().get(i).getStartTime());
                        item.setEarlyEntryEnabled(response.body().getBookingOrderList().get(i).isEnableAccess());
                        item.setEarlyEntryTime(response.body().getBookingOrderList().get(i).getBeforeBufferTime());
                        item.setEntryDate(response.body().getBookingOrderList().get(i).getStoreId());
                        cardItems.add(item);
                    }

                    // itemCount is updated only on success, so after a failure it keeps the
                    // earlier count.
                    itemCount = cardItems.size();
                } else {

                    if (response.body() != null) {
                        try {
                            logJson = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logEvent("FragmentHome", "Response", "HomeAfterLoginAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);

                    // Only 400, 401 and 403 bodies are parsed as ErrorResponse; error code -10006
                    // logs the user out and shows a dialog, and any other parsed code shows
                    // nothing. A body that cannot be parsed is logged as a warning instead of
                    // shown.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        try {
                            Gson gson = new Gson();
                            ErrorResponse errResponse = gson.fromJson(logJson, ErrorResponse.class);
                            if (errResponse.getCode() == -10006) {
                                ((MainActivity) m()).logout(false);
                                new ErrorDialog(t(), cardActionListener, true, response.isSuccessful(), logJson, 0);
                            }
                        } catch (Exception e) {
                            LogHelper.logWarning("FragmentHome", logJson);
                        }
                    } else {
                        // Any other HTTP status shows a generic error dialog with no message.
                        new ErrorDialog(t(), cardActionListener, false, false, null, 0);
                    }

                }

                // These follow-up requests run after both success and failure, provided a user id
                // is set.
                if (!TextUtils.isEmpty(AppConfig.userId)) {
                    fetchUserInfo();
                    fetchMemberInfo();
                }

                // Theme and list refresh also run on failure, so the list is redrawn with the
                // empty item list.
                applyBookingTheme();

                // The drawable name is built from conflictCount, for example 2 gives
                // "t2_nav_course"; getIdentifier returns 0 when no such drawable exists.
                int iconId = H().getIdentifier("t" + AppConfig.conflictCount + "_nav_course", "drawable", t().getPackageName());
                listAdapter.setIconResId(iconId);
                listAdapter.updateItems(cardItems);

                // the booking area is shown only while logged in
                if (PrefsUtils.getValue(t(),"sessionId","string") != null) {
                    bookingTitleView.setVisibility(cardItems.isEmpty() ? View.GONE : View.VISIBLE);
                    bookingList.setVisibility(cardItems.isEmpty() ? View.GONE : View.VISIBLE);
                    if (scrollOffsetA == 1 || scrollOffsetA == 2 || scrollOffsetA == 3) {
                        // A single booking without a teacher name hides the badge with INVISIBLE,
                        // so its space stays reserved.
                        if (cardItems.size() == 1 && cardItems.get(0).getTeacherName() == null) {
                            badgeView.setVisibility(View.INVISIBLE);
                        } else {
                            badgeView.setVisibility(View.VISIBLE);
                        }
                    }
                    bookingContainer.setVisibility(View.VISIBLE);
                } else {
                    bookingTitleView.setVisibility(View.GONE);
                    bookingList.setVisibility(View.GONE);
                    // Logged out, the badge and secondary text are hidden only for scrollOffsetA
                    // values 0 to 3.
                    if (scrollOffsetA == 0 || scrollOffsetA == 1 || scrollOffsetA == 2 || scrollOffsetA == 3) {
                        badgeView.setVisibility(View.GONE);
                        bookingSecondaryTextView.setVisibility(View.GONE);
                    }
                    bookingContainer.setVisibility(View.GONE);

                }
            }

            // A network failure is only logged; no dialog is shown and the views are left
            // unchanged.
            @Override
            public void onFailure( Call<BookingInfo2> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "HomeAfterLoginAPI", "", "", t.getMessage());
            }
        });
    }

    /**
     * Loads the wallet cards; the loading indicator shown here is hidden in both callbacks.
     */
    private void fetchPassCardInfos() {
        // The null check only guards showing the indicator; the callbacks cast m() without
        // checking.
        if (((MainActivity) m()) != null) {
            ((MainActivity) m()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command apiService = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentHome", "MyWalletWithPointTypeAPI");

        Call<PassCardInfoResponse> call = apiService.PassCardInfo_v3(AppConfig.appLanguage, AppConfig.userId);

        call.enqueue(new retrofit2.Callback<PassCardInfoResponse>() {
            @Override
            public void onResponse(Call<PassCardInfoResponse> call, Response<PassCardInfoResponse> response) {
                ((MainActivity) m()).hideLoading();
                String logJson = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                        LogHelper.logErroInfo("FragmentHome", logJson);
                    } else {
                        if (response.body() != null) {
                            try {
                                logJson = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentHome", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);

                        // The raw response is cached as JSON under "passCardInfos" before it is
                        // applied, so other readers see the same data.
                        PrefsUtil.putString(t(), "passCardInfos", new Gson().toJson(response.body()));
                        applyPasscardResponse(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            logJson = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentHome", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logJson);
                }
            }

            @Override
            public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                ApiClient.logEvent("FragmentHome", "Response", "MyWalletWithPointTypeAPI", "", "", t.getMessage());
                LogHelper.logErroInfo("FragmentHome", t.getMessage());
                ((MainActivity) m()).hideLoading();
            }
        });
    }

    /**
     * Rebuilds the static store cache and marks the focused store.
     */
    private void applyStoreList(ArrayList<StoreItem> items) {
        // The cache is replaced even when items is null or empty, so such input leaves it empty.
        cachedItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            // Only stores whose id equals the saved focus id are marked focused; every other store
            // has its flag cleared.
            String storeId = PrefsUtils.getValue(t(),"store_focusID", "string");
            for (int a = 0; a < items.size(); ++a) {
                cachedItems.add(items.get(a));
                if (items.get(a).getStoreId().equals(storeId)) {
                    // Index a is valid here because cachedItems grows in step with the loop and
                    // started empty.
                    cachedItems.get(a).setFocused(true);
                } else {
                    cachedItems.get(a).setFocused(false);
                }
            }

            // The store screen is updated and the refresh broadcast sent only while it is visible;
            // otherwise only the cache changes.
            if (StoresFragment.isVisible()) {
                StoresFragment.setStores(cachedItems);
                Intent intent = new Intent(actionRefreshPopulationData);
                m().sendBroadcast(intent);
            }
        }
    }
}
