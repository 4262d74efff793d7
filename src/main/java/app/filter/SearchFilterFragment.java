/*
 * Shows a full-screen bottom dialog where the user narrows the course list by store and by one of
 * three modes (course, teacher or time), then hands the choice to the host activity. onViewCreated
 * styles the views and calls loadFilterData. That method's Retrofit callback rebuilds six
 * position-keyed maps holding ids and display names for stores, courses and teachers, and passes
 * the name arrays to the text pickers. One shared click listener opens the picker for the tapped
 * row, and each pick callback writes the text back and toggles the search button. The search
 * branch reads picker indexes back into those maps, so picker positions and map keys must stay
 * aligned.
 */
package app.filter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.home.FragmentCourseAll;

import app.booking.CourseOptions;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;

import app.config.AppConfig;

import app.dialog2.BaseBottomDialogFragment;

import app.picker.dialog.TextPickerDialog;
import app.picker.dialog.TimePickerDialog;

import app.ui.WebDialogFragment2;

import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.Callback2;
import app.util.ErrorDialog;
import app.util.ViewTints;

import network.ApiClient;

import ui.adapter.CourseListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store choice is held in static fields, so the last picked store survives after this dialog
 * instance is gone; everything else is rebuilt per instance.
 */
public class SearchFilterFragment extends BaseBottomDialogFragment {

    /**
     * Loading overlay and its spinning image; only setLoading changes them, and it needs
     * onViewCreated to have bound them first.
     */
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private RadioGroup typeGroup;
    private Button searchButton;
    private TextView storeText;
    private TextView courseText;
    /**
     * Set in the store pick callback to the entry of storeIds at the picked index, so it holds a
     * store id, and null for the all-stores entry; read through getSelectedStoreName.
     */
    private static String selectedStoreName;

    /**
     * Keys run 0..n-1 in insertion order, so a picker index is used directly as the key;
     * handleFilters assigns each key from size() to keep them dense.
     */
    private LinkedHashMap<Integer, String> storeIds = new LinkedHashMap<>();
    private LinkedHashMap<Integer, String> storeNames = new LinkedHashMap<>();

    /**
     * Key 0 holds an empty id as the nothing-chosen entry; handleFilters drops teachers whose id
     * is already present.
     */
    private LinkedHashMap<Integer, String> teacherIds = new LinkedHashMap<>();
    private LinkedHashMap<Integer, String> teacherNames = new LinkedHashMap<>();

    /**
     * Same layout as the teacher maps: key 0 is the empty nothing-chosen id, followed by unique
     * course ids in the order received.
     */
    private LinkedHashMap<Integer, String> courseIds = new LinkedHashMap<>();
    private LinkedHashMap<Integer, String> courseNames = new LinkedHashMap<>();

    /**
     * Pickers are built once per fragment and reused, so their selected index carries over between
     * openings; handleFilters only swaps their values.
     */
    private TextPickerDialog storePicker = new TextPickerDialog();
    private TextPickerDialog coursePicker = new TextPickerDialog();
    private TextPickerDialog teacherPicker = new TextPickerDialog();
    private TimePickerDialog timePicker = new TimePickerDialog();

    /**
     * Static, so the last picked store index outlives this fragment instance; written only by the
     * store pick callback.
     */
    private static int selectedStoreIndex = 0;

    public SearchFilterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_fragment_search_filter, viewGroup, false);

        return view;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The cancel icon goes through the shared click listener, whose img_cancel case dismisses
        // the dialog.
        ImageView cancel = (ImageView) view.findViewById(R.id.img_cancel);
        cancel.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancel, Color.parseColor(AppConfig.accentColor));

        storeText = (TextView) view.findViewById(R.id.txt_choose_store);
        storeText.setText(getString(R.string.fragment_filter_store));
        // The store row is shown only for multi-store setups; when hidden, storePicker is still
        // read by the search branch and stays at its current index.
        storeText.setVisibility(AppConfig.isMultiStore ? View.VISIBLE : View.GONE);
        storeText.setOnClickListener(clickListener);
        storeText.setTextColor(Color.parseColor(AppConfig.accentColor));
        ViewTints.setCompoundTint(storeText, Color.parseColor(AppConfig.primaryColor));
        // Tries to restore the picker position by matching the row text against loaded store
        // names. On a fresh instance the maps are still empty, so indexOf returns -1 and the
        // picker falls back to index 0.
        int storeIndex = new ArrayList<String>(storeNames.values()).indexOf(storeText.getText().toString());
        storePicker.setSelectedIndex(storeIndex == -1 ? 0 : storeIndex);

        courseText = (TextView) view.findViewById(R.id.txt_course_choose_item);
        courseText.setOnClickListener(clickListener);

        // The course row gets a radius-10 rounded selector, with one color for the enabled state
        // and one for the disabled state.
        ViewTints.setViewBackground(courseText, DrawableFactory.createSolidRoundSelector(
            10,
            getContext().getResources().getColor(R.color.color_enable_background),
            getContext().getResources().getColor(R.color.color_disable_background)
        ));

        searchButton = (Button) view.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(clickListener);
        // The search text uses a tint list built from the disable color and the content color, so
        // its look follows setEnabled, which loadFilterData, updateSelection and the pick
        // callbacks toggle.
        searchButton.setTextColor(DrawableFactory.createRippleTintList(
            getContext().getResources().getColor(R.color.color_button_disable),
            getContext().getResources().getColor(R.color.color_button_content),
            getContext().getResources().getColor(R.color.color_button_content),
            getContext().getResources().getColor(R.color.color_button_content),
            getContext().getResources().getColor(R.color.color_button_content)
        ));

        ViewTints.setViewBackground(searchButton, DrawableFactory.createSolidRoundSelector(
            10,
            Color.parseColor(AppConfig.accentColor),
            getContext().getResources().getColor(R.color.color_disable_background)
        ));

        typeGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Every mode switch goes through updateSelection, which resets all pickers so a value
        // chosen under one mode does not carry into another.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                updateSelection(i);
            }
        });

        // Each mode button gets a width-4 accent-colored stroke selector with a transparent fill;
        // the same style is repeated for all three.
        ViewTints.setViewBackground(((RadioButton) view.findViewById(R.id.rbtn_Course)), DrawableFactory.createStrokeSelector(
            getContext(),
            4,
            0,
            Color.parseColor(AppConfig.accentColor),
            Color.TRANSPARENT
        ));

        ViewTints.setViewBackground(((RadioButton) view.findViewById(R.id.rbtn_Teacher)), DrawableFactory.createStrokeSelector(
            getContext(),
            4,
            0,
            Color.parseColor(AppConfig.accentColor),
            Color.TRANSPARENT
        ));

        ViewTints.setViewBackground(((RadioButton) view.findViewById(R.id.rbtn_Time)), DrawableFactory.createStrokeSelector(
            getContext(),
            4,
            0,
            Color.parseColor(AppConfig.accentColor),
            Color.TRANSPARENT
        ));

        loadingLayout = (ViewGroup) view.findViewById(R.id.layoutLoading);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);

        // This must run after searchButton, the loading views and typeGroup are bound, because it
        // disables the button and shows the loader at once, and its callback calls updateSelection
        // with typeGroup's checked id.
        loadFilterData();
    }

    /**
     * Resets the course and teacher pickers to placeholder index 0 and the time picker to the full
     * range TIMES[0]..TIMES[last], then fills the row for mode i. Course and teacher modes show
     * the placeholder name as a hint with empty text and keep search disabled until a real pick.
     * Time mode shows the whole range as text and enables search right away. An id matching no
     * case sets both hint and text to null and leaves the button as it was.
     */
    private void updateSelection(int i) {
        String label = null;
        String name = null;

        coursePicker.setSelectedIndex(0);
        teacherPicker.setSelectedIndex(0);
        timePicker.setSelectedStart(TimePickerDialog.TIMES[0]);
        timePicker.setSelectedEnd(TimePickerDialog.TIMES[TimePickerDialog.TIMES.length-1]);

        switch (i) {
            case R.id.rbtn_Course:
                // Before the first load the map is empty, so the hint becomes null.
                name = courseNames.get(0);
                searchButton.setEnabled(false);
                break;
            case R.id.rbtn_Teacher:
                name = teacherNames.get(0);
                searchButton.setEnabled(false);
                break;
            case R.id.rbtn_Time:
                label = timePicker.getSelectedStart() + " - " + timePicker.getSelectedEnd();
                searchButton.setEnabled(true);
                break;
        }
        courseText.setHint(name);
        courseText.setText(label);
    }

    /**
     * One listener serves every clickable view. Cases that pick a dialog break out to the show
     * call at the end, while search, cancel and unknown ids return directly.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        private long lastClickTime = 0;

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            // ignore repeated clicks within one second
            if(currentTime  - lastClickTime > 1_000) {
                // The timestamp moves only on accepted clicks. Clicks at 0 ms, 800 ms and 1,200 ms
                // open at 0 and 1,200; the 800 ms click is dropped because 800 is not greater than
                // 1,000.
                lastClickTime = currentTime;

                BaseBottomDialogFragment dialog = null;
                // Default tag for the text pickers; the time case replaces it.
                String tag = "PickerDialogFragment";
                switch (view.getId()) {
                    case R.id.txt_choose_store:
                        // The listener is set again on every click, so it always writes into the
                        // view that was just tapped.
                        storePicker.setListener(new TextPickerDialog.OnTextPickListener() {
                            @Override
                            public void onPicked(int index, String data) {
                                // Index 0 is the all-stores entry in multi-store mode; the row
                                // then shows the generic store label instead of the picked text,
                                // and that label is also stored globally in
                                // AppConfig.storeFilterLabel.
                                data = index == 0 ? getString(R.string.fragment_filter_store) : data;
                                AppConfig.storeFilterLabel = data;
                                selectedStoreIndex = index;
                                selectedStoreName = storeIds.get(index);
                                ((TextView) view).setText(data);
                                // Brackets the reload with messages to FragmentCourseAll's
                                // handler. loadFilterData only queues the request, so the -1
                                // message goes out before the response arrives; the response
                                // callback later sends 911002.
                                FragmentCourseAll.messageHandler.sendEmptyMessage(911001);
                                loadFilterData();
                                FragmentCourseAll.messageHandler.sendEmptyMessage(-1);
                            }
                        });
                        dialog = storePicker;
                        break;
                    case R.id.txt_course_choose_item:
                        // The row opens a picker that depends on the checked mode; with no mode
                        // checked (id -1) it returns without opening anything.
                        switch (typeGroup.getCheckedRadioButtonId()) {
                            case R.id.rbtn_Course:
                                coursePicker.setListener(new TextPickerDialog.OnTextPickListener() {
                                    @Override
                                    public void onPicked(int index, String data) {
                                        // Picking placeholder index 0 clears the text so the hint
                                        // shows again, and keeps search disabled.
                                        data = index == 0 ? null : data;
                                        ((TextView) view).setText(data);
                                        searchButton.setEnabled(index != 0);
                                    }
                                });
                                dialog = coursePicker;
                                break;
                            case R.id.rbtn_Teacher:
                                teacherPicker.setListener(new TextPickerDialog.OnTextPickListener() {
                                    @Override
                                    public void onPicked(int index, String data) {
                                        data = index == 0 ? null : data;
                                        ((TextView) view).setText(data);
                                        searchButton.setEnabled(index != 0);
                                    }
                                });
                                dialog = teacherPicker;
                                break;
                            case R.id.rbtn_Time:
                                timePicker.setListener(new TimePickerDialog.OnTimePickListener() {
                                    // A time pick always sets the row text; the button stays
                                    // enabled because updateSelection already enabled it for time
                                    // mode.
                                    @Override
                                    public void onPicked(String start, String end) {
                                        ((TextView) view).setText(start + " - " + end);
                                    }
                                });
                                dialog = timePicker;
                                tag = "TimePickerDialogFragment";
                                break;
                            default:
                                return;
                        }
                        break;
                    case R.id.btn_search:
                        view.setEnabled(true);

                        // Type defaults to COURSE. If no mode is checked, value, label, start and
                        // end all stay null, no analytics event is tracked, and the request goes
                        // out as a course search with no course.
                        SearchFilter.FilterType type = SearchFilter.FilterType.COURSE;
                        // store is the picker's selected value, while the argument after it is the
                        // id found at the picker's index in storeIds.
                        String store = storePicker.getSelectedValue();
                        String value = null;
                        String label = null;
                        String start = null;
                        String end = null;
                        switch (typeGroup.getCheckedRadioButtonId()) {
                            case R.id.rbtn_Course:
                                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseMain_SearchBtnClass);
                                type = SearchFilter.FilterType.COURSE;
                                // The picker index is reused as the map key. This works because
                                // keys were assigned 0..n-1 in the same order as the arrays passed
                                // to setValues.
                                label = courseNames.get(coursePicker.getSelectedIndex());
                                value = courseIds.get(coursePicker.getSelectedIndex());
                                start = null;
                                end = null;
                                break;
                            case R.id.rbtn_Teacher:
                                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseMain_SearchBtnTrainer);
                                type = SearchFilter.FilterType.TEACHER;
                                label = teacherNames.get(teacherPicker.getSelectedIndex());
                                value = teacherIds.get(teacherPicker.getSelectedIndex());
                                start = null;
                                end = null;
                                break;
                            case R.id.rbtn_Time:
                                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseMain_SearchBtnTime);
                                type = SearchFilter.FilterType.TIME;
                                // The label joins the two picked times with " - ", the same text
                                // the row shows after a time pick.
                                label = timePicker.getSelectedStart() + " - " + timePicker.getSelectedEnd();
                                value = null;
                                start = timePicker.getSelectedStart();
                                end = timePicker.getSelectedEnd();
                                break;
                        }
                        ((MainActivity) getActivity()).showDateTimePicker(
                            type,
                            value,
                            label,
                            store,
                            storeIds.get(storePicker.getSelectedIndex()),
                            start,
                            end,
                            new ValueCallback2<CourseListAdapter.CourseSection>() {
                                                 @Override
                                                 public void accept(CourseListAdapter.CourseSection obj) {
                                                     // A visible badge opens a web page instead of the
                                                     // reserve flow, and this dialog stays open with the
                                                     // page shown as its child. The page URL fills
                                                     // AppConfig.termScheduleUrlFormat with the brand id
                                                     // and the badge's ec id, then appends "&from=app".
                                                     if (obj.getCourse().getBadge() != null && obj.getCourse().getBadge().isVisible()) {
                                                         String url = "https://ec.shop.example/" + String.format(AppConfig.termScheduleUrlFormat, AppConfig.brandId, obj.getCourse().getBadge().getEcId()) + "&from=app";
                                                         // The runnable runs 200 ms later on the looper of
                                                         // the thread that created the Handler.
                                                         new Handler().postDelayed(new Runnable() {
                                                                                       @Override
                                                                                       public void run() {
                                                                                           WebDialogFragment2 courseOrderSuccess = new WebDialogFragment2();
                                                                                           courseOrderSuccess.setTitle(getContext().getResources().getString(R.string.ec_title));
                                                                                           courseOrderSuccess.setUrl(url);
                                                                                           courseOrderSuccess.setShowShare(true);
                                                                                           courseOrderSuccess.show(getChildFragmentManager(), "SearchDialogFragment");
                                                                                       }
                                                                                   }, 200
                                                         );
                                                     }
                                                     else {
                                                         // getActivity returns null once the fragment is
                                                         // detached, so the reserve call is skipped then, but
                                                         // the dialog is still dismissed.
                                                         if ((MainActivity) getActivity() != null) {
                                                             ((MainActivity) getActivity()).showCourseReserve(obj.getCourse().getScheduleId());
                                                         }
                                                         dismiss();
                                                     }
                                                 }
                                             }
                        );
                        return;
                    case R.id.img_cancel:
                        dismiss();
                        return;
                    default:
                        return;
                }
                dialog.show(getChildFragmentManager(), tag);
            }
        }
    };

    /**
     * Returns the store id saved by the last store pick; null until a store is picked, or when the
     * all-stores entry was picked.
     */
    public static String getSelectedStoreName() {
        return selectedStoreName;
    }

    /**
     * Idempotent: it returns early if the overlay is already in the wanted state, so the animation
     * is never restarted or cleared twice.
     */
    public void setLoading(boolean doing) {
        if (doing) {
            if (loadingLayout.getVisibility() == View.VISIBLE)
                return;

            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.progress_loading_animation));
        }
        else {
            if (loadingLayout.getVisibility() == View.GONE)
                return;

            loadingLayout.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
    }

    /**
     * Disables search and shows the loader, then queues getSearchFilter for AppConfig.brandId. On
     * Android, Retrofit delivers the callbacks on the main thread, where handleFilters rebuilds
     * the maps. The loader is hidden on every onResponse path and in onFailure, but the button is
     * re-enabled only when updateSelection runs for time mode or a later pick enables it.
     */
    private void loadFilterData() {
        searchButton.setEnabled(false);
        this.setLoading(true);

        // ApiClient.retrofit is read on the next line, so it is initialized first.
        ApiClient.initRetrofit();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo("SearchDialogFragment", "GetSearchFilterAPI");

        Call<CourseOptions> result = null;
        result = api.getSearchFilter(AppConfig.brandId);
        result.enqueue(new Callback<CourseOptions>() {
            // A no-op callback given to every ErrorDialog here, so closing the error triggers
            // nothing further.
            private Callback2<Object, Object> emptyListener = new Callback2<Object, Object>() {
                @Override
                public void onResult(Object o, Object o2) {
                }

                @Override
                public void onDone() {
                }
            };

            // Rebuilds the store, course and teacher maps from scratch, then pushes the name
            // arrays into the pickers. A null list still yields the placeholder entries.
            // Placeholder names come from the activity's resources, so each one is added only
            // while the fragment is attached.
            private void handleFilters(CourseOptions list) {
                storeIds.clear();
                storeNames.clear();
                Context context = getActivity();
                // In multi-store mode key 0 is the all-stores entry with a null id, which the
                // search passes on as no store.
                if (AppConfig.isMultiStore) {
                    // first entry stands for all stores
                    storeIds.put(0, null);
                    if (context != null) {
                        storeNames.put(0, context.getString(R.string.fragment_filter_store));
                    }
                }

                if (list != null && !list.getStoreList().isEmpty()) {
                    for (CourseOptions.StoreSummary item : list.getStoreList()) {
                        // Keys taken from size() continue after the placeholder. In multi-store
                        // mode, stores A and B become ids {0:null, 1:A, 2:B}.
                        storeIds.put(storeIds.size(), item.getStoreId());
                        storeNames.put(storeNames.size(), item.getStoreShortName());
                    }
                }

                // Only the picker array gets the fragment_all_store text at position 0; storeNames
                // keeps its own entry. In multi-store mode that position is the all-stores entry.
                String[] storeNameValues = storeNames.values().toArray(new String[storeNames.values().size()]);
                if (storeNameValues.length > 0 && context != null) {
                    storeNameValues[0] = context.getString(R.string.fragment_all_store);
                }
                storePicker.setValues(storeNameValues);

                courseIds.clear();
                // An empty id at key 0 pairs with the choose-course name, so picker index 0 always
                // maps to no course.
                courseIds.put(0, "");
                courseNames.clear();
                if (context != null) {
                    courseNames.put(0, context.getString(R.string.fragment_course_choose_course));
                }

                if (list != null && !list.getCoursesByStore().isEmpty()) {
                    for (int i = 0; i < list.getCoursesByStore().size(); i++) {
                        if (list.getCoursesByStore().get(i) != null && !list.getCoursesByStore().get(i).getCourseList().isEmpty()) {
                            for (int j = 0; j < list.getCoursesByStore().get(i).getCourseList().size(); j++) {
                                // Dedupes by id across stores with a linear containsValue scan. A
                                // course listed under two stores appears once, named from its
                                // first occurrence; repeats are only logged. Store A with c1 and
                                // store B with c1 and c2 give ids {0:"", 1:c1, 2:c2}.
                                if (!courseIds.containsValue(list.getCoursesByStore().get(i).getCourseList().get(j).getCourseId())) {
                                    courseIds.put(courseIds.size(), list.getCoursesByStore().get(i).getCourseList().get(j).getCourseId());
                                    courseNames.put(courseNames.size(), list.getCoursesByStore().get(i).getCourseList().get(j).getCourseName());
                                }
                                else {
                                    LogHelper.logInfo("SearchDialogFragment",
                                            "PASS " + list.getCoursesByStore().get(i).getCourseList().get(j).getCourseId() + " - "
                                                    + list.getCoursesByStore().get(i).getCourseList().get(j).getCourseName());
                                }
                            }
                        }
                    }
                }

                String[] courseNameValues = courseNames.values().toArray(new String[courseNames.values().size()]);
                coursePicker.setValues(courseNameValues);

                teacherIds.clear();
                teacherIds.put(0, "");
                teacherNames.clear();
                if (context != null) {
                    teacherNames.put(0, context.getString(R.string.fragment_course_choose_teacher));
                }

                if (list != null && !list.getTeachersByStore().isEmpty()) {
                    for (int i = 0; i < list.getTeachersByStore().size(); i++) {
                        if (list.getTeachersByStore().get(i) != null && !list.getTeachersByStore().get(i).getTeacherList().isEmpty()) {
                            for (int j = 0; j < list.getTeachersByStore().get(i).getTeacherList().size(); j++) {
                                // Same dedupe as courses: the first occurrence of a teacher id
                                // wins, and later copies from other stores are logged as PASS and
                                // skipped.
                                if (!teacherIds.containsValue(list.getTeachersByStore().get(i).getTeacherList().get(j).getTeacherId())) {
                                    teacherIds.put(teacherIds.size(), list.getTeachersByStore().get(i).getTeacherList().get(j).getTeacherId());
                                    teacherNames.put(teacherNames.size(), list.getTeachersByStore().get(i).getTeacherList().get(j).getTeacherName());
                                }
                                else {
                                    LogHelper.logInfo("SearchDialogFragment",
                                            "PASS " + list.getTeachersByStore().get(i).getTeacherList().get(j).getTeacherId() + " - "
                                                    + list.getTeachersByStore().get(i).getTeacherList().get(j).getTeacherName());
                                }
                            }
                        }
                    }
                }

                String[] teacherNameValues = teacherNames.values().toArray(new String[teacherNames.values().size()]);
                teacherPicker.setValues(teacherNameValues);
                // Re-applies the current mode so the row hint and button state match the fresh
                // lists, and resets the pickers to their placeholders.
                updateSelection(typeGroup.getCheckedRadioButtonId());

                // Tells FragmentCourseAll's handler the filter lists have been rebuilt.
                FragmentCourseAll.messageHandler.sendEmptyMessage(911002);
            }

            @Override
            public void onResponse(Call<CourseOptions> call, Response<CourseOptions> response) {
                // On a 2xx response, a present error body is logged and the filters are left
                // unchanged. Otherwise the body is serialized to JSON only for the log, then
                // passed to handleFilters.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String payload = "";
                        try {
                            payload = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent("SearchDialogFragment", "Response", "GetSearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), payload);
                        LogHelper.logInfo("SearchDialogFragment", payload);
                    }
                    else {
                        if (response.errorBody() == null) {
                            String payload = "";

                            if (response.body() != null) {
                                try {
                                    payload = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ApiClient.logEvent("SearchDialogFragment", "Response", "GetSearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), payload);
                            handleFilters(response.body());
                        }
                    }
                }
                else {
                    if (!response.isSuccessful()) {
                        String payload = "";
                        if (response.errorBody() != null) {
                            try {
                                payload = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logEvent("SearchDialogFragment", "Response", "GetSearchFilterAPI", response.raw().request().url().toString(), String.valueOf(response.code()), payload);

                        // 400, 401 and 403 show an ErrorDialog carrying the server payload and a
                        // final argument of 1. Every other failed code shows a generic ErrorDialog
                        // with no payload.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ErrorDialog(getContext(), emptyListener, true, response.isSuccessful(), payload, 1);
                        }
                        else {
                            new ErrorDialog(getContext(), emptyListener, false, false, null, 0);
                        }
                    }
                }
                // Runs after every response branch, so the loader is hidden even when the filters
                // were not rebuilt.
                SearchFilterFragment.this.setLoading(false);
            }

            @Override
            public void onFailure(Call<CourseOptions> call, Throwable t) {
                // Network or conversion failures have no URL or status code, so the log gets empty
                // strings and the exception message; the user sees the generic error dialog.
                ApiClient.logEvent("SearchDialogFragment", "Response", "GetSearchFilterAPI", "", "", t.getMessage());
                LogHelper.logInfo("SearchDialogFragment", "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), emptyListener, false, false, null, 0);
                SearchFilterFragment.this.setLoading(false);
            }
        });
    }
}
