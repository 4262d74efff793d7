package app.imagegrid;

/**
 * One tile of an image grid: a title (also read and set as its name), an image URL, an optional
 * thumbnail URL and image name, and a mapping id for the target it opens.
 */
public class GridItem {

    private String title;
    private String imageName;
    private String imageUrl;
    private String thumbnailUrl;
    private String mappingId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The name and the title are the same field.
     */
    public String getName() {
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    /**
     * The image a grid tile shows: the thumbnail when there is one, else the image.
     */
    public String getImageUri() {
        // Only null counts as no thumbnail; an empty thumbnail URL is still returned in place of
        // the image.
        return thumbnailUrl != null ? thumbnailUrl : imageUrl;
    }
}
