/*
 * Holds three strings for one banner entry, filled through setters; the card adapter reads one of
 * them back through getLinkUrl when it binds an image.
 */
package banner;

public class BannerItem {

    private String name;
    //图片地址
    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return name;
    }

    public String getLinkUrl() {
        return imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
