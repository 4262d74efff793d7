/*
 * Carries one store's introduction as Gson maps it from the server, and also serves as a plain
 * bean that is filled through its setters. The phone, address and today's hours each sit in a
 * small wrapper bean with one text field, which matches a {"text": ...} object in the JSON.
 * OpenTimeDetailBean rows make up the weekly timetable. Several fields, such as description, the
 * phone and the social links, have a setter but no getter in this class.
 */
package com.galdetia.doraemon.data.response.about;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import media.Photo;

/**
 * Store introduction (name, phone, address, opening hours, photos, social links). The store list
 * screen also builds these by hand from app.model.StoreInfo through the setters.
 */
public class InfoStoreResponse {

    @SerializedName("storeId")
    private String storeId;
    @SerializedName("name2")
    private String name2;
    @SerializedName("description")
    private String description;
    /**
     * Phone and address are objects with a text field, not plain strings. A bare string under
     * either key would not parse into these beans.
     */
    @SerializedName("phone")
    private PhoneBean phone;
    @SerializedName("address")
    private AddressBean address;
    @SerializedName("openTime")
    private OpenTimeBean openTime;
    @SerializedName("openTimeDetail")
    private List<OpenTimeDetailBean> openTimeDetail;
    @SerializedName("photoList")
    private List<Photo> photoList;
    /**
     * Every boolean here is false when its key is absent, so a missing flag cannot be told apart
     * from an explicit false.
     */
    @SerializedName("onlineStore")
    private boolean onlineStore;
    @SerializedName("fbUrl")
    private String fbUrl;
    @SerializedName("youtuberUrl")
    private String youtuberUrl;
    @SerializedName("igUrl")
    private String igUrl;
    @SerializedName("lineUrl")
    private String lineUrl;
    @SerializedName("webUrl")
    private String webUrl;
    @SerializedName("enableCourseAccess")
    private boolean enableCourseAccess;
    @SerializedName("enableBookingSignIn")
    private boolean enableBookingSignIn;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This takes the wrapper bean, so callers build a PhoneBean and set its text first.
     */
    public void setPhone(PhoneBean phone) {
        this.phone = phone;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    /**
     * Returns the wrapper, whose text is null until it is set or parsed.
     */
    public OpenTimeBean getOpenTime() {
        return openTime;
    }

    public void setOpenTime(OpenTimeBean openTime) {
        this.openTime = openTime;
    }

    public void setOpenTimeDetail(List<OpenTimeDetailBean> openTimeDetail) {
        this.openTimeDetail = openTimeDetail;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through this
     * object.
     */
    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public void setOnlineStore(boolean onlineStore) {
        this.onlineStore = onlineStore;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public void setYoutuberUrl(String youtuberUrl) {
        this.youtuberUrl = youtuberUrl;
    }

    public void setIgUrl(String igUrl) {
        this.igUrl = igUrl;
    }

    public void setLineUrl(String lineUrl) {
        this.lineUrl = lineUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setEnableCourseAccess(boolean enableCourseAccess) {
        this.enableCourseAccess = enableCourseAccess;
    }

    public void setEnableBookingSignIn(boolean enableBookingSignIn) {
        this.enableBookingSignIn = enableBookingSignIn;
    }

    /**
     * Wraps the phone display text. It has no getter in this class, only a setter.
     */
    public static class PhoneBean {

        @SerializedName("text")
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class AddressBean {

        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Today's open/closed line, already formatted for display.
     */
    public static class OpenTimeBean {

        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One weekday row of the weekly schedule; style and color mark today's row.
     */
    public static class OpenTimeDetailBean {

        /**
         * All four values stay strings as sent. Nothing here parses style or color, so their
         * format is left to the code that renders the row.
         */
        @SerializedName("dayOfWeek")
        private String dayOfWeek;
        @SerializedName("openTimeDesc")
        private String openTimeDesc;
        @SerializedName("color")
        private String color;
        @SerializedName("style")
        private String style;

        public void setDayOfWeek(String dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public void setOpenTimeDesc(String openTimeDesc) {
            this.openTimeDesc = openTimeDesc;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }
}
