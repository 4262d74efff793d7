package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a teacher; list getters never return null.
 */
public class TeacherInfo {

    @SerializedName("teacherId")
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
    @SerializedName("teacherTypeList")
    private List<String> g;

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

    /**
     * An absent list is replaced by an empty one on first read; the returned list is the stored
     * one, so changes to it persist.
     */
    public List<String> getTeacherTypeList() {
        if (g == null)
            g = new ArrayList<>();
        return g;
    }
}
