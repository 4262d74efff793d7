package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a course; list getters never return null.
 */
public class CourseInfo {
    @SerializedName("courseId")
    private String a;
    @SerializedName("name")
    private String b;
    @SerializedName("description")
    private String c;
    @SerializedName("photo")
    private media.Photo d;
    @SerializedName("storeList")
    private List<String> e;
    @SerializedName("photoList")
    private List<media.Photo> f;
    @SerializedName("courseTypeList")
    private List<String> g;

    /**
     * Gson leaves an absent list null, so an empty list is created on first read; callers may add
     * to the returned list and it stays in the model.
     */
    public List<String> getCourseTypeList() {
        if (g == null)
            g = new ArrayList<>();
        return g;
    }

    public String getDescription() {
        return c;
    }

    public String getName() {
        return b;
    }

    public media.Photo getPhoto() {
        return d;
    }

    public List<String> getStoreList() {
        if (e == null)
            e = new ArrayList<>();
        return e;
    }
}
