/*
 * Models a button description parsed by Gson: a title, an enabled flag and two loosely typed
 * members, targetView and action. The same four static parsing helpers as the other beans turn a
 * string into one button or a list.
 */
package com.galdetia.doraemon.data.response.course;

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
public class EveryWeekCourseInfoResponse$PageButtonBean {

    /**
     * Typed as Object, so Gson stores its natural mapping of the JSON value: a map for an object,
     * a list for an array, a Double for a number, or a String or Boolean.
     */
    @SerializedName("targetView")
    private Object targetView;
    @SerializedName("action")
    private Object action;
    @SerializedName("title")
    private String title;
    /**
     * Read from JSON key isEnabled. An absent key leaves false.
     */
    @SerializedName("isEnabled")
    private boolean isEnabled;

    public static List<EveryWeekCourseInfoResponse$PageButtonBean> arrayPageButtonBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<EveryWeekCourseInfoResponse$PageButtonBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns an empty list when str is not a JSON object or lacks dataField.
     */
    public static List<EveryWeekCourseInfoResponse$PageButtonBean> arrayPageButtonBeanFromData(String str, String dataField) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<EveryWeekCourseInfoResponse$PageButtonBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(dataField), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();

    }

    public static EveryWeekCourseInfoResponse$PageButtonBean objectFromData(String str) {

        return new Gson().fromJson(str, EveryWeekCourseInfoResponse$PageButtonBean.class);
    }

    /**
     * Returns null on the same JSONException cases.
     */
    public static EveryWeekCourseInfoResponse$PageButtonBean objectFromData(String str, String dataField) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(dataField), EveryWeekCourseInfoResponse$PageButtonBean.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Callers must check the runtime type before casting, since Gson chose it from the JSON shape.
     */
    public Object getAction() {
        return action;
    }

    public Object getTargetView() {
        return targetView;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIsEnabled() {
        return isEnabled;
    }

    public void setAction(Object action) {
        this.action = action;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setTargetView(Object targetView) {
        this.targetView = targetView;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
