package app.model;

/**
 * Course type badge of a search result row: shown only for term courses, labelled with the type
 * name. The EC url and term schedule id are kept with it.
 */
public class PriceInfo {

    private String typeName;
    private boolean isTerm;
    private String ecUrl;
    private String termScheduleId;

    public PriceInfo(String typeName, boolean isTerm, String ecUrl, String termScheduleId) {
        this.typeName = typeName;
        this.isTerm = isTerm;
        this.ecUrl = ecUrl;
        this.termScheduleId = termScheduleId;
    }

    /**
     * Only term courses show the badge. The label itself is never checked here.
     */
    public boolean isVisible() {
        return isTerm;
    }

    public String getLabel() {
        return typeName;
    }

    public String getUrl() {
        return ecUrl;
    }

    /**
     * Returns termScheduleId, not the EC url.
     */
    public String getEcId() {
        return termScheduleId;
    }
}
