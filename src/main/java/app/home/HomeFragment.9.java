package app.home;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import java.io.IOException;
import java.util.ArrayList;

import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.shortcut.CourseRecentAdapter;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import banner.CardBannerAdapter;
import banner.StepBannerAdapter;
import custombutton.RecyclerCustomButtonAdapter;
import network.ApiClient;
import network.FcmClient;
import fcm.FcmTokenBody;
import fcm.UserInfoRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends HideKeyboardFragment {
    public static String actionRefreshPopulationData = "newpos.starwars.actRefreshPopulationData";
    public static String ACTION_CHANGE_PAGE_TO_COURSE_INFO = "newpos.starwars.actChangePageToCourseInfo";

    private RecyclerView recyclerView;
    private CourseRecentAdapter listAdapter;
    private StepBannerAdapter bannerStepAdapter;
    private ConstraintLayout bookingContainer;
    private TextView bookingTitleView, headerText, dateText, bannerTextView, badgeView, bookingSecondaryTextView;
    private RecyclerCustomButtonAdapter cardAdapter;
    private CardBannerAdapter bannerAdapter2;
    private RecyclerView bookingList, bannerList2;
    private int itemCount;
    private Context context;
    public static String accountId = "";

    FrameLayout bannerFrame;
    View rootView;

    /**
     * Reads the theme JSON saved under THEME_DATA and positions the banner list from it. If there
     * is no stored theme, or it parses to null, a fixed placement is used instead.
     */
    private void applyBannerTheme() {
        ThemeInfoResponse themeInfoResponse = new Gson().fromJson(PrefsUtil.getString(t(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse != null) {
            //Banner
            String title = themeInfoResponse.c().getBannerTitle();
            int position = themeInfoResponse.c().getBannerPosition();
            String bannerFrameColor = themeInfoResponse.c().getBannerFrameColor();
            int bannerFrameStyle = themeInfoResponse.c().getBannerFrameStyle();
            int bannerStepStyle = themeInfoResponse.c().getBannerDotStyle();
            //banner title
            if (AppConfig.conflictCount == 2) {
                if (TextUtils.isEmpty(title)) {
                    bannerTextView.setVisibility(View.GONE);
                } else {
                    bannerTextView.setText(title);
                    bannerTextView.setTextColor(
                            ColorUtils.blendARGB(Color.parseColor(AppConfig.secondaryColor), t().getResources().getColor(R.color.color_black_30), 0.5f)
                    );
                }
            }
            //banner position
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerList2.getLayoutParams();
            // In step style 1, positions 2 and 3 move the list left (0.4) or right (0.6) of
            // center. Any position outside 0..3 falls back to bottom-center.
            if (bannerStepStyle == 1) {
                if (position == 0) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                } else if (position == 1) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.92f;
                } else if (position == 2) {
                    params.horizontalBias = 0.4f;
                    params.verticalBias = 0.95f;
                } else if (position == 3) {
                    params.horizontalBias = 0.6f;
                    params.verticalBias = 0.95f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                }
            } else if (bannerStepStyle == 2) {
                if (position == 0) {
                    params.horizontalBias = 0.04f;
                    params.verticalBias = 0.98f;
                } else if (position == 1) {
                    params.horizontalBias = 0.12f;
                    params.verticalBias = 0.92f;
                } else if (position == 2) {
                    params.horizontalBias = 0.04f;
                    params.verticalBias = 0.95f;
                } else if (position == 3) {
                    params.horizontalBias = 0.12f;
                    params.verticalBias = 0.95f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                }
            } else if (bannerStepStyle == 3) {
                // In style 3 the list sits near the top, with vertical bias between 0.03 and 0.06.
                // An unknown position is the exception and drops it near the bottom at 0.94.
                float bias;
                if (position == 0) {
                    bias = 0.06f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                } else if (position == 1) {
                    bias = 0.03f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                } else if (position == 2) {
                    bias = 0.04f;
                    params.horizontalBias = 0.4f;
                    params.verticalBias = bias;
                } else if (position == 3) {
                    bias = 0.04f;
                    params.horizontalBias = 0.6f;
                    params.verticalBias = bias;
                } else {
                    bias = 0.94f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                }
            } else {
                float bias;
                if (position == 0) {
                    // In the default step style every vertical bias is above 1.0. That pushes the
                    // banner list past its constraint bottom, for example to 1.38 at position 0.
                    // Values outside 0..1 are used on purpose in this style and must not be
                    // clamped.
                    bias = 1.38f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                } else if (position == 1) {
                    bias = 1.12f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                } else if (position == 2) {
                    bias = 1.45f;
                    params.horizontalBias = 0.4f;
                    params.verticalBias = bias;
                } else if (position == 3) {
                    bias = 1.45f;
                    params.horizontalBias = 0.6f;
                    params.verticalBias = bias;
                } else {
                    bias = 1.28f;
                    params.horizontalBias = 0.5f;
                    params.verticalBias = bias;
                }
            }

            // The params object was changed in place, so setLayoutParams is needed for the new
            // bias to trigger a layout pass.
            bannerList2.setLayoutParams(params);

            //banner style
            bannerAdapter2.setCardStyle(position, bannerFrameStyle, bannerFrameColor);
            // Both banner adapters get configured only when a theme exists. On the no-theme path
            // they keep their earlier style.
            bannerStepAdapter.configure(AppConfig.conflictCount, bannerStepStyle);

        } else {
            //首頁banner placement
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerList2.getLayoutParams();
            params.horizontalBias = 0.5f;
            // With no stored theme, the banner list uses the same placement as the default step
            // style at position 0 (0.5, 1.38). That keeps it consistent with a theme whose step
            // style has no match.
            params.verticalBias = 1.38f;
            bannerList2.setLayoutParams(params);
        }

    }

    final void loadGiftPopup2() {
        String logCat = "GiftAPI";
        String logLabel = "FragmentHome";
        ApiClient.initRetrofit();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(logLabel, logCat);
        // Requests the gift popup for the current app language. The response is only logged here.
        service.GiftPopupRead(AppConfig.appLanguage).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    // If a successful response still carries an error body, it is logged and the
                    // method returns early. That skips the shared logEvent call at the end, so the
                    // event is not logged a second time.
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(logLabel, "Response", logCat, response.raw().request().url().toString(), String.valueOf(response.code()), jsonString);
                        LogHelper.logInfo(logLabel, jsonString);
                        return;
                    } else if (response.body() != null) {
                        try {
                            jsonString = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // This check can never be true, because this branch runs only when
                    // isSuccessful() was false.
                    if (response.isSuccessful())
                        return;
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ApiClient.logEvent(logLabel, "Response", logCat, response.raw().request().url().toString(), String.valueOf(response.code()), jsonString);
            }
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                ApiClient.logEvent(logLabel, "Response", logCat, "", "", t.getMessage());
                LogHelper.logInfo(logLabel, "onFailure " + t.getMessage());
                // A network-level failure shows an ErrorDialog that uses cardActionListener.
                // Non-2xx HTTP responses only get logged and show no dialog.
                new ErrorDialog(HomeFragment.this.t(), cardActionListener, false, false, null, 0);
            }
        });
    }

    /**
     * Sets up the booking list header, badge and card colors from the stored theme. It attaches
     * listAdapter to bookingList on both paths.
     */
    private void applyBookingTheme() {
        ThemeInfoResponse themeInfoResponse = new Gson().fromJson(PrefsUtil.getString(t(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse != null) {
            //Booking
            String bookingTitle = themeInfoResponse.e().getBookingTitle();
            int bookingStyle = themeInfoResponse.e().getBookingStyle();
            int bookingBoxShadow = themeInfoResponse.e().getBookingBoxShadow();
            int bookingFrameStyle = themeInfoResponse.e().getBookingFrameStyle();
            int bookingCoachStyle = themeInfoResponse.e().getBookingCoachStyle();
            //Setting
            boolean isCustomColorUse = themeInfoResponse.e().getIsCustomColorUse();
            //title
            if (AppConfig.conflictCount == 2) {
                if (TextUtils.isEmpty(bookingTitle)) {
                    bookingTitleView.setVisibility(View.GONE);
                } else {
                    bookingTitleView.setText(bookingTitle);
                    int colorLess = Color.parseColor(AppConfig.secondaryColor);
                    // Alpha 76 out of 255 makes black about 30% opaque before the 50/50 blend with
                    // the secondary color.
                    int colorUp = ColorUtils.setAlphaComponent(t().getResources().getColor(R.color.color_FF000000), 76);
                    int blend = ColorUtils.blendARGB(colorLess, colorUp, 0.5f);
                    bookingTitleView.setTextColor(blend);
                }
            } else {
                //Style 1
                int titleColor;
                if (bookingStyle == 1) {
                    bookingTitleView.setText(t().getResources().getString(R.string.multiui_recent_order));
                    titleColor = t().getResources().getColor(R.color.color_FFFFFFFF);
                    bookingTitleView.setTextColor(titleColor);
                    //Style 2
                } else if (bookingStyle == 2) {
                    bookingTitleView.setText(t().getResources().getString(R.string.multiui_recent_order));
                    titleColor = t().getResources().getColor(R.color.color_FF000000);
                    // Alpha 142 is about 56% opacity. The default branch further down uses 221,
                    // about 87%.
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(titleColor, 142));
                    //Style 3
                } else if (bookingStyle == 3) {
                    bookingTitleView.setText(t().getResources().getString(R.string.multiui_recent_order));
                    titleColor = t().getResources().getColor(R.color.color_FF000000);
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(titleColor, 142));
                    //Default
                } else {
                    bookingTitleView.setText(t().getResources().getString(R.string.multiui_recent_order));
                    titleColor = t().getResources().getColor(R.color.color_FF000000);
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(titleColor, 221));
                }
            }

            //bg
            if (bookingStyle == 1 || bookingStyle == 2) {
                bookingContainer.setBackgroundResource(R.color.color_transparent);
            } else if (bookingStyle == 3) {
                bookingContainer.setBackgroundResource(R.drawable.background_item_round_shadow);
            }

            //badge
            if (itemCount > 0) {
                // For styles 0..3 with items, the badge replaces the secondary text. Style 0 then
                // hides the badge again just below, so with style 0 neither view is visible.
                if (bookingStyle == 0 || bookingStyle == 1 || bookingStyle == 2 || bookingStyle == 3) {
                    // conflictCount 0 gets no badge text color here, so the badge keeps its
                    // current color.
                    if (AppConfig.conflictCount == 0 || AppConfig.conflictCount == 1 || AppConfig.conflictCount == 2 || AppConfig.conflictCount == 3) {
                        badgeView.setVisibility(View.VISIBLE);
                        bookingSecondaryTextView.setVisibility(View.INVISIBLE);
                    }
                    if (AppConfig.conflictCount == 1) {
                        badgeView.setTextColor(Color.parseColor(AppConfig.secondaryColor));
                    } else if (AppConfig.conflictCount == 2) {
                        badgeView.setTextColor(Color.parseColor(AppConfig.primaryColor));
                    } else if (AppConfig.conflictCount == 3) {
                        badgeView.setTextColor(Color.parseColor(AppConfig.accentColor));
                    }
                }
                if (bookingStyle == 0) {
                    badgeView.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no items, only style 1 shows the secondary text. Any style outside 0..3
                // leaves both views as they were.
                if (bookingStyle == 1) {
                    badgeView.setVisibility(View.INVISIBLE);
                    bookingSecondaryTextView.setVisibility(View.VISIBLE);
                    bookingSecondaryTextView.setTextColor(Color.parseColor(AppConfig.secondaryColor));
                } else if (bookingStyle == 0 || bookingStyle == 2 || bookingStyle == 3) {
                    badgeView.setVisibility(View.INVISIBLE);
                    bookingSecondaryTextView.setVisibility(View.INVISIBLE);
                }
            }

            //Theme
            int primaryColor = t().getResources().getColor(R.color.color_layout_background);
            int secondaryColor = t().getResources().getColor(R.color.color_layout_background);
            int strokeColor = t().getResources().getColor(R.color.color_layout_background);
            int shadowColor = t().getResources().getColor(R.color.color_layout_background);
            float frameRadius = 0f;   // 圓角
            float marginLeft = 0f;   // 左邊距
            int mode = 0;

            //frameRadius
            if (bookingFrameStyle == 1) {
                frameRadius = 30f;
            } else if (bookingFrameStyle == 2) {
                frameRadius = 70f;
            }

            //marginLeft
            if (bookingCoachStyle == 1) {
                marginLeft = 30f;
            } else if (bookingCoachStyle == 2) {
                marginLeft = 70f;
            } else if (bookingCoachStyle == 3) {
                marginLeft = 200f;
            }
            if (isCustomColorUse) {
                if (bookingStyle == 1) {
                    int colorLess1 = Color.parseColor(AppConfig.secondaryColor);
                    // Alpha 51 is 20% black. A 50/50 blend with the secondary color gives a darker
                    // card fill. Styles 1 to 3 differ only in stroke alpha and shadow color.
                    int colorUp1 = ColorUtils.setAlphaComponent(t().getResources().getColor(R.color.color_FF000000), 51);
                    int blend1 = ColorUtils.blendARGB(colorLess1, colorUp1, 0.5f);
                    primaryColor = blend1;
                    secondaryColor = primaryColor;
                    strokeColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 127);
                    shadowColor = t().getResources().getColor(R.color.color_FF000000);
                    mode = 8;
                } else if (bookingStyle == 2) {
                    int colorLess1 = Color.parseColor(AppConfig.secondaryColor);
                    int colorUp1 = ColorUtils.setAlphaComponent(t().getResources().getColor(R.color.color_FF000000), 51);
                    int blend1 = ColorUtils.blendARGB(colorLess1, colorUp1, 0.5f);
                    primaryColor = blend1;
                    secondaryColor = primaryColor;
                    strokeColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 102);
                    shadowColor = t().getResources().getColor(R.color.color_FFFFFFFF);
                    mode = 8;
                    //Style 3
                } else if (bookingStyle == 3) {
                    int colorLess1 = Color.parseColor(AppConfig.secondaryColor);
                    int colorUp1 = ColorUtils.setAlphaComponent(t().getResources().getColor(R.color.color_FF000000), 51);
                    int blend1 = ColorUtils.blendARGB(colorLess1, colorUp1, 0.5f);
                    primaryColor = blend1;
                    secondaryColor = primaryColor;
                    strokeColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 102);
                    shadowColor = t().getResources().getColor(R.color.color_FF000000);
                    mode = 8;
                }
            } else {
                primaryColor = t().getResources().getColor(R.color.color_layout_background);
                secondaryColor = t().getResources().getColor(R.color.color_layout_background);
                // 128 is about 50% opacity for both the stroke and the shadow when custom colors
                // are off.
                strokeColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 128);
                shadowColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.secondaryColor), 128);
                mode = 8;
            }
            listAdapter.configure(bookingStyle, frameRadius, primaryColor, secondaryColor, 0, marginLeft, strokeColor, shadowColor, mode, bookingBoxShadow, isCustomColorUse);
        } else {
            // When there is no theme, a new adapter with an empty list replaces any existing one,
            // so earlier items are dropped.
            listAdapter = new CourseRecentAdapter(new ArrayList<CourseRecentAdapter.CourseRecentItem>()) {
                @Override
                public void onItemClick(CourseRecentAdapter.CourseRecentItem item) {
                    // An item without an order ID opens the MY tab scrolled to index 1 instead of
                    // a booking record. This assumes the host activity is a MainActivity.
                    if (TextUtils.isEmpty(item.getOrderId())) {
                        MainActivity mainActivity = (MainActivity) HomeFragment.this.m();
                        mainActivity.selectTabAndScroll(MainActivity.TabType.MY, 1);
                        return;
                    }
                    ((MainActivity) HomeFragment.this.m()).showBookingRecord(item.getOrderId());
                }
            };
            badgeView.setVisibility(View.INVISIBLE);
            bookingSecondaryTextView.setVisibility(View.INVISIBLE);
        }

        bookingList.setAdapter(listAdapter);
    }

    private void sendUserInfoToFcm(String token, String lTime) {
        String LOG_CAT = "sendTokenToFCM";
        String LOG_LABEL = "FragmentHome";
        // Drops the first character of the token and keeps the rest. An empty token throws here,
        // because substring(1, 0) has its end before its start.
        String token1 = token.substring(1, token.length());
        String userId = accountId;

        // This reads from the stored context field, while the photo below uses t(). Both must be
        // non-null when this method runs.
        String phoneNumber = PrefsUtils.getValue(context, "member_account", "string");
        String userName = PrefsUtils.getValue(context, "member_name", "string");
        String memberAccount = "";

        // With no stored number, memberAccount stays empty. The account name then becomes just the
        // user name, with a leading space.
        if (TextUtils.isEmpty(phoneNumber)) {
            memberAccount = "";
        } else {
            // Takes the nine characters after the first one of the stored number and puts "+886"
            // in front. For "0912345678" that gives "+886912345678". A stored value shorter than
            // ten characters throws StringIndexOutOfBoundsException here.
            String full = "+886" + phoneNumber.substring(1, 10);
            memberAccount = full;
        }

        String accountName = memberAccount;
        if (!TextUtils.isEmpty(userName)) {
            accountName = memberAccount + " " + userName;
        }

        String photoUrl = PrefsUtils.getValue(t(), "userinfo_photo", "string");
        LogHelper.logInfo(LOG_LABEL, "    [FCM] sendTime : " + lTime);
        FcmClient.initRetrofit();

        API_command service = FcmClient.retrofit.create(API_command.class);
        FcmClient.setLogInfo(LOG_LABEL, LOG_CAT);

        // The user's ID, account name, photo and lTime are sent as both send and receive time,
        // along with the stripped token.
        service.sendTokenToFCM(new FcmTokenBody(token1, new UserInfoRequest(userId, "", "app_userinfo", "查  詢", accountName, lTime, lTime, photoUrl))).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                String jsonString = "";
                if (response.isSuccessful()) {
                    // Unlike the gift call, there is no early return here. A successful response
                    // with an error body is sent to LogHelper and still reaches the shared
                    // logEvent call below.
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LogHelper.logInfo(LOG_LABEL, jsonString);
                    } else if (response.body() != null) {
                        try {
                            jsonString = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // This check can never be true, because this branch runs only when
                    // isSuccessful() was false.
                    if (response.isSuccessful())
                        return;
                    if (response.errorBody() != null) {
                        try {
                            jsonString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FcmClient.logEvent(LOG_LABEL, "Response", LOG_CAT, response.raw().request().url().toString(), String.valueOf(response.code()), jsonString);

            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                FcmClient.logEvent(LOG_LABEL, "Response", LOG_CAT, "", "", t.getMessage());
                LogHelper.logInfo(LOG_LABEL, "onFailure " + t.getMessage());
            }
        });
    }
}
