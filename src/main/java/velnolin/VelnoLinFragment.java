/*
 * Shows a list of teachers fetched from the API, filtered by a teacher type picked in a dialog,
 * and pages in more teachers when the list is scrolled to its end. Full reloads replace the list
 * and store the response JSON in prefs under "infoTeacher", which is read back when there is no
 * network or the request fails. Every full reload goes through the static handler's message -1,
 * which is posted by pull-to-refresh, a filter pick, an update-info broadcast or a DataNotifier
 * update carrying 500. The receiver and observer are added in onResume and removed in onPause, so
 * reloads from those two sources arrive only while the fragment is resumed.
 */
package velnolin;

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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
import app.picker.dialog.TextPickerDialog;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PrefsUtil;
import app.util.VersionChecker;
import app.util.ViewTints;
import network.ApiClient;
import observer.DataNotifier;
import observer.DataObserver;
import teacher.TeacherAdapter;
import teacher.TeacherItem;

public class VelnoLinFragment extends HideKeyboardFragment {
    /**
     * Created in onCreateView; showTeachers and the scroll listener use it, so neither must run
     * before the view exists.
     */
    private TeacherAdapter adapter;
    private TextView counterText;

    /**
     * Maps picker index to the teacher type sent to the API; filled in onCreateView as 0→2, 1→1,
     * 2→0, so picking index 2 sends type 0.
     */
    private LinkedHashMap<Integer, Integer> filterTypeMap = new LinkedHashMap<>();
    /**
     * Insertion order of the LinkedHashMap keeps the picker labels in index order, so a picked
     * index lines up with the same key in filterTypeMap.
     */
    private LinkedHashMap<Integer, String> filterNames = new LinkedHashMap<>();
    /**
     * Its selected index is read each time a request is built, so a new pick affects the next full
     * reload and every later page.
     */
    private TextPickerDialog filterDialog = new TextPickerDialog();
    /**
     * Gates loadMoreTeachers; a full reload sets it back to true, and only a successful page with
     * an empty list sets it to false.
     */
    private boolean hasMore = true;
    public static String updatePageHeightAction = "newpos.starwars.actUpdatePageHeight_VelnoLin";
    public static String updateInfoAction = "newpos.starwars.actUpdateInfo_About_Teacher";
    private LinearLayout tabSpace;
    private BroadcastReceiver receiver;
    /**
     * Static and replaced in each onCreate, so messages always reach the most recently created
     * fragment; message -1 means a full reload.
     */
    public static Handler handler;
    /**
     * Added in onResume and removed in onPause; it expects arg to be an IntHolder and posts a full
     * reload only when the value is 500, ignoring every other value.
     */
    private DataObserver teacherObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            IntHolder intHolder = (IntHolder) arg;
            if (intHolder.getValue() == 500) {
                handler.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * Loads the first page and replaces the list; clean only decides whether the loading overlay
     * is shown, since every result here is shown with clean set to true.
     */
    private void loadTeacherInfo(boolean clean) {

        // Reset before the request so paging can resume after a filter change or refresh that
        // follows an empty page.
        hasMore = true;
        // Offline, no request is made and the cached first page is shown; if the cache yields no
        // response, showTeachers clears the list.
        if (!VersionChecker.checkNetwork(getContext(), 0)) {
            String json = PrefsUtil.getString(getContext(), "infoTeacher");
            InfoTeacherResponse response = new Gson().fromJson(json, new TypeToken<InfoTeacherResponse>() {
            }.getType());
            showTeachers(true, response); //如果沒有網路，就開啟快取。
            return;
        }

        // Only a clean load shows the overlay, but the callback hides it in every branch that
        // reaches its end.
        if (clean && (MainActivity) getActivity() != null)
            ((MainActivity) getActivity()).showLoading();
        ApiClient.initRetrofit();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("FragmentVelnoLin", "InfoTeacherAPI");
        // Sends the brand id and the teacher type for the current picker index, e.g. index 0 sends
        // type 2.
        apiCommand.TeacherInformations(AppConfig.brandId, filterTypeMap.get(filterDialog.getSelectedIndex())).enqueue(new Callback<InfoTeacherResponse>() {
            @Override
            public void onResponse(Call<InfoTeacherResponse> call, Response<InfoTeacherResponse> response) {
                // A detached fragment has no context for prefs, toasts or strings, so the result
                // is dropped.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {

                    // In this branch the response is only logged; the list and the cache stay as
                    // they were.
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("FragmentVelnoLin", "Response", "InfoTeacherAPI", response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        LogHelper.logInfo("FragmentVelnoLin", error);

                    } else if (response.errorBody() == null) {
                        String message = "";
                        if (response.body() != null) {
                            try {
                                message = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Logs the body serialised to JSON, or an empty string when there is no
                        // body.
                        ApiClient.logEvent("FragmentVelnoLin", "Response", "InfoTeacherAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);

                        // Caching happens before display so the offline path and failure paths
                        // show this latest first page.
                        String infoTeacher = new Gson().toJson(response.body());
                        PrefsUtil.putString(getContext(), "infoTeacher", infoTeacher);

                        showTeachers(true, response.body());
                    }

                } else {

                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent("FragmentVelnoLin", "Response", "InfoTeacherAPI", response.raw().request().url().toString(), String.valueOf(response.code()), error);
                    String json = PrefsUtil.getString(getContext(), "infoTeacher");
                    InfoTeacherResponse cached = new Gson().fromJson(json, new TypeToken<InfoTeacherResponse>() {
                    }.getType());
                    showTeachers(true, cached);
                }

                if ((MainActivity) getActivity() != null)
                    ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<InfoTeacherResponse> call, Throwable t) {
                // No request or status is available on failure, so the URL and code fields are
                // logged as empty strings.
                String message = t.getMessage();
                ApiClient.logEvent("FragmentVelnoLin", "Response", "InfoTeacherAPI", "", "", message);
                LogHelper.logInfo("FragmentVelnoLin", "onFailure " + t.getMessage());

                // Falls back to the cached first page, as in the offline path.
                String json = PrefsUtil.getString(getContext(), "infoTeacher");
                InfoTeacherResponse response = new Gson().fromJson(json, new TypeToken<InfoTeacherResponse>() {
                }.getType());
                showTeachers(true, response); //如果沒有網路，就開啟快取。
                if ((MainActivity) getActivity() != null)
                    ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Requests the page after the given teacher id and appends it; when an earlier page came back
     * empty it only shows the no-more toast.
     */
    private void loadMoreTeachers(String teacherId) {
        if (!hasMore) {
            Toast.makeText(getContext(), getString(R.string.fragment_about_teacher_no_more_message), Toast.LENGTH_SHORT).show();
        } else {
            if ((MainActivity) getActivity() != null)
                ((MainActivity) getActivity()).showLoading();
            ApiClient.initRetrofit();
            API_command apiCommand = ApiClient.retrofit.create(API_command.class);
            ApiClient.setLogInfo("FragmentVelnoLin", "InfoTeacherAPI");
            // The extra teacherId argument selects this overload, which asks for teachers after
            // that id with the same type filter.
            apiCommand.TeacherInformations(AppConfig.brandId, teacherId, filterTypeMap.get(filterDialog.getSelectedIndex())).enqueue(new Callback<InfoTeacherResponse>() {
                @Override
                public void onResponse(Call<InfoTeacherResponse> call, Response<InfoTeacherResponse> response) {
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            String error = "";
                            try {
                                error = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApiClient.logEvent("FragmentVelnoLin", "Response", "InfoTeacherAPI", response.raw().request().url().toString(), String.valueOf(response.code()), error);
                            LogHelper.logInfo("FragmentVelnoLin", error);
                            // Errors leave hasMore true so the next scroll to the end retries the
                            // same page.
                            hasMore = true;

                        } else if (response.errorBody() == null) {
                            String message = "";
                            if (response.body() != null) {
                                try {
                                    message = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logEvent("FragmentVelnoLin", "Response", "InfoTeacherAPI", response.raw().request().url().toString(), String.valueOf(response.code()), message);
                            String teachers = new Gson().toJson(response.body());
                            // Stored under a separate key, so the cached first page used by the
                            // offline path is not overwritten by later pages.
                            PrefsUtil.putString(getContext(), "aboutTeachersMore", teachers);
                            // Appends before checking size; e.g. a page with 0 teachers appends
                            // nothing, shows the toast and stops further page requests until a
                            // full reload.
                            showTeachers(false, response.body());
                            if (response.body().getList().size() == 0) {
                                Toast.makeText(getContext(), getString(R.string.fragment_about_teacher_no_more_message), Toast.LENGTH_SHORT).show();
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        }
                    } else {
                        String error = "";
                        if (response.errorBody() != null) {
                            try {
                                error = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logEvent("FragmentVelnoLin", "Response", "InfoTeacherAPI", response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        // A non-2xx page keeps paging enabled for a retry.
                        hasMore = true;
                    }

                    if ((MainActivity) getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                }

                @Override
                public void onFailure(Call<InfoTeacherResponse> call, Throwable t) {
                    String message = t.getMessage();
                    ApiClient.logEvent("FragmentVelnoLin", "Response", "InfoTeacherAPI", "", "", message);
                    LogHelper.logInfo("FragmentVelnoLin", "onFailure " + t.getMessage());

                    // A network failure keeps paging enabled and leaves the list unchanged.
                    hasMore = true;

                    if ((MainActivity) getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                }
            });
        }

    }

    /**
     * Builds one TeacherItem per teacher bean; clean replaces the adapter contents, otherwise the
     * items are appended; a null response gives an empty item list and leaves the counter text
     * unchanged.
     */
    private void showTeachers(boolean clean, InfoTeacherResponse teachers) {
        final List<TeacherItem> items = new ArrayList<>();
        if (teachers != null) {
            // The count comes from the response, so on appended pages it shows the count of the
            // latest response.
            counterText.setText(getString(R.string.fragment_about_count, teachers.getCount()));
            for (InfoTeacherResponse.TeacherBean teacher : teachers.getList()) {
                items.add(new TeacherItem(teacher));
            }
        }
        if (clean) {
            adapter.setItems(items);
        } else {
            adapter.appendItems(items);
        }
    }

    /**
     * Loads the next page when scrolling stops with the last item visible, and only if the list
     * was taller than the screen when first measured.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Captured once on the first scroll-state change and never updated; e.g. if items 0 to 4
        // fit fully on screen it stays 4.
        int lastCompletelyVisible = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Stays 0 for a non-linear layout manager, which then matches the last item only when
            // the list holds one item.
            int lastPosition = 0;

            if (layoutManager instanceof LinearLayoutManager) {

                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                lastPosition = linearManager.findLastVisibleItemPosition();
                if (lastCompletelyVisible == -1)
                    lastCompletelyVisible = linearManager.findLastCompletelyVisibleItemPosition();
            }

            // load the next page once the list has been scrolled to its last item
            if (adapter != null) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With lastCompletelyVisible 4 and 5 items, 5 < 5 fails and nothing loads;
                    // with 20 items the check passes.
                    if (lastCompletelyVisible + 1 < adapter.getItemCount()) {
                        // With 20 items, stopping with position 19 visible gives 20 == 20, so the
                        // page after the teacher at position 19 is requested.
                        if (lastPosition + 1 == adapter.getItemCount()) {
                            loadMoreTeachers(((TeacherItem) adapter.getItems().get(lastPosition)).getTeacher().getTeacherId());
                        }
                    }
                }
            }

        }
    };

    /**
     * Wires the host activity's no-network button to its retry method; exceptions from the retry
     * are printed and swallowed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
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
                LogHelper.logWarning("FragmentVelnoLin", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("FragmentVelnoLin", "context null");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler() binds to the looper of the calling thread, so messages are handled on the
        // thread that ran onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    loadTeacherInfo(true);
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_about_teacher, container, false);

        counterText = view.findViewById(R.id.txt_counter);
        // The counter and filter are both shown only when the private coach module is on;
        // otherwise the picker keeps its default index.
        counterText.setVisibility(AppConfig.hasPrivateCoachModule ? View.VISIBLE : View.GONE);

        final TextView filterView = view.findViewById(R.id.txt_filter);
        ViewTints.setViewBackground(filterView, DrawableFactory.createOutlineRoundSelector(
                50,
                1,
                getResources().getColor(R.color.color_icon_tint),
                getResources().getColor(R.color.color_icon_tint)));
        filterView.setTextColor(getResources().getColor(R.color.color_textView_content));
        filterView.setVisibility(AppConfig.hasPrivateCoachModule ? View.VISIBLE : View.GONE);

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked result arrives through the listener set further down in this method.
                filterDialog.show(getFragmentManager(), "PickerDialogFragment");
            }
        });

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.TrainerInfo_Reload);
                // The spinner is stopped at once; progress is shown by the activity's loading
                // overlay that the full reload turns on.
                handler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });

        // A card click opens the teacher detail in the host activity by teacher id.
        adapter = new TeacherAdapter(new ArrayList<TeacherItem>()) {
            @Override
            public void onItemClick(TeacherItem item) {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.TrainerInfo_TrainerInfoCard);
                if ((MainActivity) getActivity() != null) {
                    ((MainActivity) getActivity()).showTeacherInfo(item.getTeacher().getTeacherId());
                }
            }
        };
        RecyclerView teacherList = view.findViewById(R.id.about_teacher_list);
        teacherList.setAdapter(adapter);
        teacherList.addOnScrollListener(scrollListener);

        // picker index -> teacher type sent to the API
        filterTypeMap.clear();
        filterTypeMap.put(0, 2);
        filterTypeMap.put(1, 1);
        filterTypeMap.put(2, 0);

        filterNames.clear();
        filterNames.put(0, getString(R.string.teacher_filter_all));
        filterNames.put(1, getString(R.string.teacher_filter_private));
        filterNames.put(2, getString(R.string.teacher_filter_group));
        // Values come out in insertion order, so the labels appear in picker order 0, 1, 2.
        String[] values = filterNames.values().toArray(new String[filterNames.values().size()]);

        filterDialog.setValues(values);

        // Shows the picked label, then reloads; loadTeacherInfo reads the new index from the
        // dialog when building the request.
        filterDialog.setListener(new TextPickerDialog.OnTextPickListener() {
            @Override
            public void onPicked(int index, String text) {
                filterView.setText(text);
                handler.sendEmptyMessage(-1);
            }
        });
        tabSpace = view.findViewById(R.id.tab_space);
        // -1 is MATCH_PARENT width; the height reserves the space given by AppConfig.tabBarHeight.
        RelativeLayout.LayoutParams paramas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
        // Set at creation so the spacer matches the current tab bar height before any height
        // broadcast arrives.
        tabSpace.setLayoutParams(paramas);
        return view;
    }

    /**
     * Handles two actions: a height update resizes the bottom spacer, and an info update posts a
     * full reload and sets the global loaded flag.
     */
    private void registerTeacherReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                LogHelper.logInfo("FragmentVelnoLin", "[Receive MSG] : " + intent.getAction());
                if (intent.getAction().equals(updatePageHeightAction)) {
                    // The height is updated only when themeId is 1 or 2; other values keep
                    // the current spacer.
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2) {
                        RelativeLayout.LayoutParams paramas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabBarHeight);
                        tabSpace.setLayoutParams(paramas);
                    }
                } else if (intent.getAction().equals(updateInfoAction)) {
                    // Goes through the handler like other reloads, so the reload runs on the
                    // handler's thread.
                    handler.sendEmptyMessage(-1);
                    AppConfig.teachersLoaded = true;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(updatePageHeightAction);
        filter.addAction(updateInfoAction);
        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_EXPORTED lets broadcasts from other apps reach it too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }

    }

    /**
     * Exceptions, such as unregistering a receiver that is not registered, are logged at debug
     * level and ignored.
     */
    private void unregisterTeacherReceiver() {
        try {
            if (receiver != null) {
                getContext().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            LogHelper.logDebug("FragmentVelnoLin", "[EXCEPTION] e : " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume so each resume adds exactly one receiver and
        // observer, and pause removes them.
        unregisterTeacherReceiver();
        DataNotifier.getInstance().deleteObserver(teacherObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on each resume, replacing the one unregistered in onPause.
        registerTeacherReceiver();
        DataNotifier.getInstance().addObserver(teacherObserver);
    }
}
