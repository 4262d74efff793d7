package adapter;

import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

/**
 * One store card of the store list.
 */
public class StoreInfoItem {

    private InfoStoreResponse store;

    /**
     * The store response is kept as given, not copied.
     */
    public StoreInfoItem(InfoStoreResponse store) {
        this.store = store;
    }

    public InfoStoreResponse getStore() {
        return store;
    }
}
