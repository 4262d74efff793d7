/*
 * Shows one store's details under a collapsing app bar: photo, name, social and web links, phone,
 * address, today's status, weekly opening hours and an HTML memo. onAttach reads the store ID from
 * the arguments. onCreateView finds the views, wires the collapse effect and the shared click
 * listener, then calls refreshStoreInfo, which fetches the store list through Retrofit. The
 * response callback passes the list to bindStoreInfo, which fills the views from the first store
 * and writes the phone number, store IDs and flags into AppConfig and preferences. While resumed,
 * the fragment listens on the singleton DataNotifier and fetches again when it is notified with
 * value 500.
 */
package fragment.storeinfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.adapter.ExternalLinkAdapter;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.config.CourseAccess;
import app.config.IntHolder;
import app.model.StoreInfo;
import network.ApiClient;
import observer.DataNotifier;
import observer.DataObserver;
import phone.PhoneCallHelper;
import com.facebook.drawee.drawable.ScalingUtils;
import app.util.DateHelper;
import app.util.DialogHelper;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

public class AboutStoreInfoFragment extends HideKeyboardFragment {

    private AppBarLayout appBarLayout;
    private ImageView cancelIcon;
    private TextView titleText;
    private SimpleDraweeView detailsImage;
    private Toolbar toolbar;
    private ConstraintLayout bodyLayout;
    private TextView nameText;
    /**
     * Created with an empty list in onCreateView; bindStoreInfo replaces its items after each
     * response that is bound.
     */
    private ExternalLinkAdapter externalLinkAdapter;
    private ImageView phoneIcon;
    private TextView phoneText;
    private ImageView addressIcon;
    private TextView addressText;
    private ImageView clockIcon;
    private TextView clockText;
    /**
     * Arrow that rotates by 180 degrees on each toggle of the opening-hours list; it also acts as
     * one of that list's three toggle triggers.
     */
    private ImageView clockExpandIcon;
    /**
     * Container for the weekday rows; the clock animation fades it and then sets it visible or
     * gone.
     */
    private LinearLayout clockLayout;


    /**
     * One row per weekday, each filled by bindStoreInfo from the weekly entry whose day name
     * matches.
     */
    private TextView mondayView;
    private TextView tuesdayView;
    private TextView wednesdayView;
    private TextView thursdayView;
    private TextView fridayView;
    private TextView saturdayView;
    private TextView sundayView;
    private View clockLine;

    private TextView memoView;

    /**
     * Store ID from the STORE_ID argument, or empty when there are no arguments; it can be null if
     * the bundle lacks that key. It is sent with AppConfig.brandId on every request.
     */
    private String storeId;
    /**
     * Set by refreshStoreInfo to whether storeId is non-empty, and read by bindStoreInfo to decide
     * whether to write the course access preference.
     */
    private boolean hasStoreId;

    /**
     * Runs whenever DataNotifier notifies while this fragment is resumed. The payload is cast to
     * IntHolder, so any other payload type throws ClassCastException here.
     */
    private DataObserver storeObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object obj) {
            super.update(o, obj);
            IntHolder mData = (IntHolder) obj;
            Log.i("FragmentAboutStoreInfo", "mData---->>" + mData.getValue());
            // a notification with value 500 asks for the store info to be reloaded
            if (mData.getValue() == 500) {
                refreshStoreInfo();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Removes the observer added in onResume. The two must stay paired, or the singleton notifier
        // keeps a reference to this fragment and calls refresh on it.
        DataNotifier.getInstance().deleteObserver(storeObserver);
    }

    /**
     * Subscribes only while resumed, so a 500 notification sent while the fragment is paused
     * triggers no fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        DataNotifier.getInstance().addObserver(storeObserver);
    }

    /**
     * Reads the store ID before any view exists, so it is set by the time onCreateView starts the
     * first request. When the host is MainActivity, it also points that activity's no-network
     * cancel button at a retry. Otherwise it only logs a warning.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        // Defaults to empty so that, without arguments, refreshStoreInfo sees no store ID and
        // requests with an empty one.
        storeId = "";
        if (bundle != null)
            storeId = bundle.getString("STORE_ID");

        String exceptionMsg;
        if (context != null) {
            if (context instanceof MainActivity) {
                final MainActivity activity = (MainActivity) context;
                // Replaces any listener on the host's no-network button. A click calls
                // reloadOnNetworkRetry, and any exception from it is printed rather than thrown.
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
                // Returning here skips the warning below, which is logged only for a null context
                // or a host that is not MainActivity.
                return;
            } else {
                exceptionMsg = "context not MainActivity";
            }
        } else {
            exceptionMsg = "context null";
        }
        LogHelper.logWarning("FragmentAboutStoreInfo", exceptionMsg);

    }

    /**
     * Inflates the layout, finds and tints the views, sends every tappable view to clickListener,
     * and starts the first fetch. Views are found before refreshStoreInfo runs, and the request is
     * asynchronous, so bindStoreInfo always finds them assigned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_about_store_info, container, false);

        cancelIcon = view.findViewById(R.id.img_cancel);
        cancelIcon.setOnClickListener(clickListener);

        titleText = view.findViewById(R.id.textView_fragment_store_info_title);

        appBarLayout = view.findViewById(R.id.bar_layout);

        // The accent color's channels are read once, as the effectively final locals the offset
        // listener needs. Color.parseColor throws IllegalArgumentException if
        // AppConfig.accentColor is not a valid color string.
        int red = Color.red(Color.parseColor(AppConfig.accentColor));
        int green = Color.green(Color.parseColor(AppConfig.accentColor));
        int blue = Color.blue(Color.parseColor(AppConfig.accentColor));

        // while collapsing: tint the cancel icon towards the accent color, fade in the toolbar and title, fade out the name
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset runs from 0 when fully expanded down to minus the total scroll range
                // when fully collapsed, so percent runs from 0 to 1. For example, a range of 400
                // and an offset of -200 give 0.5.
                float percent = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                // Each channel moves linearly from white (255) to the accent channel. For an
                // accent red of 0 at percent 0.5, (int) 127.5 is 127, so newR is 128; at percent 1
                // it reaches 0.
                int newR = 255 - (int) ((255 - red) * percent);
                int newG = 255 - (int) ((255 - green) * percent);
                int newB = 255 - (int) ((255 - blue) * percent);
                ViewTints.setImageColorFilter(cancelIcon, Color.argb(255, newR, newG, newB));

                // Toolbar background alpha follows the collapse. Math.round(0.5 * 255) is 128, so
                // the toolbar is about half opaque at the midpoint and fully opaque when
                // collapsed.
                ViewTints.setViewBackgroundTint(toolbar, ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_toolbar_background), Math.round(percent * 255)));

                titleText.setAlpha(percent);

                nameText.setAlpha(1 - percent);
                // Moves the body up by at most 90% of the name's height as the name fades. With a
                // 100 px name at percent 0.5, the shift is -45 px.
                bodyLayout.setTranslationY(-(nameText.getHeight() * percent * 0.9f));
            }
        });

        detailsImage = view.findViewById(R.id.about_store_details_img);
        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar exists only when AppConfig.isMultiStore is set. The offset listener
        // still tints it either way.
        toolbar.setVisibility(AppConfig.isMultiStore ? View.VISIBLE : View.GONE);
        bodyLayout = view.findViewById(R.id.body_layout);
        nameText = view.findViewById(R.id.textView_fragment_store_info_name);

        // The adapter receives the child fragment manager; setPrograms later supplies its link
        // list.
        externalLinkAdapter = new ExternalLinkAdapter(getChildFragmentManager(), new ArrayList<>());

        RecyclerView externalProgramRecycler = view.findViewById(R.id.recycler_external_program);
        externalProgramRecycler.setAdapter(externalLinkAdapter);

        phoneIcon = (ImageView) view.findViewById(R.id.img_phone_icon);
        phoneIcon.setOnClickListener(clickListener);
        // Phone, address and clock icons are all tinted with the same accent color as the
        // collapsing effect.
        ViewTints.setImageTint(phoneIcon, Color.parseColor(AppConfig.accentColor));
        phoneText = (TextView) view.findViewById(R.id.txt_phone);
        phoneText.setOnClickListener(clickListener);

        addressIcon = (ImageView) view.findViewById(R.id.img_address_icon);
        addressIcon.setOnClickListener(clickListener);
        ViewTints.setImageTint(addressIcon, Color.parseColor(AppConfig.accentColor));
        addressText = (TextView) view.findViewById(R.id.txt_address);
        addressText.setOnClickListener(clickListener);

        clockLayout = view.findViewById(R.id.layout_clocks);
        clockIcon = (ImageView) view.findViewById(R.id.img_clock_icon);
        clockIcon.setOnClickListener(clickListener);
        ViewTints.setImageTint(clockIcon, Color.parseColor(AppConfig.accentColor));
        clockExpandIcon = (ImageView) view.findViewById(R.id.img_clock_expand);
        clockExpandIcon.setOnClickListener(clickListener);
        clockText = (TextView) view.findViewById(R.id.txt_clock);
        clockText.setOnClickListener(clickListener);

        mondayView = (TextView) view.findViewById(R.id.txt_monday);
        tuesdayView = (TextView) view.findViewById(R.id.txt_tuesday);
        wednesdayView = (TextView) view.findViewById(R.id.txt_wednesday);
        thursdayView = (TextView) view.findViewById(R.id.txt_thursday);
        fridayView = (TextView) view.findViewById(R.id.txt_friday);
        saturdayView = (TextView) view.findViewById(R.id.txt_staturday);
        sundayView = (TextView) view.findViewById(R.id.txt_sunday);
        clockLine = view.findViewById(R.id.view_clock_line);

        memoView = (TextView) view.findViewById(R.id.txt_store_info_memo);


        // First fetch for this view. Later fetches come only from the observer's 500
        // notifications.
        refreshStoreInfo();
        return view;
    }

    /**
     * Builds the service from ApiClient.retrofit after initialising it, then enqueues an
     * asynchronous request for the brand and store. Every outcome is logged through
     * ApiClient.logEvent. The views change only for a successful response without an error body,
     * while the fragment still has a context.
     */
    private void requestStoreInfo() {
        ApiClient.initRetrofit();

        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        String url = "getStoreInfoAPI";

        ApiClient.setLogInfo("FragmentAboutStoreInfo", url);
        // Retrofit runs the call in the background and delivers onResponse or onFailure on the
        // Android main thread, which is why the callback may touch views directly.
        apiCommand.getStoreInfo(AppConfig.brandId, storeId).
                enqueue(new Callback<ArrayList<StoreInfo>>() {
                    @Override
                    public void onResponse(Call<ArrayList<StoreInfo>> call, Response<ArrayList<StoreInfo>> response) {
                        String responseBody = "";
                        // A 2xx status code.
                        if (response.isSuccessful()) {
                            // In this branch, an error body is read as text and logged twice, and
                            // nothing is bound.
                            if (response.errorBody() != null) {
                                try {
                                    responseBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ApiClient.logEvent("FragmentAboutStoreInfo",
                                        "Response",
                                        url,
                                        response.raw().request().url().toString(),
                                        String.valueOf(response.code()),
                                        responseBody);
                                LogHelper.logInfo("FragmentAboutStoreInfo", responseBody);
                            } else {
                                // The parsed body is turned back into JSON only for the log. If
                                // Gson fails, the log entry gets an empty body.
                                if (response.body() != null)
                                    try {
                                        responseBody = new Gson().toJson(response.body());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                ApiClient.logEvent("FragmentAboutStoreInfo",
                                        "Response",
                                        url,
                                        response.raw().request().url().toString(),
                                        String.valueOf(response.code()),
                                        responseBody);

                                // Binding is skipped once the fragment is detached, because
                                // bindStoreInfo needs a context for strings, colors and
                                // preferences. A null body is passed on and ignored there.
                                if (getContext() != null)
                                    bindStoreInfo(response.body());
                            }
                        } else {
                            // A non-2xx status: the error body text, if present, is logged and the
                            // views keep their current contents.
                            if (!response.isSuccessful()) {
                                if (response.errorBody() != null) {
                                    try {
                                        responseBody = response.errorBody().string();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                ApiClient.logEvent("FragmentAboutStoreInfo",
                                        "Response",
                                        url,
                                        response.raw().request().url().toString(),
                                        String.valueOf(response.code()),
                                        responseBody);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<StoreInfo>> call, Throwable t) {
                        // A network or conversion failure has no URL or status code, so both are
                        // logged as empty strings.
                        ApiClient.logEvent("FragmentAboutStoreInfo",
                                "Response",
                                "getStoreInfoAPI",
                                "",
                                "",
                                t.getMessage());
                        LogHelper.logInfo("FragmentAboutStoreInfo", "onFailure " + t.getMessage());
                    }
                });
    }

    /**
     * Recomputes hasStoreId from the current storeId before each request, so bindStoreInfo sees
     * the value for the request that produced its data.
     */
    private void refreshStoreInfo() {
        hasStoreId = false;
        if (!TextUtils.isEmpty(storeId))
            hasStoreId = true;

        requestStoreInfo();
    }

    /**
     * Fills the screen from the first store in the list and stores that store's phone and ID in
     * AppConfig and preferences. Only the booking sign-in scan reads every store. A null or empty
     * list changes nothing and writes no preferences.
     */
    private void bindStoreInfo(ArrayList<StoreInfo> storeInfos) {
        ArrayList<StoreInfo.BusinessHours.DayHours> openTimes = new ArrayList<>();
        if (storeInfos != null && !storeInfos.isEmpty()) {
            detailsImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            detailsImage.setImageURI(storeInfos.get(0).getPhotoInfo().getUrl());
            titleText.setText(storeInfos.get(0).getName());
            nameText.setText(storeInfos.get(0).getName());


            // Links are added in a fixed order (Facebook, YouTube, Instagram, LINE, web), and a
            // link appears only when its URL is non-empty.
            List<ExternalLinkAdapter.ExternalLink> externalProgramItems = new ArrayList<>();
            if (!TextUtils.isEmpty(storeInfos.get(0).getFbUrl()))
                externalProgramItems.add(new ExternalLinkAdapter.ExternalLink(ExternalLinkAdapter.ExternalLink.LinkType.FACEBOOK, storeInfos.get(0).getFbUrl()));

            if (!TextUtils.isEmpty(storeInfos.get(0).getYoutuberUrl()))
                externalProgramItems.add(new ExternalLinkAdapter.ExternalLink(ExternalLinkAdapter.ExternalLink.LinkType.YOUTUBE, storeInfos.get(0).getYoutuberUrl()));

            if (!TextUtils.isEmpty(storeInfos.get(0).getIgUrl()))
                externalProgramItems.add(new ExternalLinkAdapter.ExternalLink(ExternalLinkAdapter.ExternalLink.LinkType.IG, storeInfos.get(0).getIgUrl()));

            if (!TextUtils.isEmpty(storeInfos.get(0).getLineUrl()))
                externalProgramItems.add(new ExternalLinkAdapter.ExternalLink(ExternalLinkAdapter.ExternalLink.LinkType.LINE, storeInfos.get(0).getLineUrl()));

            if (!TextUtils.isEmpty(storeInfos.get(0).getWebUrl()))
                externalProgramItems.add(new ExternalLinkAdapter.ExternalLink(ExternalLinkAdapter.ExternalLink.LinkType.BROWSER, storeInfos.get(0).getName(), storeInfos.get(0).getWebUrl()));

            externalLinkAdapter.setPrograms(externalProgramItems);

            phoneText.setText(storeInfos.get(0).getPhone());
            // The phone number is also written to AppConfig.storePhone and, together with the store
            // ID, to preferences. It is overwritten on every successful bind.
            AppConfig.storePhone = storeInfos.get(0).getPhone();
            String pStoreID = storeInfos.get(0).getStoreId();
            String pStorePhone = storeInfos.get(0).getPhone();
            // Both values come from the first store. getContext() is non-null here because the
            // response callback binds only when a context exists.
            PrefsUtils.putValue(getContext(), "pStoreID", pStoreID, "string");
            PrefsUtils.putValue(getContext(), "pStorePhone", pStorePhone, "string");
            addressText.setText(storeInfos.get(0).getAddress());

            storeInfos.get(0).getCurrentOpenTime().getDayOfWeek();
            // The open and close times of the current day's entry are each built as hour and
            // minute passed through DateHelper.twoDigits and joined by a colon. The same two
            // strings feed the range check and the status text.
            String nowOpenTime = DateHelper.twoDigits(storeInfos.get(0).getCurrentOpenTime().getOpenTime().getHour()) + ":" + DateHelper.twoDigits(storeInfos.get(0).getCurrentOpenTime().getOpenTime().getMinute());
            String nowCloseTime = DateHelper.twoDigits(storeInfos.get(0).getCurrentOpenTime().getCloseTime().getHour()) + ":" + DateHelper.twoDigits(storeInfos.get(0).getCurrentOpenTime().getCloseTime().getMinute());

            String todayStoreStatus = "";
            // Three outcomes: marked open and now within the range gives the open label with the
            // range; marked open but now outside it gives the close label with the same range; not
            // marked open gives the long closed text.
            if (storeInfos.get(0).getCurrentOpenTime().isOpen()) {
                if (DateHelper.isNowInTimeRange(getContext(), nowOpenTime, nowCloseTime))
                    todayStoreStatus = String.format(getContext().getString(R.string.store_status), getContext().getString(R.string.store_open), nowOpenTime + " - " + nowCloseTime);
                else
                    todayStoreStatus = String.format(getContext().getString(R.string.store_status), getContext().getString(R.string.store_close), nowOpenTime + " - " + nowCloseTime);
            } else {
                todayStoreStatus = getContext().getString(R.string.store_noopen_long);
            }

            clockText.setText(todayStoreStatus);

            // Reused on each iteration of the loop below, which overwrites them for every day
            // entry.
            String week = "";
            String openAt = "";
            String closeAt = "";
            String weekName = "";

            // fill each weekday row; today's row is highlighted in the accent color and bold
            for (int i = 0; i < storeInfos.get(0).getOpenTime().getDays().size(); i++) {
                // Each day's hours and minutes are formatted like today's range above, and
                // DateHelper.getWeekdayName supplies the row label.
                int openHour = storeInfos.get(0).getOpenTime().getDays().get(i).getOpenAt().getHour();
                int openMin = storeInfos.get(0).getOpenTime().getDays().get(i).getOpenAt().getMinute();
                int closeHour = storeInfos.get(0).getOpenTime().getDays().get(i).getCloseAt().getHour();
                int closeMin = storeInfos.get(0).getOpenTime().getDays().get(i).getCloseAt().getMinute();
                week = storeInfos.get(0).getOpenTime().getDays().get(i).getDayOfWeek();
                openAt = DateHelper.twoDigits(openHour) + ":" + DateHelper.twoDigits(openMin);
                closeAt = DateHelper.twoDigits(closeHour) + ":" + DateHelper.twoDigits(closeMin);
                weekName = DateHelper.getWeekdayName(week);
                // Day names are matched against exact uppercase English names. An entry matching
                // none is ignored, a repeated day overwrites the earlier row, and a day missing
                // from the list keeps its previous text.
                if (week.equals("MONDAY")) {
                    mondayView.setText(weekName + "\t " + openAt + " - " + closeAt);
                    if (DateHelper.isToday(week)) {
                        mondayView.setTextColor(Color.parseColor(AppConfig.accentColor));
                        mondayView.setTypeface(null, Typeface.BOLD);
                    } else {
                        // Non-today rows are reset explicitly, because a later bind can run after
                        // the day has changed and must clear the previous highlight.
                        mondayView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                        mondayView.setTypeface(null, Typeface.NORMAL);
                    }

                } else if (week.equals("TUESDAY")) {
                    tuesdayView.setText(weekName + "\t " + openAt + " - " + closeAt);
                    if (DateHelper.isToday(week)) {
                        tuesdayView.setTextColor(Color.parseColor(AppConfig.accentColor));
                        tuesdayView.setTypeface(null, Typeface.BOLD);
                    } else {
                        tuesdayView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                        tuesdayView.setTypeface(null, Typeface.NORMAL);
                    }
                } else if (week.equals("WEDNESDAY")) {
                    wednesdayView.setText(weekName + "\t " + openAt + " - " + closeAt);
                    if (DateHelper.isToday(week)) {
                        wednesdayView.setTextColor(Color.parseColor(AppConfig.accentColor));
                        wednesdayView.setTypeface(null, Typeface.BOLD);
                    } else {
                        wednesdayView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                        wednesdayView.setTypeface(null, Typeface.NORMAL);
                    }
                } else if (week.equals("THURSDAY")) {
                    thursdayView.setText(weekName + "\t " + openAt + " - " + closeAt);
                    if (DateHelper.isToday(week)) {
                        thursdayView.setTextColor(Color.parseColor(AppConfig.accentColor));
                        thursdayView.setTypeface(null, Typeface.BOLD);
                    } else {
                        thursdayView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                        thursdayView.setTypeface(null, Typeface.NORMAL);
                    }
                } else if (week.equals("FRIDAY")) {
                    fridayView.setText(weekName + "\t " + openAt + " - " + closeAt);
                    if (DateHelper.isToday(week)) {
                        fridayView.setTextColor(Color.parseColor(AppConfig.accentColor));
                        fridayView.setTypeface(null, Typeface.BOLD);
                    } else {
                        fridayView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                        fridayView.setTypeface(null, Typeface.NORMAL);
                    }
                } else if (week.equals("SATURDAY")) {
                    saturdayView.setText(weekName + "\t " + openAt + " - " + closeAt);
                    if (DateHelper.isToday(week)) {
                        saturdayView.setTextColor(Color.parseColor(AppConfig.accentColor));
                        saturdayView.setTypeface(null, Typeface.BOLD);
                    } else {
                        saturdayView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                        saturdayView.setTypeface(null, Typeface.NORMAL);
                    }
                } else if (week.equals("SUNDAY")) {
                    sundayView.setText(weekName + "\t " + openAt + " - " + closeAt);
                    if (DateHelper.isToday(week)) {
                        sundayView.setTextColor(Color.parseColor(AppConfig.accentColor));
                        sundayView.setTypeface(null, Typeface.BOLD);
                    } else {
                        sundayView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
                        sundayView.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }

            memoView.setLinkTextColor(Color.BLUE);
            // The description is parsed as HTML in compact mode. LinkMovementMethod on the next
            // line makes its links tappable, and the color set above gives them a blue color.
            memoView.setText(Html.fromHtml(storeInfos.get(0).getDescription(), Html.FROM_HTML_MODE_COMPACT));
            memoView.setMovementMethod(LinkMovementMethod.getInstance());

            // Runs only when the fragment was opened without a store ID.
            if (!hasStoreId) {
                hasStoreId = false;
                String pEnableCourseAccessStoreIDs = "";
                // Without full course access the empty string is written, which replaces any store
                // ID saved by an earlier bind.
                if (CourseAccess.hasFullCourseAccess())
                    pEnableCourseAccessStoreIDs = storeInfos.get(0).getStoreId();

                PrefsUtils.putValue(getContext(), "pEnableCourseAccessStoreIDs", pEnableCourseAccessStoreIDs, "string");
            }

            // Joins the IDs of every store with booking sign-in enabled, comma-separated. For
            // stores A (enabled), B (not) and C (enabled) the result is "A,C". If none are
            // enabled, an empty string is written.
            String pEnableBookingSignInIDs = "";
            for (int i = 0; i < storeInfos.size(); i++) {
                if (storeInfos.get(i).isEnableBookingSignIn()) {
                    if (!TextUtils.isEmpty(pEnableBookingSignInIDs))
                        pEnableBookingSignInIDs += ",";
                    pEnableBookingSignInIDs += storeInfos.get(i).getStoreId();
                }
            }
            PrefsUtils.putValue(getContext(), "pEnableBookingSignInIDs", pEnableBookingSignInIDs, "string");


        }


    }

    /**
     * One instance serves every tappable view, routed by view ID. The cancel icon records an
     * analytics event and goes back; the three clock views toggle the hours list; the address
     * views open a map; the phone views start a call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Expansion state of the hours list, shared by the three clock triggers because they use
        // this same listener instance. It is updated only when a rotation ends.
        boolean clockExpanded = false;

        @Override
        public void onClick(final View v) {

            switch (v.getId()) {
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleStoreInfo_Close);
                    // Records the close event before going back, using the host activity's back
                    // handling.
                    getActivity().onBackPressed();
                    break;
                case R.id.img_clock_expand:
                case R.id.img_clock_icon:
                case R.id.txt_clock:
                    // rotate the arrow and fade the opening-hours list in or out together
                    final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(clockExpandIcon, ImageView.ROTATION, clockExpanded ? 180 : 0, clockExpanded ? 360 : 180);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(clockLayout, LinearLayout.ALPHA, clockExpanded ? 0 : 1);

                    rotateAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The tapped view is disabled for the length of the animation, so it
                            // cannot start a second toggle before the state is updated.
                            v.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            v.setEnabled(true);
                            // The final rotation value gives the new state: 180 means expanded and
                            // 360 means collapsed. Visibility is set to match, so a collapsed list
                            // also stops taking layout space.
                            float value = (float) rotateAnimator.getAnimatedValue();
                            clockExpanded = value == 180;
                            clockLayout.setVisibility(clockExpanded ? View.VISIBLE : View.GONE);
                            // A new animator is built on every click, so the listener detaches
                            // itself after its single run.
                            rotateAnimator.removeListener(this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    AnimatorSet animatorSet = new AnimatorSet();
                    // The rotation and the fade run together over the same 500 ms.
                    animatorSet.setDuration(500);
                    animatorSet.playTogether(rotateAnimator, alphaAnimator);
                    animatorSet.start();
                    break;
                case R.id.img_address_icon:
                case R.id.txt_address:
                    // Opens a map for the address text shown on screen, which comes from the last
                    // bind or from the layout before any bind.
                    new DialogHelper(getContext()).openMap(addressText.getText().toString());
                    break;
                case R.id.img_phone_icon:
                case R.id.txt_phone:
                    // Calls the number shown on screen, using the child fragment manager for
                    // whatever the helper displays.
                    PhoneCallHelper.getInstance().callPhone(getChildFragmentManager(), phoneText.getText().toString());
                    break;
            }
        }
    };
}
