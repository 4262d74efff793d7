package gift;

import com.google.gson.annotations.SerializedName;

/**
 * Result of claiming a gift: the title and text of the confirmation dialog. The gift box reads
 * them through the short names a() (content) and b() (title).
 */
public class GiftTakeResult {

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public String a() {
        return content;
    }

    public String b() {
        return title;
    }
}
