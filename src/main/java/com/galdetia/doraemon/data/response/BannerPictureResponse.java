/*
 * Maps the home banner JSON with Gson: a cycle time, plus a list of slides that each have a link
 * and a photo carrying two image addresses.
 */
package com.galdetia.doraemon.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home banner slideshow: the slides in display order and the cycle time in seconds.
 */
public class BannerPictureResponse {

    /**
     * This is a plain int, so a missing key reads as 0 seconds rather than null.
     */
    @SerializedName("cycleTime")
    private int cycleTime;
    /**
     * Stays null when the key is absent.
     */
    @SerializedName("slideshow")
    private List<SlideshowBean> slideshow;

    public int getCycleTime() {
        return cycleTime;
    }

    public List<SlideshowBean> getSlideshow() {
        return slideshow;
    }

    public static class SlideshowBean {

        @SerializedName("linkURL")
        private String linkURL;
        @SerializedName("photo")
        private PhotoBean photo;

        public String getLinkURL() {
            return linkURL;
        }

        public PhotoBean getPhoto() {
            return photo;
        }

        /**
         * url and imageUrl are mapped separately from their own keys, and either one may be null
         * when its key is absent.
         */
        public static class PhotoBean {

            @SerializedName("url")
            private String url;
            @SerializedName("imageUrl")
            private String imageUrl;

            public String getUrl() {
                return url;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
