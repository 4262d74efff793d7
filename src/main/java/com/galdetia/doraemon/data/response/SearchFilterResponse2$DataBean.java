/*
 * Models a schedule search response whose data is keyed by one fixed date string; under it sit a
 * header and a list of schedule entries, each with course, teacher, time, tag and payment fields.
 * Gson fills the three nested beans by reflection from the @SerializedName keys, so the object
 * tree mirrors the JSON nesting: DataBean holds Date20170303Bean, which holds a list of
 * ScheduleListBean. Every bean repeats the same four static parsers: plain text to one object or a
 * list, and keyed variants that read the outer object with org.json first and return an empty list
 * or null when that step fails.
 */
package com.galdetia.doraemon.data.response;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import media.Photo;

@Keep
public class SearchFilterResponse2$DataBean {

    /**
     * Gson binds only the JSON property named exactly by this date literal; data that sits under
     * any other date leaves this field null.
     */
    @SerializedName("2017-03-03")
    private Date20170303Bean date20170303;

    /**
     * Expects str to be a JSON array at top level. The anonymous TypeToken subclass keeps the
     * ArrayList element type, which erasure would otherwise drop, so Gson builds beans rather than
     * maps.
     */
    public static List<SearchFilterResponse2$DataBean> arrayDataBeanFromData(String str){

        Type listType = new TypeToken<ArrayList<SearchFilterResponse2$DataBean>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Unlike the filter beans, there is no isNull check here: an absent key makes getString throw,
     * which lands in the catch and yields an empty list.
     */
    public static List<SearchFilterResponse2$DataBean> arrayDataBeanFromData(String str, String key){

        try {
            JSONObject jsonobject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SearchFilterResponse2$DataBean>>(){}.getType();

            // getString gives the value under key as text, so Gson parses the nested array again
            // from that string.
            return new Gson().fromJson(jsonobject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();

    }

    public static SearchFilterResponse2$DataBean objectFromData(String str) {

        return new Gson().fromJson(str, SearchFilterResponse2$DataBean.class);
    }

    /**
     * Returns null when str is not a JSON object or key is missing, so callers must check the
     * result before use.
     */
    public static SearchFilterResponse2$DataBean objectFromData(String str, String key) {

        try {
            JSONObject jsonobject = new JSONObject(str);

            return new Gson().fromJson(jsonobject.getString(key), SearchFilterResponse2$DataBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public Date20170303Bean getDate20170303() {
        return date20170303;
    }

    public void setDate20170303(Date20170303Bean date20170303) {
        this.date20170303 = date20170303;
    }

    /**
     * Content for the single date key: a header string and the list of schedule entries for that
     * date.
     */
    @Keep
    public static class Date20170303Bean {

        @SerializedName("header")
        private String header;
        /**
         * Stays null when the JSON has no scheduleList property; Gson does not substitute an empty
         * list.
         */
        @SerializedName("scheduleList")
        private List<ScheduleListBean> scheduleList;

        public static List<Date20170303Bean> arrayDate20170303BeanFromData(String str){

            Type listType = new TypeToken<ArrayList<Date20170303Bean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<Date20170303Bean> arrayDate20170303BeanFromData(String str, String key){

            try {
                JSONObject jsonobject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<Date20170303Bean>>(){}.getType();

                // Same keyed flow as the outer bean: parse with org.json, then let Gson read the
                // text found under key.
                return new Gson().fromJson(jsonobject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();

        }

        public static Date20170303Bean objectFromData(String str) {

            return new Gson().fromJson(str, Date20170303Bean.class);
        }

        public static Date20170303Bean objectFromData(String str, String key) {

            try {
                JSONObject jsonobject = new JSONObject(str);

                return new Gson().fromJson(jsonobject.getString(key), Date20170303Bean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public String getHeader() {
            return header;
        }

        /**
         * Returns the list Gson built, not a copy, so changes made by the caller are seen through
         * this bean.
         */
        public List<ScheduleListBean> getScheduleList() {
            return scheduleList;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setScheduleList(List<ScheduleListBean> scheduleList) {
            this.scheduleList = scheduleList;
        }

        /**
         * One scheduled session; all times, duration and ids arrive and stay as strings, with no
         * parsing or validation here.
         */
        @Keep
        public static class ScheduleListBean {

            @SerializedName("photo")
            private Photo photo;
            /**
             * startTime, endTime and duration are separate strings, and nothing here keeps them
             * consistent with each other.
             */
            @SerializedName("startTime")
            private String startTime;
            /**
             * Each payment entry is kept as a bare string; Gson throws during the parse if the
             * JSON holds objects here instead.
             */
            @SerializedName("paymentInfoList")
            private List<String> paymentInfoList;
            @SerializedName("courseId")
            private String courseId;
            @SerializedName("description")
            private String description;
            @SerializedName("scheduleId")
            private String scheduleId;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("teacherId")
            private String teacherId;
            @SerializedName("tag")
            private String tag;
            @SerializedName("duration")
            private String duration;
            @SerializedName("courseName")
            private String courseName;
            @SerializedName("teacherName")
            private String teacherName;

            public static List<ScheduleListBean> arrayScheduleListBeanFromData(String str){

                Type listType = new TypeToken<ArrayList<ScheduleListBean>>(){}.getType();

                return new Gson().fromJson(str, listType);
            }

            public static List<ScheduleListBean> arrayScheduleListBeanFromData(String str, String key){

                try {
                    JSONObject jsonobject = new JSONObject(str);
                    Type listType = new TypeToken<ArrayList<ScheduleListBean>>(){}.getType();

                    return new Gson().fromJson(jsonobject.getString(key), listType);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();

            }

            /**
             * Unlike the keyed variant, this throws Gson's own exception on malformed text instead
             * of returning null.
             */
            public static ScheduleListBean objectFromData(String str) {

                return new Gson().fromJson(str, ScheduleListBean.class);
            }

            public static ScheduleListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonobject = new JSONObject(str);

                    // The JSONException path covers only the org.json step; a value Gson cannot
                    // map still throws from fromJson.
                    return new Gson().fromJson(jsonobject.getString(key), ScheduleListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            public Photo getPhoto() {
                return photo;
            }

            public String getStartTime() {
                return startTime;
            }

            /**
             * Null when the property is absent from the JSON.
             */
            public List<String> getPaymentInfoList() {
                return paymentInfoList;
            }

            public String getCourseId() {
                return courseId;
            }

            public String getDescription() {
                return description;
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public String getTag() {
                return tag;
            }

            public String getDuration() {
                return duration;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setPhoto(Photo photo) {
                this.photo = photo;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setPaymentInfoList(List<String> paymentInfoList) {
                this.paymentInfoList = paymentInfoList;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }
        }
    }
}
