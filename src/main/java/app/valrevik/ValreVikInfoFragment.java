/*
 * Shows the details of one course: a photo, its name, store and course-type tags, and an HTML
 * description. onAttach reads the course id from the arguments, then onCreateView binds the views
 * and calls loadCourseDetails. That method sends a Retrofit request, and on success it caches the
 * JSON and passes the body to showCourseDetails. A DataNotifier observer is registered only
 * between onResume and onPause, and a notification with value 500 reloads the details. The button
 * under the details opens the host's date-time picker for this course. The picked section either
 * opens a booking web page or asks the host to reserve its schedule.
 */
package app.valrevik;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.config.IntHolder;
import app.filter.SearchFilter;
import app.filter.ValueCallback2;
import com.facebook.drawee.drawable.ScalingUtils;
import app.layout.LayoutType;
import app.model.CourseInfo;
import observer.DataNotifier;
import observer.DataObserver;
import app.shortcut.StringListAdapter;
import app.ui.WebDialogFragment2;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DrawableFactory;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.PrefsUtils;
import app.util.VersionChecker;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import network.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.MessageDialog;
import ui.adapter.CourseListAdapter;

public class ValreVikInfoFragment extends HideKeyboardFragment {
    private static final String TAG = "FragmentValreVikInfo";
    /**
     * Filled from preferences only when a picked section has a visible badge, and then split on
     * underscores into the two arrays below.
     */
    String storeId = "";
    String storePhone = "";
    String[] storeIds = null;
    String[] storePhones = null;
    /**
     * Read from the "COURSE_ID" argument in onAttach. It is used both in the details request and
     * when opening the picker.
     */
    private String courseId;
    private ImageView courseIcon;
    private StringListAdapter courseTagAdapter;
    private TextView titleView;
    private TextView nameView;
    private TextView memoView;
    private ImageView storeIcon;
    private StringListAdapter storeTagAdapter;
    private ImageView cancelImage;
    private AppBarLayout appBarLayout;
    private ConstraintLayout bodyLayout;
    private Toolbar toolbar;
    private SimpleDraweeView courseImage;
    private Button allTeachersButton;

    /**
     * Without a network this returns before the loading indicator is shown, so nothing needs
     * hiding. Otherwise the indicator stays up until one of the callbacks below hides it.
     */
    private void loadCourseDetails() {
        if (!VersionChecker.checkNetwork(MainActivity.appContext, 1))
            return;
        if ((MainActivity) getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.initRetrofit();
        API_command API_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(TAG, "InfoCourseDetailsAPI");
        // Retrofit on Android runs these callbacks on the main thread, so they can update the
        // views directly.
        API_command.CourseDetails(AppConfig.brandId, courseId).enqueue(new Callback<CourseInfo>() {
            @Override
            public void onResponse(Call<CourseInfo> call, Response<CourseInfo> response) {
                if (response.isSuccessful()) {
                    // A successful response normally has no error body. When it does have one, it
                    // is only logged and the views are left unchanged.
                    if (response.errorBody() != null) {
                        String bodyString = "";
                        try {
                            bodyString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(TAG, "Response", "InfoCourseDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), bodyString);
                        LogHelper.logInfo(TAG, bodyString);
                    } else if (response.errorBody() == null) {
                        String data = "";
                        if (response.body() != null) {
                            try {
                                data = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent(TAG, "Response", "InfoCourseDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), data);
                        // Stores the body as JSON under "infoCourseDetails" before it is shown. A
                        // null body is still written, and showCourseDetails ignores it.
                        PrefsUtil.writeFile(MainActivity.appContext, "infoCourseDetails", new Gson().toJson(response.body()));
                        showCourseDetails(response.body());
                    }
                } else {
                    String bodyString = "";
                    if (response.errorBody() != null) {
                        try {
                            bodyString = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(TAG, "Response", "InfoCourseDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), bodyString);
                }
                // The indicator is hidden for both successful and failed HTTP responses, but only
                // while the fragment is still attached.
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<CourseInfo> call, Throwable t) {
                // A transport or parsing failure has no response, so the URL and status code are
                // logged as empty strings.
                ApiClient.logEvent(TAG, "Response", "InfoCourseDetailsAPI", "", "", t.getMessage());
                LogHelper.logInfo(TAG, "onFailure " + t.getMessage());
                ErrorDialog errorDialog = new ErrorDialog(
                        MainActivity.appContext,
                        errorCallback,
                        false,
                        false,
                        null, 0);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            // Casts the result to MessageDialog and the source to TextView, then passes the view's
            // two tags to ActionDispatcher.
            private Callback2 errorCallback = new Callback2() {
                @Override
                public void onDone() {
                }

                @Override
                public void onResult(Object result, Object source) {
                    MessageDialog dialog = (MessageDialog) result;
                    TextView view = (TextView) source;
                    ActionDispatcher dispatcher = new ActionDispatcher(MainActivity.appContext, dialog, view.getTag(R.id.tag_first), view.getTag(R.id.tag_second));
                }
            };
        });
    }

    /**
     * A null body leaves the views unchanged. Otherwise every field is filled from this response.
     */
    private void showCourseDetails(final CourseInfo data) {
        if (data != null) {
            courseImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            courseImage.setImageURI(data.getPhoto().getUrl());
            titleView.setText(data.getName());
            nameView.setText(data.getName());
            // The store icon is hidden when the course lists no stores, so that an empty tag row
            // shows no label.
            storeIcon.setVisibility(data.getStoreList().isEmpty() ? View.GONE : View.VISIBLE);
            storeTagAdapter.setItems(data.getStoreList());
            List<String> strings = new ArrayList<>();
            // Maps each course type to a label in the filter array, so the array must have at
            // least four entries. "TermCourse" maps to index 3, "GroupCourse" to index 2, and any
            // other type to index 1. For example, ["GroupCourse", "Private"] gives the labels at
            // indexes 2 and 1.
            String[] courseType = MainActivity.appContext.getResources().getStringArray(R.array.fragment_about_course_filter);
            for (String type : data.getCourseTypeList()) {
                if ("TermCourse".equals(type)) {
                    strings.add(courseType[3]);
                } else if ("GroupCourse".equals(type)) {
                    strings.add(courseType[2]);
                } else {
                    strings.add(courseType[1]);
                }
            }

            courseIcon.setVisibility(strings.isEmpty() ? View.GONE : View.VISIBLE);
            courseTagAdapter.setItems(strings);

            memoView.setLinkTextColor(Color.BLUE);
            String htmlString = data.getDescription();
            // Renders the description as HTML in compact mode, and the movement method makes its
            // links respond to taps.
            memoView.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT));
            memoView.setMovementMethod(LinkMovementMethod.getInstance());
            // The button is hidden only when the private coach module is on and the course has
            // neither a group nor a term label. For example, a course whose only type is "Private"
            // hides the button when the module is on, while any course with "GroupCourse" shows
            // it.
            if (AppConfig.hasPrivateCoachModule && !strings.contains(courseType[2]) && !strings.contains(courseType[3])) {
                allTeachersButton.setVisibility(View.GONE);

            } else {
                allTeachersButton.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Shared by the close image and the all-teachers button, and told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.img_cancel) {
                AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.SingleCourseInfo_Close);

                getActivity().onBackPressed();

            } else if (id == R.id.btn_check_course_all_teachers) {
                AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.SingleCourseInfo_SearchBtn);
                ((MainActivity) getActivity()).showDateTimePicker(SearchFilter.FilterType.COURSE, courseId, nameView.getText().toString(), null, null, null, null, new ValueCallback2<CourseListAdapter.CourseSection>() {
                    @Override
                    public void accept(CourseListAdapter.CourseSection item) {
                        // A visible badge sends the user to the badge's web page. Otherwise the
                        // host reserves the section's schedule directly.
                        if (item.getCourse().getBadge() != null && item.getCourse().getBadge().isVisible()) {
                            storeId = PrefsUtils.getValue(MainActivity.appContext, "pStoreID", "string");
                            storePhone = PrefsUtils.getValue(MainActivity.appContext, "pStorePhone", "string");
                            splitStoreInfo();
                            String link = "";
                            if (AppConfig.isOffline) {
                                // In offline mode the badge URL must contain the marker, because
                                // the part after it is read at index 1 and appended to the
                                // configured server base URL. For example,
                                // ".../reservations.example/book?id=7" becomes serverBaseUrl
                                // followed by "book?id=7".
                                String[] linkArray = item.getCourse().getBadge().getUrl().split("reservations.example/");
                                link = AppConfig.serverBaseUrl + linkArray[1];
                            } else {
                                link = item.getCourse().getBadge().getUrl();
                            }

                            // The parameter is added with "&", so the link is expected to carry a
                            // query string already.
                            String url = link + "&from=app";
                            //show Course link
                            WebDialogFragment2 kidsClassListDialogFragment = new WebDialogFragment2();

                            kidsClassListDialogFragment.setTitle(ValreVikInfoFragment.this.getString(R.string.ec_title));
                            kidsClassListDialogFragment.setUrl(url);
                            kidsClassListDialogFragment.setShowShare(true);
                            // Shown through the child fragment manager, so the dialog belongs to
                            // this fragment.
                            kidsClassListDialogFragment.show(ValreVikInfoFragment.this.getChildFragmentManager(), TAG);

                        } else {
                            if ((MainActivity) ValreVikInfoFragment.this.getActivity() != null) {
                                ((MainActivity) ValreVikInfoFragment.this.getActivity()).showCourseReserve(item.getCourse().getScheduleId());
                            }
                        }
                    }
                });
            }
        }
    };

    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The argument must be an IntHolder. Only the value 500 triggers a reload, and any
            // other value is just logged.
            IntHolder mData = (IntHolder) arg;
            Log.i(TAG, "mData---->>" + mData.getValue());
            final int REFRESH = 500;

            switch (mData.getValue()) {
                case REFRESH:
                    loadCourseDetails();
                    break;
            }
        }
    };

    /**
     * Splits the stored ids and phones on "_", so "12_34" becomes ["12", "34"].
     */
    private void splitStoreInfo() {
        String[] items = new String[0];
        storeIds = items;
        storePhones = items;
        String[] splitId = storeId.split("_");
        storeIds = splitId;
        String[] splitPhone = storePhone.split("_");
        storePhones = splitPhone;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with onResume, this keeps the observer registered only while the fragment is
        // resumed. Refresh notifications sent while it is paused are not received.
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        DataNotifier.getInstance().addObserver(dataObserver);
    }

    /**
     * Reading the course id here makes it available before onCreateView starts the request.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            courseId = args.getString("COURSE_ID");
        }
        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                // Replaces the host's no-network cancel listener so that it asks the host to
                // retry, and any exception that retry throws is only printed.
                mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mainActivity.reloadOnNetworkRetry();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                LogHelper.logWarning(TAG, "context not MainActivity");
            }
        } else {
            LogHelper.logWarning(TAG, "context null");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_course_info, container, false);


        cancelImage = rootView.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(clickListener);
        titleView = rootView.findViewById(R.id.textView_fragment_course_info_title);

        appBarLayout = rootView.findViewById(R.id.bar_layout);
        // The header changes with scrolling: factor is 0 when expanded and 1 when fully collapsed.
        // Each colour channel of the close icon moves from 255 towards the accent channel. For
        // example, with an accent red of 32 and a factor of 0.5, red becomes 255 - (int)(0.5 *
        // 223) = 144. The toolbar's alpha becomes round(255 * factor), the title fades in as the
        // name fades out, and the body moves up by the name's height times the factor.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The accent channels are parsed once, when the listener is created, instead of on
            // every scroll.
            final int red = Color.red(Color.parseColor(AppConfig.accentColor));
            final int green = Color.green(Color.parseColor(AppConfig.accentColor));
            final int blue = Color.blue(Color.parseColor(AppConfig.accentColor));

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The listener uses toolbar, nameView and bodyLayout, which are assigned below, so
                // they must all be set before the first offset callback.
                float factor = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();

                int red = 255 - (int) (factor * (255 - this.red));
                int green = 255 - (int) (factor * (255 - this.green));
                int blue = 255 - (int) (factor * (255 - this.blue));
                ViewTints.setImageColorFilter(cancelImage, Color.argb(255, red, green, blue));
                ViewTints.setViewBackgroundTint(toolbar, ColorUtils.setAlphaComponent(MainActivity.appContext.getResources().getColor(R.color.color_toolbar_background), Math.round(255 * factor)));
                titleView.setAlpha(factor);
                nameView.setAlpha(1 - factor);
                bodyLayout.setTranslationY(-nameView.getHeight() * factor);
            }
        });
        courseImage = rootView.findViewById(R.id.about_course_details_img);
        bodyLayout = rootView.findViewById(R.id.layout_body);
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.textView_fragment_course_info_title);
        nameView = rootView.findViewById(R.id.textView_fragment_course_info_name);
        courseIcon = rootView.findViewById(R.id.img_course_icon);
        RecyclerView courseTagList = rootView.findViewById(R.id.recycler_course_tag_list);
        courseTagAdapter = new StringListAdapter(new ArrayList<>(), LayoutType.HORIZONTAL_LIN_UP);
        courseTagList.setAdapter(courseTagAdapter);
        storeIcon = rootView.findViewById(R.id.img_store_icon);
        RecyclerView storeTagList = rootView.findViewById(R.id.recycler_store_tag_list);
        storeTagAdapter = new StringListAdapter(new ArrayList<>(), LayoutType.HORIZONTAL_LIN_UP);
        storeTagList.setAdapter(storeTagAdapter);
        memoView = rootView.findViewById(R.id.textview_course_info_memo);
        allTeachersButton = rootView.findViewById(R.id.btn_check_course_all_teachers);
        allTeachersButton.setOnClickListener(clickListener);
        // The button's text uses the disabled colour for one state and the content colour for the
        // other four.
        allTeachersButton.setTextColor(DrawableFactory.createRippleTintList(MainActivity.appContext.getResources().getColor(R.color.color_button_disable), MainActivity.appContext.getResources().getColor(R.color.color_button_content),
                MainActivity.appContext.getResources().getColor(R.color.color_button_content),
                MainActivity.appContext.getResources().getColor(R.color.color_button_content),
                MainActivity.appContext.getResources().getColor(R.color.color_button_content)));
        // Square corners (radius 0) with an accent fill, plus the disabled background colour for
        // the disabled state.
        ViewTints.setViewBackground(allTeachersButton, DrawableFactory.createSolidRoundSelector(0, Color.parseColor(AppConfig.accentColor), MainActivity.appContext.getResources().getColor(R.color.color_disable_background)));

        // Runs only after every view is bound, because showCourseDetails writes straight into
        // those views.
        loadCourseDetails();


        return rootView;

    }

}
