package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Current head count of one store with its two alarm thresholds. Screens read the same values
 * under more than one name (id/storeId, name/storeName, alarm level/alarm population), so each
 * alias returns the one stored value. The focus flag is local state set by the store screens.
 */
public class StoreItem {

    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("countNow")
    private int countNow;
    @SerializedName("countTotal")
    private int countTotal;
    @SerializedName("alarmPopulation1")
    private int alarmPopulation1;
    @SerializedName("alarmPopulation2")
    private int alarmPopulation2;
    /**
     * Starts false. The store screens set it, and the list shows it as the checked row.
     */
    private boolean focused;

    public String getStoreId() {
        return storeId;
    }

    public String getId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getName() {
        return storeName;
    }

    public int getCountNow() {
        return countNow;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public int getAlarmPopulation1() {
        return alarmPopulation1;
    }

    /**
     * Alias: reads the same field as getAlarmPopulation1, as getAlarmLevelTwo does for
     * alarmPopulation2.
     */
    public int getAlarmLevelOne() {
        return alarmPopulation1;
    }

    public int getAlarmPopulation2() {
        return alarmPopulation2;
    }

    public int getAlarmLevelTwo() {
        return alarmPopulation2;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * The store list marks the focused row as checked.
     */
    public boolean isChecked() {
        return focused;
    }

    /**
     * Takes a Boolean, so passing null throws NullPointerException when it is unboxed.
     */
    public void setFocused(Boolean focused) {
        this.focused = focused;
    }
}
