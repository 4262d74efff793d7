/*
 * Gson model for a titled section of period entries. Each PeriodItem carries a category code, a
 * title, and start and end times as raw strings. PointChangeResponse uses lists of these sections
 * for its add and sub groups.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PeriodSectionResponse {
    @SerializedName("sectionTitle")
    private String sectionTitle;
    /**
     * Has no initializer, so data is null when the key is absent.
     */
    @SerializedName("data")
    private List<PeriodItem> data;

    public List<PeriodItem> getData() {
        return data;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    /**
     * categoryType is bound from JSON but has no getter, so only the title and the two times can
     * be read.
     */
    public static class PeriodItem {
        @SerializedName("categoryType")
        private int categoryType;
        @SerializedName("title")
        private String title;
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("endTime")
        private String endTime;

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }
    }
}
