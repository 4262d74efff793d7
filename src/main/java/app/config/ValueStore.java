/*
 * Keeps two course indexes in private static fields behind plain getters and setters. Both start
 * at 0 and are shared across the whole process.
 */
package app.config;

public class ValueStore {

    private static int selectedCourseIndex;
    private static int qrCourseIndex;


    public static int getQrCourseIndex() {
        return qrCourseIndex;
    }

    public static int getSelectedCourseIndex() {
        return selectedCourseIndex;
    }

    public static void setQrCourseIndex(int qrCourseIndex) {
        ValueStore.qrCourseIndex = qrCourseIndex;
    }

    public static void setSelectedCourseIndex(int selectedCourseIndex) {
        ValueStore.selectedCourseIndex = selectedCourseIndex;
    }


}
