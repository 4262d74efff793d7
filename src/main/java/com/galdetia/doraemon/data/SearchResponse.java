package com.galdetia.doraemon.data;

import com.galdetia.doraemon.data.response.SearchFilterResponse2$CourseFilterBean;
import com.galdetia.doraemon.data.response.SearchFilterResponse2$DataBean;
import com.galdetia.doraemon.data.response.SearchFilterResponse2$TeacherFilterBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Course search result: the dates, the course and teacher filter choices, and the schedules
 * grouped by day. SearchDialogFragment also builds this JSON itself from the schedule days.
 */
public class SearchResponse {

    /**
     * Dates as "yyyy-MM-dd".
     */
    @SerializedName("dateList")
    private List<String> dateList;
    /**
     * Gson also fills fields inherited from the parent filter classes, so these subclasses parse
     * the same keys as their parents.
     */
    @SerializedName("courseFilter")
    private List<CourseFilterBean> courseFilter;
    @SerializedName("teacherFilter")
    private List<TeacherFilterBean> teacherFilter;
    /**
     * Each list stays null, not empty, when its key is absent. Because SearchDialogFragment writes
     * this JSON too, these keys must match what it produces.
     */
    @SerializedName("dataByList")
    private List<DataByListBean> dataByList;

    public List<String> getDateList() {
        return dateList;
    }

    public List<CourseFilterBean> getCourseFilter() {
        return courseFilter;
    }

    public List<TeacherFilterBean> getTeacherFilter() {
        return teacherFilter;
    }

    /**
     * Lists are returned as held, so changes made through them alter this response.
     */
    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    /**
     * Same shape as the search filter's course entry (name, courseId).
     */
    public static class CourseFilterBean extends SearchFilterResponse2$CourseFilterBean {
    }

    /**
     * Same shape as the search filter's teacher entry (name, teacherId).
     */
    public static class TeacherFilterBean extends SearchFilterResponse2$TeacherFilterBean {
    }

    /**
     * One day: its date ("yyyy-MM-dd"), the header shown above it and its schedules.
     */
    public static class DataByListBean {

        @SerializedName("date")
        private String date;
        /**
         * header is separate text from the server; nothing here derives it from date.
         */
        @SerializedName("header")
        private String header;
        /**
         * Stays null when the day has no scheduleList key.
         */
        @SerializedName("scheduleList")
        private List<ScheduleListBean> scheduleList;

        public String getDate() {
            return date;
        }

        public String getHeader() {
            return header;
        }

        public List<ScheduleListBean> getScheduleList() {
            return scheduleList;
        }

        /**
         * A search filter schedule entry plus its store name and course price info.
         */
        public static class ScheduleListBean extends SearchFilterResponse2$DataBean.Date20170303Bean.ScheduleListBean {

            @SerializedName("storeName")
            private String storeName;
            /**
             * The JSON key is courseInfo. Renaming the field is harmless; renaming the key breaks
             * parsing.
             */
            @SerializedName("courseInfo")
            private CourseInfoResponse courseInfoResponse;

            public String getStoreName() {
                return storeName;
            }

            public CourseInfoResponse getCourseInfoResponse() {
                return courseInfoResponse;
            }

            /**
             * Term course data: type label, whether it is a term course, its EC page and term
             * schedule id. Non-term courses carry empty strings.
             */
            public static class CourseInfoResponse {

                @SerializedName("typeName")
                private String typeName;
                /**
                 * An absent key reads as false, i.e. not a term course.
                 */
                @SerializedName("isTerm")
                private boolean isTerm;
                @SerializedName("ecUrl")
                private String ecUrl;
                @SerializedName("termScheduleId")
                private String termScheduleId;

                public String getTypeName() {
                    return typeName;
                }

                public boolean isTerm() {
                    return isTerm;
                }

                public String getEcUrl() {
                    return ecUrl;
                }

                public String getTermScheduleId() {
                    return termScheduleId;
                }
            }
        }
    }
}
