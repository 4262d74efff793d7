package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Course check-in from a scanned QR code or NFC tag.
 */
public class QrCodeCheckInBody {

    /**
     * Gate token read from the code.
     */
    @SerializedName("token")
    private String token;
    @SerializedName("bookingOrderId")
    private String bookingOrderId;
    /**
     * The member plus the ticked partners: with two partner ids ticked, the count is 3.
     */
    @SerializedName("checkInCount")
    private int checkInCount;
    /**
     * Participants to check in: the partner ids ticked (a booking id from the NFC check-in); the
     * member is counted in checkInCount beside them. null: checkInCount of those not checked in.
     */
    @SerializedName("participantIds")
    private List<String> participantIds;
    @SerializedName("userId")
    private String userId;

    /**
     * A null participantIds is omitted from the JSON by Gson's defaults, leaving only checkInCount
     * to say how many check in.
     */
    public QrCodeCheckInBody(String token, String bookingOrderId, int checkInCount, List<String> participantIds, String userId) {
        this.token = token;
        this.bookingOrderId = bookingOrderId;
        this.checkInCount = checkInCount;
        this.participantIds = participantIds;
        this.userId = userId;
    }
}
