/*
 * Maps a course list response: a count kept as the raw string from JSON and a list of course
 * entries, each with its stores, course types, photo, description, name and id. Gson fills both
 * classes by reflection from the @SerializedName keys. The outer class has getters only, so its
 * fields are set by Gson rather than by callers. The static parsers sit inside CourseBean but
 * build InfoCourseResponse objects, using the same plain and keyed patterns as the other response
 * beans.
 */
package com.galdetia.doraemon.data.response.about;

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
public class InfoCourseResponse {

    /**
     * Kept as a string, so callers parse it themselves; nothing here checks it against the size of
     * courseList.
     */
    @SerializedName("count")
    private String count;
    /**
     * Declared as ArrayList, which Gson can create directly; the field stays null if the JSON has
     * no list property.
     */
    @SerializedName("list")
    private ArrayList<CourseBean> courseList;

    public String getCount() {
        return count;
    }

    public ArrayList<CourseBean> getCourseList() {
        return courseList;
    }

    @Keep
    public static class CourseBean {

        @SerializedName("storeList")
        private List<String> storeList;
        @SerializedName("courseId")
        private String courseId;
        @SerializedName("courseTypeList")
        private List<String> courseTypeList;
        @SerializedName("photo")
        private Photo photo;
        @SerializedName("description")
        private String description;
        @SerializedName("name")
        private String name;

        /**
         * The element type is InfoCourseResponse, so str must be an array of whole responses, not
         * of course entries.
         */
        public static List<InfoCourseResponse> arrayInfoCourseResponseFromData(String str){

            Type listType = new TypeToken<ArrayList<InfoCourseResponse>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * An absent key or a non-object str lands in the catch and yields an empty list.
         */
        public static List<InfoCourseResponse> arrayInfoCourseResponseFromData(String str, String key){

            try {
                JSONObject jsonobject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<InfoCourseResponse>>(){}.getType();

                return new Gson().fromJson(jsonobject.getString(key), listType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();

        }

        public static InfoCourseResponse objectFromData(String str) {

            return new Gson().fromJson(str, InfoCourseResponse.class);
        }

        /**
         * Returns null when org.json cannot parse str or find key.
         */
        public static InfoCourseResponse objectFromData(String str, String key) {

            try {
                JSONObject jsonobject = new JSONObject(str);

                return new Gson().fromJson(jsonobject.getString(key), InfoCourseResponse.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public List<String> getStoreList() {
            return storeList;
        }

        public String getCourseId() {
            return courseId;
        }

        public List<String> getCourseTypeList() {
            return courseTypeList;
        }

        public Photo getPhoto() {
            return photo;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public void setStoreList(List<String> storeList) {
            this.storeList = storeList;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setCourseTypeList(List<String> courseTypeList) {
            this.courseTypeList = courseTypeList;
        }

        public void setPhoto(Photo photo) {
            this.photo = photo;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
