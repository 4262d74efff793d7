/*
 * Maps one course entry of a search-filter response, a name plus a course id, and offers static
 * helpers that turn JSON text into one bean or a list of them. Each helper builds a fresh Gson.
 * The keyed variants first parse the outer object with org.json, pull the value under the given
 * key, and hand that text back to Gson.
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

@Keep
public class SearchFilterResponse2$CourseFilterBean {

    @SerializedName("name")
    private String name;
    @SerializedName("courseId")
    private String courseId;

    public static List<SearchFilterResponse2$CourseFilterBean> arrayCourseFilterBeanFromData(String str){

        Type listType = new TypeToken<ArrayList<SearchFilterResponse2$CourseFilterBean>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<SearchFilterResponse2$CourseFilterBean> arrayCourseFilterBeanFromData(String str, String key){

        try {
            JSONObject jsonobject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SearchFilterResponse2$CourseFilterBean>>(){}.getType();

            // isNull is true both for an absent key and for a JSON null, so either case yields an
            // empty list rather than a null result.
            if (jsonobject.isNull(key)) {
                return new ArrayList();
            }
            return new Gson().fromJson(jsonobject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();

    }

    public static SearchFilterResponse2$CourseFilterBean objectFromData(String str) {

        return new Gson().fromJson(str, SearchFilterResponse2$CourseFilterBean.class);
    }

    public static SearchFilterResponse2$CourseFilterBean objectFromData(String str, String key) {

        try {
            JSONObject jsonobject = new JSONObject(str);

            return new Gson().fromJson(jsonobject.getString(key), SearchFilterResponse2$CourseFilterBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the text is not a JSON object or the key is absent, since getString
        // throws in those cases.
        return null;

    }

    public String getName() {
        return name;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
