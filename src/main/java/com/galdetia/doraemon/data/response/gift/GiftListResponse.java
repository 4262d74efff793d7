package com.galdetia.doraemon.data.response.gift;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gift box contents: the box heading and the gifts the member holds, each with its claim button.
 * The gift box screen caches the whole object as JSON under "giftList".
 */
public class GiftListResponse {

    /**
     * Heading shown above the gift list; null when the key is absent.
     */
    @SerializedName("title3")
    private String title3;
    /**
     * Stays null when the key is absent.
     */
    @SerializedName("giftList")
    private List<GiftListBean> giftList;

    public String getTitle3() {
        return title3;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    public static class GiftListBean {

        @SerializedName("giftMemberId")
        private String giftMemberId;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("endTime")
        private String endTime;
        /**
         * Null when a gift comes without a button object; getButton hands that null on as is.
         */
        @SerializedName("button")
        private ButtonBean button;

        public String getGiftMemberId() {
            return giftMemberId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getEndTime() {
            return endTime;
        }

        public ButtonBean getButton() {
            return button;
        }

        /**
         * Claim button: its label and whether it can be tapped.
         */
        public static class ButtonBean {

            @SerializedName("title")
            private String title;
            /**
             * A missing key leaves this false, so the claim button then counts as not tappable.
             */
            @SerializedName("isEnabled")
            private boolean isEnabled;

            public String getTitle() {
                return title;
            }

            /**
             * Gson reads and writes the field, not this getter, so renaming the getter affects
             * only its callers.
             */
            public boolean isIsEnabled() {
                return isEnabled;
            }
        }
    }
}
