/*
 * Describes the home screen's look as nested blocks: base colors, the logo, the tab bar, the ad
 * carousel, the banner, the booking list and the custom shortcut buttons. Every field is bound to
 * a JSON key through @SerializedName. A missing object comes back null, a missing number 0 and a
 * missing plain boolean false. Because a saved copy is parsed back later, renaming a key leaves
 * previously saved values unmapped and those fields at their defaults. Only btnBean has setters;
 * every other block can only be read after parsing.
 */
package com.galdetia.doraemon.data.response.theme;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Brand theme from getThemeInfo. LogoFragment stores the whole object as JSON under "THEME_DATA"
 * and the home screen parses it back, so every block survives a Gson round trip.
 */
public class ThemeInfoResponse {

    /**
     * Reads 0 when the key is absent, so a missing id looks the same as an id of 0.
     */
    @SerializedName("themeId")
    private int themeId;
    @SerializedName("themeName")
    private String themeName;
    /**
     * Colors are kept as the strings that were sent, and nothing here parses or checks them.
     */
    @SerializedName("baseBackgroundColor")
    private String baseBackgroundColor;
    @SerializedName("backgroundColor")
    private String backgroundColor;
    /**
     * Each nested block is null when its key is absent, so callers need a null check before
     * reading its fields.
     */
    @SerializedName("theme")
    private ThemeBean theme;
    @SerializedName("navigation")
    private NavigationBean navigation;
    /**
     * Ad carousel settings.
     */
    @SerializedName("data")
    private DataBean data;
    @SerializedName("banner")
    private BannerBean banner;
    @SerializedName("booking")
    private BookingBean booking;
    @SerializedName("customBtn")
    private customBtnBean customBtn;

    public int getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getBaseBackgroundColor() {
        return baseBackgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public ThemeBean getTheme() {
        return theme;
    }

    public NavigationBean getNavigation() {
        return navigation;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Banner block.
     */
    public BannerBean getBanner() {
        return banner;
    }

    /**
     * Booking list block.
     */
    public BookingBean getBooking() {
        return booking;
    }

    public customBtnBean getCustomBtn() {
        return customBtn;
    }

    /**
     * Logo block: image address, name and color, all strings that are null when absent.
     */
    public static class ThemeBean {

        @SerializedName("logoUrl")
        private String logoUrl;
        @SerializedName("logoName")
        private String logoName;
        @SerializedName("logoColor")
        private String logoColor;

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getLogoName() {
            return logoName;
        }

        public String getLogoColor() {
            return logoColor;
        }
    }

    public static class NavigationBean {

        /**
         * Whether the tab bar shows titles under its icons; null when the key is absent.
         */
        @SerializedName("navigationIconWithTitle")
        private Boolean navigationIconWithTitle;

        /**
         * Returns the boxed value, so unboxing it straight into a boolean throws when the key was
         * absent.
         */
        public Boolean getNavigationIconWithTitle() {
            return navigationIconWithTitle;
        }
    }

    public static class DataBean {

        @SerializedName("ADTitle")
        private String ADTitle;
        @SerializedName("ADFrameColor")
        private String ADFrameColor;
        /**
         * Position and frame style are int codes that pass through as sent, reading 0 when absent.
         * This class gives no meaning to the numbers.
         */
        @SerializedName("ADPosition")
        private int ADPosition;
        @SerializedName("ADFrameStyle")
        private int ADFrameStyle;
        @SerializedName("ADBtnBackgroundColor")
        private String ADBtnBackgroundColor;
        @SerializedName("ADBtnTitleColor")
        private String ADBtnTitleColor;

        public String getADTitle() {
            return ADTitle;
        }

        public String getADFrameColor() {
            return ADFrameColor;
        }

        /**
         * getADPosition and getADFrameStyle return the raw codes, with no range check.
         */
        public int getADPosition() {
            return ADPosition;
        }

        public int getADFrameStyle() {
            return ADFrameStyle;
        }

        public String getADBtnBackgroundColor() {
            return ADBtnBackgroundColor;
        }

        public String getADBtnTitleColor() {
            return ADBtnTitleColor;
        }
    }

    /**
     * Banner block: a title and frame color, plus three int codes for position, frame and dots,
     * laid out like the ad block's fields.
     */
    public static class BannerBean {

        @SerializedName("bannerTitle")
        private String bannerTitle;
        @SerializedName("bannerPosition")
        private int bannerPosition;
        @SerializedName("bannerFrameColor")
        private String bannerFrameColor;
        @SerializedName("bannerFrameStyle")
        private int bannerFrameStyle;
        @SerializedName("bannerDotStyle")
        private int bannerDotStyle;

        public String getBannerTitle() {
            return bannerTitle;
        }

        public int getBannerPosition() {
            return bannerPosition;
        }

        public String getBannerFrameColor() {
            return bannerFrameColor;
        }

        public int getBannerFrameStyle() {
            return bannerFrameStyle;
        }

        public int getBannerDotStyle() {
            return bannerDotStyle;
        }
    }

    /**
     * Four int style codes plus one flag. The ints read 0 and the flag false when their keys are
     * absent.
     */
    public static class BookingBean {

        @SerializedName("bookingTitle")
        private String bookingTitle;
        @SerializedName("bookingStyle")
        private int bookingStyle;
        @SerializedName("bookingBoxShadow")
        private int bookingBoxShadow;
        @SerializedName("bookingFrameStyle")
        private int bookingFrameStyle;
        @SerializedName("bookingCoachStyle")
        private int bookingCoachStyle;
        /**
         * This flag is read through getIsCustomColorUse rather than an is-prefixed getter.
         */
        @SerializedName("isCustomColorUse")
        private boolean isCustomColorUse;

        public String getBookingTitle() {
            return bookingTitle;
        }

        public int getBookingStyle() {
            return bookingStyle;
        }

        public int getBookingBoxShadow() {
            return bookingBoxShadow;
        }

        public int getBookingFrameStyle() {
            return bookingFrameStyle;
        }

        public int getBookingCoachStyle() {
            return bookingCoachStyle;
        }

        public boolean getIsCustomColorUse() {
            return isCustomColorUse;
        }
    }

    /**
     * Custom shortcut buttons of the home screen and their shared styles.
     */
    public static class customBtnBean {

        @SerializedName("customBtnStyle")
        private int customBtnStyle;
        @SerializedName("customBtnCtrlStyle")
        private int customBtnCtrlStyle;
        @SerializedName("customBtnShadowStyle")
        private int customBtnShadowStyle;
        /**
         * Null when the key is absent; otherwise the buttons keep the order in which they were
         * sent.
         */
        @SerializedName("customBtns")
        private List<btnBean> customBtns;

        public int getCustomBtnStyle() {
            return customBtnStyle;
        }

        public int getCustomBtnCtrlStyle() {
            return customBtnCtrlStyle;
        }

        public int getCustomBtnShadowStyle() {
            return customBtnShadowStyle;
        }

        /**
         * Returns the list itself, so changes made through the btnBean setters alter this theme
         * object.
         */
        public List<btnBean> getcustomBtns() {
            return customBtns;
        }

        /**
         * One shortcut button. Unlike the other theme beans it has a setter for every field, so
         * its values can be changed after parsing.
         */
        public static class btnBean {

            @SerializedName("btnId")
            private String btnId;
            @SerializedName("btnName")
            private String btnName;
            /**
             * btnFunc and btnInfo stay plain strings as sent; this class gives them no further
             * structure.
             */
            @SerializedName("btnFunc")
            private String btnFunc;
            @SerializedName("btnInfo")
            private String btnInfo;
            @SerializedName("btnFrameColor")
            private String btnFrameColor;
            /**
             * This backgroundColor belongs to the button and is separate from the outer
             * theme-level backgroundColor.
             */
            @SerializedName("backgroundColor")
            private String backgroundColor;
            @SerializedName("btnColor")
            private String btnColor;

            /**
             * btnId is kept as sent, and nothing here checks that ids are unique across
             * customBtns.
             */
            public String getBtnId() {
                return btnId;
            }

            public void setBtnId(String btnId) {
                this.btnId = btnId;
            }

            public String getBtnName() {
                return btnName;
            }

            public void setBtnName(String btnName) {
                this.btnName = btnName;
            }

            public String getBtnFunc() {
                return btnFunc;
            }

            public void setBtnFunc(String btnFunc) {
                this.btnFunc = btnFunc;
            }

            public String getBtnInfo() {
                return btnInfo;
            }

            public void setBtnInfo(String btnInfo) {
                this.btnInfo = btnInfo;
            }

            public String getBtnFrameColor() {
                return btnFrameColor;
            }

            public void setBtnFrameColor(String btnFrameColor) {
                this.btnFrameColor = btnFrameColor;
            }

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public void setBackgroundColor(String backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            public String getBtnColor() {
                return btnColor;
            }

            /**
             * Sets btnColor despite the extra b in its name, so callers must use this exact name.
             */
            public void setbBtnColor(String btnColor) {
                this.btnColor = btnColor;
            }
        }
    }
}
