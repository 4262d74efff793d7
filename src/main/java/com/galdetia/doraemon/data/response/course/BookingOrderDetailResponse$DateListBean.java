/*
 * Holds one record of a booking order's list: schedule id, title, start time, booking order id,
 * store name and teacher, all kept as strings. Static helpers build one record or a list from JSON
 * text. Each helper creates a new Gson. The two-argument forms first open the text as an org.json
 * object and read the value under the key as text, then hand that text to Gson.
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
public class BookingOrderDetailResponse$DateListBean {


    @SerializedName("scheduleId")
    private String scheduleId;
    @SerializedName("title")
    private String title;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("bookingOrderId")
    private String bookingOrderId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("teacher")
    private String teacher;

    public static List<BookingOrderDetailResponse$DateListBean> arrayDateListBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, which a class literal
        // would lose. Gson therefore builds real records instead of plain maps.
        Type listType = new TypeToken<ArrayList<BookingOrderDetailResponse$DateListBean>>() {
        }.getType();

        // Null or empty input yields null. Malformed text throws Gson's unchecked exception, which
        // is not caught here.
        return new Gson().fromJson(str, listType);
    }

    // Parses the array stored under key in the given JSON object.
    public static List<BookingOrderDetailResponse$DateListBean> arrayDateListBeanFromData(String str, String key) {

        // Text that is not a JSON object, or a missing key, raises JSONException. It is printed
        // and the method falls through to an empty list, so callers can't tell missing data from
        // bad data.
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<BookingOrderDetailResponse$DateListBean>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    public static BookingOrderDetailResponse$DateListBean objectFromData(String str) {

        return new Gson().fromJson(str, BookingOrderDetailResponse$DateListBean.class);
    }

    // Parses the object stored under key in the given JSON object.
    public static BookingOrderDetailResponse$DateListBean objectFromData(String str, String key) {

        // Unlike the list form, a failure here returns null, so callers must null-check the
        // result.
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), BookingOrderDetailResponse$DateListBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getBookingOrderId() {
        return bookingOrderId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStoreName() {
        return storeName;
    }


    public String getTeacher() {
        return teacher;
    }

    public String getTitle() {
        return title;
    }


    public void setBookingOrderId(String bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
    }


    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }


    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
