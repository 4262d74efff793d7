/*
 * A PaymentOrder extended with a stores string and a flag that Gson reads from the "isNewposStore"
 * key.
 */
package order;

import com.google.gson.annotations.SerializedName;

public class StoreOrder extends PaymentOrder {

    @SerializedName("stores")
    private String stores;

    @SerializedName("isNewposStore")
    private boolean newposStore;

    public boolean isNewposStore() {
        return newposStore;
    }

    public String getStores() {
        return stores;
    }
}
