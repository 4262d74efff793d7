/*
 * Gson model of one promoted target: its id, name, description, image URL, promote type, active
 * count, order number and plan availability, each read from the JSON key of the same name.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

public class PromoTarget {
    @SerializedName("targetId")         private String  targetId;
    @SerializedName("targetName")       private String  targetName;
    @SerializedName("targetDesc")       private String  targetDesc;
    @SerializedName("targetImageUrl")   private String  targetImageUrl;
    @SerializedName("promoteType")      private String  promoteType;
    /**
     * activeCount and planAvailable are strings, so a JSON number or boolean in these keys is read
     * as its text and callers must parse it themselves.
     */
    @SerializedName("activeCount")      private String  activeCount;
    @SerializedName("orderNum")         private int     orderNum;
    @SerializedName("planAvailable")    private String  planAvailable;

    public String getActiveCount() {
        return activeCount;
    }
    public String getPlanAvailable() {
        return planAvailable;
    }
    public String getPromoteType() {
        return promoteType;
    }
    public String getTargetDesc() {
        return targetDesc;
    }
    public String getTargetId() {
        return targetId;
    }
    public String getTargetImageUrl() {
        return targetImageUrl;
    }
    public String getTargetName() {
        return targetName;
    }
}
