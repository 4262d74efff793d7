/*
 * Adapts a recommended service entry to a grid item: each setDetail stores the entry and copies
 * its name, mapping id and image URL into the item.
 */
package app.shortcut;

import app.booking.ServiceConfig;
import app.imagegrid.GridItem;

public class ServiceItem extends GridItem {

    private ServiceConfig.RecommendItem detail;

    public ServiceItem(ServiceConfig.RecommendItem recommendItem) {
        setDetail(recommendItem);
    }

    public void setDetail(ServiceConfig.RecommendItem mDetail) {
        this.detail = mDetail;
        setName(detail.getName());
        setMappingId(detail.getMappingId());
        setImageUrl(detail.getImageUrl());
    }

}
