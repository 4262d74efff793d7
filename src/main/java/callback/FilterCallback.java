package callback;

import com.galdetia.doraemon.data.SearchResponse;

import java.util.List;

/**
 * Receives the search filter chosen in FilterDialogFragment. The dialog reports onConfirm and
 * onReset, which pass on to onFilter and onClear. A null course or teacher means any.
 */
public interface FilterCallback {

    void onFilter(String startTime, String endTime, List<String> dates, SearchResponse.CourseFilterBean course, SearchResponse.TeacherFilterBean teacher);

    void onClear();

    /**
     * Implementers override onFilter and onClear. Overriding onConfirm or onReset instead bypasses
     * them.
     */
    default void onConfirm(String startTime, String endTime, List<String> dates, SearchResponse.CourseFilterBean course, SearchResponse.TeacherFilterBean teacher) {
        onFilter(startTime, endTime, dates, course, teacher);
    }

    default void onReset() {
        onClear();
    }
}
