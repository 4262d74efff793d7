package capacity;

import com.google.gson.annotations.SerializedName;

/**
 * Store that a scanned gate belongs to.
 */
public class CurrentStoreId {

    /**
     * Stays null when the response has no storeId.
     */
    @SerializedName("storeId")
    private String storeId;

    public String getStoreId() {
        return storeId;
    }
}
