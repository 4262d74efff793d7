/*
 * Carries service-level feature switches and display content parsed by Gson: passcard and point
 * module flags, a single contact entry, a list of recommended items and a list of custom buttons.
 * The contact entry and each button pair an image and label with a protocol type string and a
 * connect URL, all returned unchanged. Neither list has an initial value, so each is null when its
 * key is missing.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceConfig
{
    /**
     * The passcard flags are separate booleans; the time, count and package flags are not tied to
     * hasPasscardModule in this class.
     */
    @SerializedName("hasPasscardModule")
    private boolean hasPasscardModule;
    @SerializedName("hasPasscardTimeModule")
    private boolean hasPasscardTimeModule;
    @SerializedName("hasPasscardCountModule")
    private boolean hasPasscardCountModule;
    @SerializedName("hasPasscardPackageModule")
    private boolean hasPasscardPackageModule;
    @SerializedName("usePasscardQRPassive")
    private boolean usePasscardQRPassive;
    @SerializedName("hasCustomerPoint")
    private boolean hasCustomerPoint;

    /**
     * These four contact fields hold the same kinds of value as a CustomButton's image, text,
     * protocol type and connect URL, as one entry rather than a list.
     */
    @SerializedName("contactImageUrl")
    private String contactImageUrl;
    @SerializedName("contactText")
    private String contactText;
    @SerializedName("contactProtocolType")
    private String contactProtocolType;
    @SerializedName("contactConnectUrl")
    private String contactConnectUrl;

    @SerializedName("popularRecommendList")
    private List<RecommendItem> popularRecommendList;
    @SerializedName("customButtonList")
    private List<CustomButton> customButtonList;
    @SerializedName("hasCourseAccessModule")
    private boolean hasCourseAccessModule;
    @SerializedName("isCourseAccessPositive")
    private boolean isCourseAccessPositive;


    /**
     * Returned as stored; what the protocol type means for this URL is left to callers.
     */
    public String getContactConnectUrl() {
        return contactConnectUrl;
    }

    public String getContactImageUrl() {
        return contactImageUrl;
    }

    public String getContactProtocolType() {
        return contactProtocolType;
    }

    public String getContactText() {
        return contactText;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<CustomButton> getCustomButtonList() {
        return customButtonList;
    }

    public List<RecommendItem> getPopularRecommendList() {
        return popularRecommendList;
    }

    public boolean hasCustomerPoint() {
        return hasCustomerPoint;
    }

    public boolean hasPasscardCountModule() {
        return hasPasscardCountModule;
    }

    public boolean hasPasscardModule() {
        return hasPasscardModule;
    }

    public boolean hasPasscardPackageModule() {
        return hasPasscardPackageModule;
    }

    public boolean hasPasscardTimeModule() {
        return hasPasscardTimeModule;
    }

    public boolean usePasscardQRPassive() {
        return usePasscardQRPassive;
    }

    /**
     * Inner, non-static class, unlike RecommendItem below, so Java code creating one needs an
     * enclosing ServiceConfig.
     */
    public class CustomButton
    {
        @SerializedName("name")
        private String name;
        @SerializedName("imageId")
        private String imageId;
        @SerializedName("imageUrl")
        private String imageUrl;
        @SerializedName("protocolType")
        private String protocolType;
        @SerializedName("connectUrl")
        private String connectUrl;
        /**
         * The colour is kept as the string sent; nothing here parses it into a colour value.
         */
        @SerializedName("backgroundColor")
        private String backgroundColor;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getImageId() {
            return imageId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getProtocolType() {
            return protocolType;
        }
    }


    /**
     * Static nested, so it can be built without a ServiceConfig instance.
     */
    public static class RecommendItem
    {
        /**
         * An int here, while CustomButton's protocolType is a string.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("mappingId")
        private String mappingId;
        @SerializedName("imageUrl")
        private String imageUrl;
        @SerializedName("name")
        private String name;
        @SerializedName("connectUrl")
        private String connectUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMappingId() {
            return mappingId;
        }

        public String getName() {
            return name;
        }
    }
}
