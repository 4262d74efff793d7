/*
 * Teacher record filled by Gson, with each field bound to its @SerializedName key. getStoreList
 * and getTeacherTypeList swap a missing list for a new empty ArrayList kept in the field, so
 * callers never get null and edits to the returned list persist in this object. The remaining
 * getters return null for absent keys.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TeacherInfo {

    @SerializedName("teacherId")
    private String teacherId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("photo")
    private media.Photo photo;
    @SerializedName("storeList")
    private List<String> storeList;
    @SerializedName("photoList")
    private List<media.Photo> photoList;
    @SerializedName("teacherTypeList")
    private List<String> teacherTypeList;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public media.Photo getPhoto() {
        return photo;
    }

    public List<String> getStoreList() {
        if (storeList == null)
            storeList = new ArrayList<>();
        return storeList;
    }

    public List<String> getTeacherTypeList() {
        if (teacherTypeList == null)
            teacherTypeList = new ArrayList<>();
        return teacherTypeList;
    }
}
