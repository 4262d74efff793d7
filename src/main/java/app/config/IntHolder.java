/*
 * A mutable int box; GiftBoxFragment's observer reads one from each notification.
 */
package app.config;

public class IntHolder {
    private int value;

    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value = value;
    }
}
