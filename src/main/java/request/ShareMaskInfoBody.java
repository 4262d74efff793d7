package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Asks for the masked owner data of shared tickets.
 */
public class ShareMaskInfoBody {

    @SerializedName("ticketIds")
    private List<String> ticketIds;

    /**
     * Several tickets go in one request; an empty list is sent as an empty array.
     */
    public ShareMaskInfoBody(List<String> ticketIds) {
        this.ticketIds = ticketIds;
    }
}
