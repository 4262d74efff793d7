package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cancel request for a booking order (its id travels in the path): how many seats to cancel and which participants.
 */
public class CancelBookingBody {

    /**
     * The count is sent as given and is not checked against the number of participant ids.
     */
    @SerializedName("cancelCount")
    private int cancelCount;
    @SerializedName("participantIds")
    private List<String> participantIds;
    @SerializedName("userId")
    private String userId;

    /**
     * Gson leaves a null participant list or user id out of the JSON under its default settings.
     */
    public CancelBookingBody(int cancelCount, List<String> participantIds, String userId) {
        this.cancelCount = cancelCount;
        this.participantIds = participantIds;
        this.userId = userId;
    }
}
