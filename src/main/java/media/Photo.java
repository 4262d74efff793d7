package media;

import com.google.gson.annotations.SerializedName;

/**
 * Photo object the server nests in course, teacher, booking, schedule and profile records: the
 * full-size image and its thumbnail. The store list also fills one by hand through the setters.
 */
public class Photo {

    /**
     * Stored in the field name, but keyed "filename" in the JSON. getName returns it.
     */
    @SerializedName("filename")
    private String name;
    @SerializedName("url")
    private String url;
    /**
     * Has no setter, so a hand-filled photo leaves this and name null.
     */
    @SerializedName("thumbnailFilename")
    private String thumbnailFilename;
    @SerializedName("thumbnailURL")
    private String thumbnailUrl;
    @SerializedName("alt")
    private String alt;
    @SerializedName("caption")
    private String caption;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Same value as getUrl; the member profile reads its photo under this name.
     */
    public String getPhoto() {
        return url;
    }

    public String getThumbnailFilename() {
        return thumbnailFilename;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * The large image is the full-size url.
     */
    public void setLargeUrl(String largeUrl) {
        // Sets url, so getUrl and getPhoto both return the new value.
        this.url = largeUrl;
    }

    /**
     * The small image is the thumbnail url.
     */
    public void setSmallUrl(String smallUrl) {
        this.thumbnailUrl = smallUrl;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
