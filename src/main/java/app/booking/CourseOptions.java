/*
 * Gson model of the options for filtering courses: a maximum price, course types, the store list,
 * and per-store lists of teachers and of courses. Each StoreTeachers or StoreCourses entry holds a
 * storeId next to its list, and the nested summary types carry ids and names read from matching
 * keys.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseOptions {

    /**
     * Reads 0 when the key is absent.
     */
    @SerializedName("maxPrice")         private int                             maxPrice;
    /**
     * The top-level lists start empty, so a missing key leaves an empty list. courseType here is a
     * list of strings, while each CourseSummary carries a single courseType string.
     */
    @SerializedName("courseType")       private List<String>                    courseType = new ArrayList<>();
    @SerializedName("storeList")        private ArrayList<StoreSummary>         storeList = new ArrayList<>();
    @SerializedName("teachersByStore")  private ArrayList<StoreTeachers>        teachersByStore = new ArrayList<>();
    @SerializedName("coursesByStore")   private ArrayList<StoreCourses>         coursesByStore = new ArrayList<>();

    public ArrayList<StoreCourses> getCoursesByStore() {
        return coursesByStore;
    }
    public ArrayList<StoreSummary> getStoreList() {
        return storeList;
    }
    public ArrayList<StoreTeachers> getTeachersByStore() {
        return teachersByStore;
    }

    /**
     * One course offered at a store, as an id, a name and a type string.
     */
    public class CourseSummary {
        @SerializedName("courseId")     private String courseId;
        @SerializedName("courseName")   private String courseName;
        @SerializedName("courseType")   private String courseType;

        public String getCourseId() {
            return courseId;
        }
        public String getCourseName() {
            return courseName;
        }
    }

    public class StoreCourses {
        @SerializedName("storeId")      private String  storeId;
        /**
         * No default is set here, unlike the outer lists, so getCourseList returns null when
         * courseList is missing.
         */
        @SerializedName("courseList")   private ArrayList<CourseSummary> courseList;

        public ArrayList<CourseSummary> getCourseList() {
            return courseList;
        }
    }

    public class TeacherSummary {
        @SerializedName("teacherId")        private String teacherId;
        @SerializedName("teacherName")      private String teacherName;
        @SerializedName("teacherImageUrl")  private String teacherImageUrl;

        public String getTeacherId() {
            return teacherId;
        }
        public String getTeacherName() {
            return teacherName;
        }
    }

    public class StoreTeachers {
        @SerializedName("storeId")      private String                      storeId;
        /**
         * No default list is set, so getTeacherList returns null when teacherList is missing.
         */
        @SerializedName("teacherList")  private ArrayList<TeacherSummary>   teacherList;

        public ArrayList<TeacherSummary> getTeacherList() {
            return teacherList;
        }
    }

    public class StoreSummary {
        @SerializedName("storeId")          private String  storeId;
        @SerializedName("storeName")        private String  storeName;
        @SerializedName("storeShortName")   private String  storeShortName;

        public String getStoreId() {
            return storeId;
        }
        public String getStoreShortName() {
            return storeShortName;
        }
    }

}
