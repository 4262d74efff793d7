package app.config;

/**
 * Two process-wide ints with no synchronization; both start at 0.
 */
public class ValueStore {

    private static int valueA;
    private static int valueB;


    public static int getValueB() {
        return valueB;
    }

    public static int getValueA() {
        return valueA;
    }

    public static void setValueB(int valueB) {
        ValueStore.valueB = valueB;
    }

    public static void setValueA(int valueA) {
        ValueStore.valueA = valueA;
    }


}
