/*
 * Models one booking entry that Gson fills from keys such as bookingCount, bookingOrderId,
 * pointCost and partnerList. Static helpers parse a string as one entry or as a list, either
 * directly or from a named member that org.json extracts first. Accessors read and write the
 * fields with no checks.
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

import app.booking.BookingInfo;

/**
 * Kept through code shrinking so reflection-based parsing finds the fields.
 */
@Keep
public class EveryWeekCourseInfoResponse$BookingListBean {

    @SerializedName("bookingCount")
    private int          bookingCount;
    @SerializedName("bookingOrderId")
    private String       bookingOrderId;
    @SerializedName("bookingTime")
    private String       bookingTime;
    @SerializedName("left")
    private String       left;
    @SerializedName("maxCancel")
    private int          maxCancel;
    /**
     * pointCost is an int here, so a non-integral JSON number makes Gson throw
     * JsonSyntaxException.
     */
    @SerializedName("pointCost")
    private int          pointCost;
    @SerializedName("pointType")
    private int          pointType;
    /**
     * Starts as an empty list. Gson keeps that value when the key is missing, so getPartnerList
     * then returns an empty list rather than null. setPartnerList can still store null.
     */
    @SerializedName("partnerList")
    private List<BookingInfo> partnerList         = new ArrayList<>();
    /**
     * Defaults to false, the same as an absent key.
     */
    @SerializedName("hasBookingWithPartner")
    private boolean      hasBookingWithPartner = false;
    @SerializedName("right")
    private String       right;

    /**
     * The anonymous TypeToken keeps the element type at runtime so Gson builds beans. A null str
     * yields null.
     */
    public static List<EveryWeekCourseInfoResponse$BookingListBean> arrayBookingListBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<EveryWeekCourseInfoResponse$BookingListBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * org.json pulls out the member dataField as text for Gson. A non-object str or a missing key
     * yields an empty list after printing the exception.
     */
    public static List<EveryWeekCourseInfoResponse$BookingListBean> arrayBookingListBeanFromData(String str, String dataField) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<EveryWeekCourseInfoResponse$BookingListBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(dataField), listType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();

    }

    public static EveryWeekCourseInfoResponse$BookingListBean objectFromData(String str) {

        return new Gson().fromJson(str, EveryWeekCourseInfoResponse$BookingListBean.class);
    }

    /**
     * Same extraction, but the JSONException fallback is null.
     */
    public static EveryWeekCourseInfoResponse$BookingListBean objectFromData(String str, String dataField) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(dataField), EveryWeekCourseInfoResponse$BookingListBean.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public int getBookingCount() {
        return bookingCount;
    }

    public String getBookingOrderId() {
        return bookingOrderId;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public String getLeft() {
        return left;
    }

    public int getMaxCancel() {
        return maxCancel;
    }

    public int getPointCost() {
        return pointCost;
    }

    public int getPointType() {
        return pointType;
    }

    public boolean isHasBookingWithPartner() {
        return hasBookingWithPartner;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<BookingInfo> getPartnerList() {
        return partnerList;
    }

    public String getRight() {
        return right;
    }

    public void setBookingCount(int bookingCount) {
        this.bookingCount = bookingCount;
    }

    public void setBookingOrderId(String bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public void setHasBookingWithPartner(boolean hasBookingWithPartner) {
        this.hasBookingWithPartner = hasBookingWithPartner;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setMaxCancel(int maxCancel) {
        this.maxCancel = maxCancel;
    }

    public void setPartnerList(List<BookingInfo> partnerList) {
        this.partnerList = partnerList;
    }

    public void setPointCost(int pointCost) {
        this.pointCost = pointCost;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
