package com.galdetia.doraemon.data.response.gift;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home gift popup: whether new gifts arrived and the gifts to show in the popup.
 */
public class GiftPopupResponse {

    /**
     * False when the key is missing, the same as no new gifts.
     */
    @SerializedName("hasNew")
    private boolean hasNew;
    /**
     * Stays null when the key is absent.
     */
    @SerializedName("giftList")
    private List<GiftListBean> giftList;

    public boolean getHasNew() {
        return hasNew;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    /**
     * A separate type from the gift box entry: a popup entry carries no id and no button.
     */
    public static class GiftListBean {

        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("endTime")
        private String endTime;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
