/*
 * Fetches the brand's course list from the API and shows it either as a flat grid or as sections
 * for group, private and term courses. If the response is unsuccessful, courses are read instead
 * from JSON stored in preferences under "infoCourse". Reloads come from swipe-to-refresh, or from
 * message -1 on the static updateHandler, which is posted by a broadcast receiver and by a
 * DataNotifier observer. The receiver and observer are registered in onResume and removed in
 * onPause. updateHandler is created in onCreate, so it is null until then. Both adapters are built
 * in onCreateView and exchanged on courseList by showCourses.
 */
package app.valrevik;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.config.IntHolder;
import app.course.CourseCategoryAdapter;
import app.course.CourseItem;
import app.course.CourseListAdapter;
import network.ApiClient;
import observer.DataNotifier;
import observer.DataObserver;
import app.util.LogHelper;
import app.util.PrefsUtil;

public class ValreVikFragment extends HideKeyboardFragment {

    /**
     * Both action strings are matched in the broadcast receiver; any sender must use exactly these
     * values.
     */
    public static String actionUpdatePageHeight = "newpos.starwars.actUpdatePageHeight_ValreVik";
    public static String actionUpdateInfo = "newpos.starwars.actUpdateInfo_About_Course";

    private TextView counterText;
    private RecyclerView courseList;
    private LinearLayout tabSpace;

    private CourseListAdapter gridAdapter;
    private CourseCategoryAdapter sectionAdapter;
    private BroadcastReceiver receiver;

    /**
     * Static, so each onCreate replaces the handler any earlier instance created, and posts from
     * the observer or receiver reach the newest fragment.
     */
    public static Handler updateHandler;
    private boolean initialLoad = true;

    private void loadCourses(final boolean fromServerOrDB) {

        // The flag only controls the loading overlay; the request is always sent.
        if (fromServerOrDB && getActivity() != null) {
            ((MainActivity) getActivity()).showLoading();
        }

        ApiClient.initRetrofit();
        API_command API = ApiClient.retrofit.create(API_command.class);

        ApiClient.setLogInfo("FragmentValreVik", "InfoCourseAPI");

        Call<ArrayList<InfoCourseResponse.CourseBean>> call = API.CourseInformation(AppConfig.brandId, 999);
        call.enqueue(new Callback<ArrayList<InfoCourseResponse.CourseBean>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoCourseResponse.CourseBean>> call, Response<ArrayList<InfoCourseResponse.CourseBean>> response) {
                // A detached fragment drops the response entirely, including the hideLoading call
                // below.
                if (getActivity() == null) return;

                String logInfo = "";

                if (!response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        try {
                            logInfo = response.errorBody().string();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The error body is read once into logInfo before logging. An unreadable body
                    // logs an empty string.
                    ApiClient.logEvent("FragmentValreVik", "Response", "InfoCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logInfo);

                    // Fall back to the stored course info
                    ArrayList<InfoCourseResponse.CourseBean> responseCourses = new Gson().fromJson(PrefsUtil.getString(requireContext(), "infoCourse"), new TypeToken<ArrayList<InfoCourseResponse.CourseBean>>() {
                    }.getType());

                    // If the stored JSON parses to null, showCourses skips grouping. emptyResults
                    // then stays 0, so the section adapter receives an empty category list.
                    showCourses(true, responseCourses);

                } else {
                    if (response.errorBody() != null) {
                        try {
                            logInfo = response.errorBody().string();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // A successful status that still has an error body is only logged; the
                        // list on screen stays as it was.
                        ApiClient.logEvent("FragmentValreVik", "Response", "InfoCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logInfo);

                        LogHelper.logInfo("FragmentValreVik", logInfo);

                    } else {

                        if (response.body() != null) {
                            try {
                                logInfo = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("FragmentValreVik", "Response", "InfoCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), logInfo);

                        // Every call shown here passes true for fromServerOrDB, so showCourses
                        // always swaps in an adapter.
                        showCourses(true, response.body());
                    }
                }

                // The loading indicator is hidden in every response case.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<InfoCourseResponse.CourseBean>> call, Throwable t) {
                // On a network failure only logging and hideLoading happen; the current list
                // stays.
                ApiClient.logEvent("FragmentValreVik", "Response", "InfoCourseAPI", "", "", t.getMessage());

                LogHelper.logInfo("FragmentValreVik", "onFailure " + t.getMessage());
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void showCourses(boolean fromServerOrDB, ArrayList<InfoCourseResponse.CourseBean> responseCourses) {
        List<CourseItem> items = new ArrayList<>();
        ArrayList<CourseCategoryAdapter.CourseCategory> ret = new ArrayList<>();

        int emptyResults = 0;

        ArrayList<CourseItem> privateCourses = new ArrayList<>();
        ArrayList<CourseItem> groupCourses = new ArrayList<>();
        ArrayList<CourseItem> termCourses = new ArrayList<>();

        ArrayList<CourseItem> privateCoursesPreview = new ArrayList<>();
        ArrayList<CourseItem> groupCoursesPreview = new ArrayList<>();
        ArrayList<CourseItem> termCoursesPreview = new ArrayList<>();

        if (responseCourses != null) {
            counterText.setText(getString(R.string.fragment_about_count, responseCourses.size()));
            for (InfoCourseResponse.CourseBean courseBean : responseCourses) {

                // Only the first listed type decides the category, so each course needs a
                // non-empty type list, since get(0) on an empty list throws. An unrecognised type
                // joins no category but still appears in the flat list.
                String courseType = courseBean.getCourseTypeList().get(0);
                switch (courseType) {
                    case "GroupCourse":
                        groupCourses.add(new CourseItem(courseBean));
                        groupCoursesPreview.add(new CourseItem(courseBean));
                        break;
                    case "PrivateCourse":
                        privateCourses.add(new CourseItem(courseBean));
                        privateCoursesPreview.add(new CourseItem(courseBean));
                        break;
                    case "TermCourse":
                        termCourses.add(new CourseItem(courseBean));
                        termCoursesPreview.add(new CourseItem(courseBean));
                        break;
                }

                // Every course, whatever its type, gets its own CourseItem for the flat grid,
                // separate from the category and preview instances.
                items.add(new CourseItem(courseBean));
            }

            // More than five courses shows only the first six, while the preview keeps all of
            // them. Example: 8 group courses give a results list of 6 and a preview of 8, and 1 to
            // 5 courses use the full list for both.
            if (groupCourses.size() > 5) {
                ArrayList<CourseItem> results = new ArrayList<>(groupCourses.subList(0, 6));
                ret.add(new CourseCategoryAdapter.CourseCategory(getString(R.string.course_filter_group), results, groupCoursesPreview));
            } else if (groupCourses.size() == 0) {
                emptyResults++;
            } else {
                ret.add(new CourseCategoryAdapter.CourseCategory(getString(R.string.course_filter_group), groupCourses, groupCoursesPreview));
            }

            if (privateCourses.size() > 5) {
                ArrayList<CourseItem> results = new ArrayList<>(privateCourses.subList(0, 6));
                ret.add(new CourseCategoryAdapter.CourseCategory(getString(R.string.course_filter_private), results, privateCoursesPreview));

            } else if (privateCourses.size() == 0) {
                emptyResults++;
            } else {
                ret.add(new CourseCategoryAdapter.CourseCategory(getString(R.string.course_filter_private), privateCourses, privateCoursesPreview));
            }

            if (termCourses.size() > 5) {
                ArrayList<CourseItem> results = new ArrayList<>(termCourses.subList(0, 6));
                ret.add(new CourseCategoryAdapter.CourseCategory(getString(R.string.course_filter_term), results, termCoursesPreview));

            } else if (termCourses.size() == 0) {
                emptyResults++;
            } else {
                ret.add(new CourseCategoryAdapter.CourseCategory(getString(R.string.course_filter_term), termCourses, termCoursesPreview));
            }
        }
        // Example: 3 group, 0 private and 0 term courses give emptyResults 2, so the flat grid is
        // shown with the counter. With 2 group and 1 private it is 1, so two sections are shown
        // and the counter is hidden.
        if (fromServerOrDB) {

            // At most one course type has entries: show a flat grid instead of sections
            if (emptyResults >= 2) {
                courseList.setAdapter(gridAdapter);
                gridAdapter.setItems(items);
                counterText.setVisibility(View.VISIBLE);

            } else {
                courseList.setAdapter(sectionAdapter);
                sectionAdapter.setCourseCategories(ret);
                counterText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerUpdateReceiver();
        DataNotifier.getInstance().addObserver(infoObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterUpdateReceiver();
        DataNotifier.getInstance().deleteObserver(infoObserver);
    }

    /**
     * The observer casts every payload to IntHolder, and only value 500 triggers a reload through
     * updateHandler.
     */
    private DataObserver infoObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object o) {
            super.update(observable, o);

            if (((IntHolder) o).getValue() == 500) {
                updateHandler.sendEmptyMessage(-1);
            }

        }
    };

    private void registerUpdateReceiver() {
        // A new receiver is built on each resume and stored in the field that
        // unregisterUpdateReceiver reads.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogHelper.logInfo("FragmentValreVik", "[Receive MSG] : " + intent.getAction());
                if (intent.getAction().equals(actionUpdatePageHeight)) {
                    // Tab space height is only updated for themeId values 1 and 2.
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
                        tabSpace.setLayoutParams(layoutParams);
                    }
                } else if (intent.getAction().equals(actionUpdateInfo)) {
                    // The reload runs through the handler, so loadCourses runs on the handler's
                    // looper, not inside onReceive.
                    updateHandler.sendEmptyMessage(-1);
                    AppConfig.courseIntrosLoaded = true;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(actionUpdatePageHeight);
        filter.addAction(actionUpdateInfo);

        // From Android 13 an export flag must be given when registering for these broadcasts;
        // older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    private void unregisterUpdateReceiver() {
        if (receiver != null) {
            try {
                // Failures here, such as unregistering a receiver that is no longer registered,
                // are logged and swallowed so onPause can finish.
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                LogHelper.logDebug("FragmentValreVik", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        String warningMsg = "";

        if (context == null) {
            warningMsg = "context null";

        } else if (context instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) context;
            // Replaces the activity's retry-button listener each time this fragment attaches.
            // Exceptions from the reload are printed, not rethrown.
            mainActivity.noNetworkCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mainActivity.reloadOnNetworkRetry();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            warningMsg = "context not MainActivity";
        }

        if (!warningMsg.isEmpty()) {
            LogHelper.logWarning("FragmentValreVik", warningMsg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread calling onCreate, so
        // handleMessage runs on that thread.
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    loadCourses(true);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_course, container, false);
        counterText = view.findViewById(R.id.txt_counter);
        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.layout_refresh);
        // The swipe spinner is cleared at once, and the activity's loading overlay shows progress
        // instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.CourseInfo_Reload);
                refreshLayout.setRefreshing(false);
                loadCourses(true);
            }
        });

        // Both adapters start empty; this method starts no load, and courses reach the screen only
        // through loadCourses.
        gridAdapter = new CourseListAdapter(new ArrayList<CourseItem>()) {
            @Override
            public void onItemClick(CourseItem current) {
                AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.CourseInfo_CourseInfoCard);
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showCourseInfo(current.getCourse().getCourseId());
                }

            }
        };

        sectionAdapter = new CourseCategoryAdapter(new ArrayList<CourseCategoryAdapter.CourseCategory>(), getActivity(), new CourseCategoryAdapter.CategoryListener() {
            @Override
            public void onCategorySelected(CourseCategoryAdapter.CourseCategory current, int position) {
                // Position 5 is the last index of the six-item lists built in showCourses.
                // Positions 5 and -1 open the schedule for the whole category; any other position
                // opens that course's info.
                if (position != 5 && position != -1) {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).showCourseInfo(current.getCourses().get(position).getCourse().getCourseId());
                    }
                } else {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).showSchedule(current);
                    }
                }
            }
        });

        courseList = view.findViewById(R.id.about_course_list);

        tabSpace = view.findViewById(R.id.tab_space);

        // Sets the initial tab spacer height, with no themeId check unlike the receiver's update.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
        tabSpace.setLayoutParams(layoutParams);

        return view;
    }
}
