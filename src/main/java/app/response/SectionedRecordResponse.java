/*
 * Gson model for a titled section of record entries, each with a title, description, store and
 * time, all kept as strings.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionedRecordResponse {
    @SerializedName("sectionTitle")
    private String sectionTitle;
    /**
     * No default list is assigned, so this is null when the key is absent.
     */
    @SerializedName("data")
    private List<RecordItem> data;

    public List<RecordItem> getData() {
        return data;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    /**
     * One record line. Its time stays an unparsed string.
     */
    public static class RecordItem {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("store")
        private String store;
        @SerializedName("time")
        private String time;

        public String getDescription() {
            return description;
        }

        public String getStore() {
            return store;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }
}
