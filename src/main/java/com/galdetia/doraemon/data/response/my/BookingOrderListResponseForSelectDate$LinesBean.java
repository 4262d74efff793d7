/*
 * Holds one left/right string pair read from JSON by Gson, with the same fields and static parsers
 * as the LinesBean nested in BookingOrderListResponse, but as a separate top-level type. The plain
 * parsers hand the whole string to Gson; the keyed ones first open it as a JSONObject and parse
 * the value under one key.
 */
package com.galdetia.doraemon.data.response.my;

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
public class BookingOrderListResponseForSelectDate$LinesBean {
    @SerializedName("left")
    private String left;
    @SerializedName("right")
    private String right;

    public static List<BookingOrderListResponseForSelectDate$LinesBean> arrayLinesBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<BookingOrderListResponseForSelectDate$LinesBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * A missing key or a non-object str raises JSONException, which is logged, and an empty list
     * is returned.
     */
    public static List<BookingOrderListResponseForSelectDate$LinesBean> arrayLinesBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<BookingOrderListResponseForSelectDate$LinesBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    public static BookingOrderListResponseForSelectDate$LinesBean objectFromData(String str) {

        return new Gson().fromJson(str, BookingOrderListResponseForSelectDate$LinesBean.class);
    }

    /**
     * Same lookup as above, but failure returns null rather than an empty object.
     */
    public static BookingOrderListResponseForSelectDate$LinesBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), BookingOrderListResponseForSelectDate$LinesBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
