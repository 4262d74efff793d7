package com.galdetia.doraemon.data.response.about;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import media.Photo;

/**
 * One page of the teacher introduction list; count is the total number of teachers, not the size
 * of this page.
 */
public class InfoTeacherResponse {

    /**
     * Compare the loaded total against count to know whether more pages exist. For example, with
     * 20 loaded and count 25, more remain.
     */
    @SerializedName("count")
    private int count;
    /**
     * Stays null when the key is absent.
     */
    @SerializedName("list")
    private List<TeacherBean> list;

    public int getCount() {
        return count;
    }

    public List<TeacherBean> getList() {
        return list;
    }

    public static class TeacherBean {

        @SerializedName("teacherId")
        private String teacherId;
        @SerializedName("name")
        private String name;
        /**
         * Stays null when the key is absent.
         */
        @SerializedName("photo")
        private Photo photo;

        public String getTeacherId() {
            return teacherId;
        }

        public String getName() {
            return name;
        }

        public Photo getPhoto() {
            return photo;
        }
    }
}
