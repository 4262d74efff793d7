package app.payment;

/**
 * Quota of one plan in the count picker: how many units it can give and how many the user has
 * picked so far.
 */
public class PlanQuota {

    private int availableQuota;
    private int selectedQuota;

    public int getAvailableQuota() {
        return availableQuota;
    }

    public int getSelectedQuota() {
        return selectedQuota;
    }

    /**
     * Nothing here keeps selectedQuota between 0 and availableQuota. Callers must enforce that
     * range.
     */
    public void setSelectedQuota(int selectedQuota) {
        this.selectedQuota = selectedQuota;
    }
}
