package app.partner;

import java.util.ArrayList;

/**
 * Answer of PartnerSelectDialog: how many of the booking's members were picked and the partner
 * ids among them (the member's own entry has none), or cancelled.
 */
public interface PartnerSelectListener {
    /**
     * count includes checked entries that have no partner id, so it can be larger than
     * partnerIds.size().
     */
    void onConfirm(int count, ArrayList<String> partnerIds);

    void onCancel();
}
