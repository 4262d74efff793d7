/*
 * Shows the day's course schedules in a list and handles a tap on one of them. On creation it
 * reads the schedules for its day and the bookings from its parent FragmentCourseAll, plus the
 * saved course date, and hands them to a CourseAllAdapter. A tap first saves the booked count for
 * that schedule to preferences. A term schedule then opens its shop page in a WebDialogFragment2.
 * Any other schedule opens the reservation screen and saves the teacher id to preferences.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import java.util.ArrayList;

import app.base.HideKeyboardFragment;
import app.booking.BookingList.BookingItem;
import app.booking.ScheduleDay.ScheduleItem;
import app.config.AppConfig;
import app.ui.WebDialogFragment2;
import app.util.PrefsUtils;
import ui.adapter.CourseAllAdapter;

public class CourseAllFragment extends HideKeyboardFragment {

    private String day;
    /**
     * Static, so every instance of this fragment shares one list; each onCreateView replaces it
     * with the parent's current bookings, and the click handler reads whatever was assigned last.
     */
    private static ArrayList<BookingItem> bookingList = new ArrayList<BookingItem>();

    String storeId = "";
    String storePhone = "";
    String[] storeIdParts = null;
    String[] storePhoneParts = null;


    // Splits the stored store id and phone on "_"
    private void splitStoreInfo() {
        storeIdParts = new String[0];
        storePhoneParts = new String[0];
        // String.split drops trailing empty pieces: "12_34" gives ["12", "34"], "12_" gives
        // ["12"], and a value with no "_" gives a one-element array holding the whole string.
        storeIdParts = storeId.split("_");
        storePhoneParts = storePhone.split("_");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no arguments bundle, day keeps its default of null; with a bundle but no "DAY" key
        // it becomes "".
        Bundle args = getArguments();
        if (args != null) {
            day = args.getString("DAY", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_all_bookinfo, container, false);
        RecyclerView rv = v.findViewById(R.id.course_all_data_list);
        // The parent must be a FragmentCourseAll, or the cast throws ClassCastException.
        bookingList = ((FragmentCourseAll) getParentFragment()).getReservedInfos();
        String storedDate = PrefsUtils.getValue(getContext(),"selectedCourseDate","string");
        rv.setAdapter(new CourseAllAdapter(((FragmentCourseAll) getParentFragment()).getSchedulesForDate(day),bookingList,storedDate) {
            @Override
            public void onItemClick(ScheduleItem item, int i) {

                int count = 0;
                // Bookings are only summed for a schedule whose status is "normal"; any other
                // status leaves count at 0.
                if (((ScheduleItem)((FragmentCourseAll) CourseAllFragment.this.getParentFragment()).getSchedulesForDate(day).get(i)).getScheduleStatus().equals("normal")) {
                    if (bookingList != null && bookingList.size() > 0) {
                        // Adds up booking counts over every booking whose schedule id matches the
                        // tapped row. For example, two matching bookings with counts 2 and 3 give
                        // 5.
                        for (int j = 0; j < bookingList.size(); j++) {
                            if (bookingList.get(j).getScheduleId().equals(((ScheduleItem) ((FragmentCourseAll) CourseAllFragment.this.getParentFragment()).getSchedulesForDate(day).get(i)).getScheduleId())) {
                                count = count + bookingList.get(j).getBookingCount();
                            }
                        }
                    }
                }

                // Saved as a string, so the example above stores "5". It is written before either
                // branch runs, so the screen that opens next can read it.
                PrefsUtils.putValue(CourseAllFragment.this.getContext(),"mCourseBookingNum",String.valueOf(count),"string");

                // A term schedule goes to a web page; a regular schedule goes to the in-app
                // reservation screen.
                if(item.isTermSchedule()) {

                        // The store id and phone are re-read on every tap, so the split parts
                        // match the current preferences.
                        storeId = PrefsUtils.getValue(CourseAllFragment.this.getContext(),"pStoreID","string");
                        storePhone = PrefsUtils.getValue(CourseAllFragment.this.getContext(),"pStorePhone","string");

                        splitStoreInfo();

                    String halfUrl = "";

                    // In offline mode the page comes from the configured server base URL;
                    // otherwise from a fixed shop host. Both fill the same format with the brand
                    // id and the term schedule id.
                    if(AppConfig.isOffline){
                        halfUrl = AppConfig.serverBaseUrl+String.format(AppConfig.termScheduleUrlFormat,AppConfig.brandId,item.getTermScheduleId());
                    }else{
                        halfUrl = "https://ec.shop.example/"+String.format(AppConfig.termScheduleUrlFormat,AppConfig.brandId,item.getTermScheduleId());
                    }

                    // Added to the formatted URL as one more query parameter.
                    String str = "&from=app";
                        String newUrl = halfUrl + str;



                        WebDialogFragment2 tf = new WebDialogFragment2();
                        tf.setTitle(CourseAllFragment.this.getString(R.string.ec_title));
                        tf.setUrl(newUrl);
                        tf.setShowShare(true);

                        // Shown through the child fragment manager, so the dialog belongs to this
                        // fragment.
                        tf.show(CourseAllFragment.this.getChildFragmentManager(), "ListAdapter_CourseAll");
                } else {
                    // Skipped when the fragment has no activity, so reservation is only opened
                    // while attached.
                    if ((MainActivity) CourseAllFragment.this.getActivity() != null) {
                        ((MainActivity) CourseAllFragment.this.getActivity()).showCourseReserve(item.getScheduleId());
                    }

                    // TextUtils.isEmpty counts both null and "" as empty. So a substitute teacher
                    // id, when present, takes priority over the regular teacher id.
                    if (TextUtils.isEmpty(item.getSubTeacherId())) {
                        PrefsUtils.putValue(CourseAllFragment.this.getContext(), "pTeacherId", item.getTeacherId(), "string");
                    }else{
                        PrefsUtils.putValue(CourseAllFragment.this.getContext(), "pTeacherId", item.getSubTeacherId(), "string");
                    }
                }


            }
        });
        return v;
    }
}
