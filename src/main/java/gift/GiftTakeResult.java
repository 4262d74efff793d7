package gift;

import com.google.gson.annotations.SerializedName;

/**
 * Result of claiming a gift: the title and text of the confirmation dialog. The gift box reads
 * them through getContent() and getTitle().
 */
public class GiftTakeResult {

    /**
     * There are no setters: both fields are filled only by Gson, and a missing key leaves null.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
