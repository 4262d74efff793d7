/*
 * Maps one teacher entry of a search-filter response, a name plus a teacher id, with static
 * helpers that build one bean or a list from JSON text. The keyed helpers read the outer object
 * with org.json, take the text under the key and let a new Gson instance turn it into beans.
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
public class SearchFilterResponse2$TeacherFilterBean {

    @SerializedName("name")
    private String name;
    @SerializedName("teacherId")
    private String teacherId;

    /**
     * str must be a top-level JSON array; the TypeToken keeps the element type so each item
     * becomes this bean.
     */
    public static List<SearchFilterResponse2$TeacherFilterBean> arrayTeacherFilterBeanFromData(String str){

        Type listType = new TypeToken<ArrayList<SearchFilterResponse2$TeacherFilterBean>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<SearchFilterResponse2$TeacherFilterBean> arrayTeacherFilterBeanFromData(String str, String key){

        try {
            JSONObject jsonobject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SearchFilterResponse2$TeacherFilterBean>>(){}.getType();

            // An absent key and an explicit JSON null both count as null here, giving an empty
            // list.
            if (jsonobject.isNull(key)) {
                return new ArrayList();
            }
            return new Gson().fromJson(jsonobject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();

    }

    public static SearchFilterResponse2$TeacherFilterBean objectFromData(String str) {

        return new Gson().fromJson(str, SearchFilterResponse2$TeacherFilterBean.class);
    }

    public static SearchFilterResponse2$TeacherFilterBean objectFromData(String str, String key) {

        try {
            JSONObject jsonobject = new JSONObject(str);

            return new Gson().fromJson(jsonobject.getString(key), SearchFilterResponse2$TeacherFilterBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null comes back when str is not a JSON object or has no such key, so callers need to
        // handle it.
        return null;

    }

    public String getName() {
        return name;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
