/*
 * Shows one teacher's profile screen: onAttach reads the teacher id from the arguments, and
 * onCreateView wires the views and then calls loadTeacherDetails, so the id must be set before the
 * view is built. loadTeacherDetails fetches a TeacherInfo over Retrofit, caches it as JSON in
 * preferences and hands it to bindTeacherDetails, which fills the name, photo, tags and HTML
 * description. While resumed, a shared notifier can trigger the same reload. A collapsing app bar
 * fades between the expanded name and the toolbar title, and one click listener serves both the
 * close icon and the button that searches this teacher's courses.
 */
package velnolin;

import android.content.Context;
import android.content.res.Resources;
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

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.base.HideKeyboardFragment;
import app.filter.SearchFilter;
import app.filter.ValueCallback2;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.model.TeacherInfo;
import app.shortcut.StringListAdapter;
import app.ui.WebDialogFragment2;
import app.util.ActionDispatcher;
import app.util.Callback2;
import app.util.DrawableFactory;
import app.util.ErrorDialog;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import app.util.ViewTints;
import app.config.AppConfig;
import app.config.IntHolder;
import network.ApiClient;
import observer.DataNotifier;
import observer.DataObserver;
import ui.MessageDialog;
import ui.adapter.CourseListAdapter;
import com.facebook.drawee.drawable.ScalingUtils;
import app.layout.LayoutType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentVelnoLinInfo extends HideKeyboardFragment {

    /**
     * Both tag adapters start with empty lists in onCreateView and are only filled once
     * bindTeacherDetails receives data.
     */
    private StringListAdapter teacherTagAdapter;
    private StringListAdapter storeTagAdapter;

    /**
     * Read from the "TEACHER_ID" argument in onAttach. It stays null when no arguments were
     * passed, and it is sent as-is in the details request and the course search.
     */
    private String teacherId;

    private AppBarLayout appBarLayout;

    private ConstraintLayout bodyLayout;

    private Toolbar toolbar;
    private ImageView imgCancel;
    private TextView titleView;
    private ImageView teacherIconView;
    private TextView nameView;

    private SimpleDraweeView teacherImage;

    private ImageView storeIconView;

    private TextView memoView;

    private Button allCoursesButton;

    /**
     * Receives broadcasts from DataNotifier while attached in onResume. The payload must be an
     * IntHolder, and only the value 500 triggers a fresh loadTeacherDetails; every other value is
     * ignored.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object data) {
            super.update(o, data);
            IntHolder nData= (IntHolder)data;
            Log.i("FragmentVelnoLinInfo", "mData---->>" + nData.getValue());
            switch (nData.getValue()) {
                case 500:
                    loadTeacherDetails();
                    break;
                default:
                    break;
            }
        }
    };

    // stop listening for data updates
    @Override
    public void onPause() {
        // Paired with onResume, so the observer is registered only while this pair of callbacks is
        // active and is not left attached to the shared notifier.
        super.onPause();
        DataNotifier.getInstance().deleteObserver(dataObserver);
    }

    // start listening for data updates
    @Override
    public void onResume() {
        super.onResume();
        DataNotifier.getInstance().addObserver(dataObserver);
    }

    /**
     * Runs before onCreateView, so teacherId is ready for the first load. Retry wiring is set up
     * only when hosted by MainActivity; any other or null context just logs a warning.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            teacherId = bundle.getString("TEACHER_ID");
        }
        if (context != null) {
            if (context instanceof MainActivity) {
                final MainActivity mainActivity = (MainActivity) context;

                // Points the activity's shared no-network cancel control at a network retry.
                // Exceptions from the retry are printed and swallowed, so a tap cannot crash the
                // app.
                mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{mainActivity.reloadOnNetworkRetry();}
                        catch (Exception e) {e.printStackTrace();}
                    }
                });

            } else LogHelper.logWarning("FragmentVelnoLinInfo", "context not MainActivity");
        } else LogHelper.logWarning("FragmentVelnoLinInfo", "context null");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_teacher_info, container, false);

        imgCancel = view.findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(clickListener);
        titleView = view.findViewById(R.id.textView_fragment_teacher_info_title);

        appBarLayout = view.findViewById(R.id.bar_layout);
        // Collapse effect. alphaFG is the collapsed fraction, from 0 (expanded) to 1 (fully
        // collapsed). With a 300px scroll range and offset -150, alphaFG is 0.5. For an accent red
        // of 0, red = 255 - (int)(255*0.5) = 128, so the close icon blends from white toward the
        // accent colour.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The accent colour is parsed once when the listener is created, not on every scroll
            // step.
            int r = Color.red(Color.parseColor(AppConfig.accentColor));
            int g = Color.green(Color.parseColor(AppConfig.accentColor));
            int b = Color.blue(Color.parseColor(AppConfig.accentColor));

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alphaFG = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                int red = 255 - (int) ((255 - r) * alphaFG);
                int green = 255 - (int) ((255 - g) * alphaFG);
                int blue = 255 - (int) ((255 - b) * alphaFG);
                ViewTints.setImageColorFilter(imgCancel, Color.argb(255, red, green, blue));

                // The toolbar background alpha follows the same fraction: round(0.5*255) = 128 at
                // half collapse. The title fades in while the large name fades out.
                int cToolbarBackground = MainActivity.appContext.getResources().getColor(R.color.color_toolbar_background);
                int color = ColorUtils.setAlphaComponent(cToolbarBackground, Math.round(alphaFG * 255));
                ViewTints.setViewBackgroundTint(toolbar, color);
                titleView.setAlpha(alphaFG);
                nameView.setAlpha(1 - alphaFG);
                // Moves the body up by up to one name-view height as the name fades out. This
                // reads toolbar, nameView and bodyLayout at callback time, so they must be
                // assigned later in this method.
                bodyLayout.setTranslationY(-alphaFG * nameView.getHeight());
            }
        });
        teacherImage = view.findViewById(R.id.about_teacher_details_img);

        bodyLayout = view.findViewById(R.id.layout_body);
        toolbar = view.findViewById(R.id.toolbar);
        titleView = view.findViewById(R.id.textView_fragment_teacher_info_title);
        nameView = view.findViewById(R.id.textView_fragment_teacher_info_name);
        teacherIconView = view.findViewById(R.id.img_teacher_icon);
        teacherTagAdapter = new StringListAdapter(new ArrayList<String>(), LayoutType.HORIZONTAL_LIN_UP);
        ((RecyclerView) view.findViewById(R.id.recycler_teacher_tag_list)).setAdapter(teacherTagAdapter);

        storeIconView = view.findViewById(R.id.img_store_icon);
        storeTagAdapter = new StringListAdapter(new ArrayList<String>(), LayoutType.HORIZONTAL_LIN_UP);
        ((RecyclerView) view.findViewById(R.id.recycler_store_tag_list)).setAdapter(storeTagAdapter);

        memoView = view.findViewById(R.id.textView_teacher_info_memo);

        allCoursesButton = (Button) view.findViewById(R.id.btn_check_teacher_all_courses);
        allCoursesButton.setOnClickListener(clickListener);

        Resources resources = MainActivity.appContext.getResources();
        int cButton = resources.getColor(R.color.color_button_disable);
        int cContent = resources.getColor(R.color.color_button_content);

        // The button text colour comes from a ripple tint list built from the disabled and content
        // colours. The background selector uses the accent colour plus a disabled background
        // colour.
        allCoursesButton.setTextColor(DrawableFactory.createRippleTintList(cButton, cContent, cContent, cContent, cContent));
        ViewTints.setViewBackground(allCoursesButton, DrawableFactory.createSolidRoundSelector(0, Color.parseColor(AppConfig.accentColor), resources.getColor(R.color.color_disable_background)));

        // The first load happens here, after every view field used by bindTeacherDetails has been
        // assigned.
        loadTeacherDetails();

        return view;
    }

    /**
     * Returns early, without showing the loading indicator, when the network check fails.
     * Otherwise it shows loading, and both response paths hide it again.
     */
    private void loadTeacherDetails() {
        if (!VersionChecker.checkNetwork(MainActivity.appContext, 1)) {
            return;
        }
        // getActivity() is null once the fragment is detached, so every activity call in this flow
        // is guarded.
        if ((MainActivity) getActivity() != null) ((MainActivity) getActivity()).showLoading();
        // Retrofit must be initialised before create() builds the API interface.
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentVelnoLinInfo", "InfoTeacherDetailsAPI");
        apiCommand.TeacherDetails(AppConfig.brandId, teacherId).enqueue(new Callback<TeacherInfo>() {
            @Override
            public void onResponse(Call<TeacherInfo> call, Response<TeacherInfo> response) {
                // A successful response with an error body only logs it. Only a successful
                // response without an error body is logged as JSON, cached and bound.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String strErr = "";
                        try {
                            strErr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentVelnoLinInfo", "Response", "InfoTeacherDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strErr);
                        LogHelper.logInfo("FragmentVelnoLinInfo", strErr);
                    } else if (response.errorBody() == null) {
                        String strBody = "";
                        if (response.body() != null) {
                            try {
                                strBody = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentVelnoLinInfo", "Response", "InfoTeacherDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strBody);
                        // The raw body JSON is stored under "infoTeacherDetails", overwriting the
                        // previous teacher's cached details.
                        PrefsUtil.putString(MainActivity.appContext, "infoTeacherDetails", new Gson().toJson(response.body()));
                        TeacherInfo data = response.body();
                        bindTeacherDetails(data);
                    }
                } else if (!response.isSuccessful()) {
                    String strErr = "";
                    if (response.errorBody() != null) {
                        try {
                            strErr = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentVelnoLinInfo", "Response", "InfoTeacherDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), strErr);
                }

                // Runs after every branch of onResponse, so the loading indicator is hidden
                // whatever the status.
                if ((MainActivity) getActivity() != null) ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<TeacherInfo> call, Throwable t) {
                // On a transport failure there is no URL or status code, so empty strings are
                // logged next to the exception message.
                ApiClient.logEvent("FragmentVelnoLinInfo", "Response", "InfoTeacherDetailsAPI", "", "", t.getMessage());
                LogHelper.logInfo("FragmentVelnoLinInfo", "onFailure " + t.getMessage());
                // When the error dialog reports a result, it passes the dialog and the tapped
                // TextView. The view's two tag values tell ActionDispatcher what to do next.
                Callback2 callback2 = new Callback2() {
                    @Override
                    public void onResult(Object o, Object o2) {
                        MessageDialog messageDialog = ((MessageDialog) o);
                        TextView textView = ((TextView) o2);
                        new ActionDispatcher(MainActivity.appContext, messageDialog,
                                textView.getTag(R.id.tag_first),
                                textView.getTag(R.id.tag_second));
                    }

                    @Override
                    public void onDone() {
                    }
                };
                new ErrorDialog(MainActivity.appContext, callback2, false, false, null, 0);
                if ((MainActivity) getActivity() != null)
                    ((MainActivity) getActivity()).hideLoading();
            }

        });
    }

    /**
     * A null body changes nothing on screen. The same name goes into the toolbar title (visible
     * when collapsed) and the large name (visible when expanded).
     */
    private void bindTeacherDetails(TeacherInfo data) {
        if (data != null) {


            teacherImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

            teacherImage.setImageURI(data.getPhoto().getUrl());

            titleView.setText(data.getName());
            nameView.setText(data.getName());
            // The store icon is hidden when the store list is empty, so an empty tag row has no
            // stray icon.
            storeIconView.setVisibility(data.getStoreList().isEmpty() ? View.GONE : View.VISIBLE);
            storeTagAdapter.setItems(data.getStoreList());

            final List<String> list = new ArrayList<>();
            String[] teacherTag = MainActivity.appContext.getResources().getStringArray(R.array.fragment_about_teacher_filter);
            // Maps each teacher type to a label from the string array: "GroupTeacher" gets entry 2
            // and any other value gets entry 1. The array must have at least three entries. For
            // example, ["GroupTeacher", "Coach"] becomes [entry2, entry1], and duplicate types
            // stay duplicated.
            for (String str : data.getTeacherTypeList()) {
                list.add("GroupTeacher".equals(str) ? teacherTag[2] : teacherTag[1]);
            }
            teacherIconView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            teacherTagAdapter.setItems(list);
            memoView.setLinkTextColor(Color.BLUE);  // 修改連結顏色爲 #0000ff
            // The description is parsed as HTML, and LinkMovementMethod makes its links tappable.
            memoView.setText(Html.fromHtml(data.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            memoView.setMovementMethod(LinkMovementMethod.getInstance());
            // The course button is hidden only when the private coach module is enabled and the
            // teacher has no group-teacher label. With the module off, it is always shown.
            allCoursesButton.setVisibility(!AppConfig.hasPrivateCoachModule || list.contains(teacherTag[2]) ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Shared by the close icon and the course button and dispatched on view id. Any other id does
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor_Close);
                    // Records the close event first, then leaves the screen through the activity's
                    // back handling.
                    getActivity().onBackPressed();
                    break;
                case R.id.btn_check_teacher_all_courses:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor_SearchBtn);
                    ((MainActivity) getActivity()).showDateTimePicker(SearchFilter.FilterType.TEACHER, teacherId, nameView.getText().toString(), null, null, null, null, new ValueCallback2<CourseListAdapter.CourseSection>() {
                        @Override
                        public void accept(CourseListAdapter.CourseSection item) {
                            // A course with a visible badge opens the badge URL in a shareable web
                            // dialog owned by this fragment. Any other course goes to reservation
                            // by its schedule id, but only while the activity is still attached.
                            if (item.getCourse().getBadge().isVisible()) {
                                WebDialogFragment2 fragment = new WebDialogFragment2();
                                fragment.setTitle(FragmentVelnoLinInfo.this.getString(R.string.ec_title));
                                fragment.setUrl(item.getCourse().getBadge().getUrl());
                                fragment.setShowShare(true);
                                fragment.show(getChildFragmentManager(), "FragmentVelnoLinInfo");
                            } else
                            if (((MainActivity) getActivity()) != null)
                                ((MainActivity) getActivity()).showCourseReserve(item.getCourse().getScheduleId());
                        }
                    });
                    break;
            }
        }
    };
}
