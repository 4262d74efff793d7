package capacity;

import com.google.gson.annotations.SerializedName;

/**
 * Notice shown before entering a store, if the brand has it switched on.
 */
public class AdmissionNotice {

    /**
     * An absent key leaves false, so the notice stays off unless the server sends true.
     */
    @SerializedName("isAdmissionNoticeEnabled")
    private boolean isAdmissionNoticeEnabled;
    /**
     * Title and content stay null when their keys are absent.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public boolean isAdmissionNoticeEnabled() {
        return isAdmissionNoticeEnabled;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
