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
    @SerializedName("checkInCount")
    private int checkInCount;
    /**
     * Bookings (member and partners) to check in; null for all.
     */
    @SerializedName("bookingIds")
    private List<String> bookingIds;
    @SerializedName("userId")
    private String userId;

    public QrCodeCheckInBody(String token, String bookingOrderId, int checkInCount, List<String> bookingIds, String userId) {
        this.token = token;
        this.bookingOrderId = bookingOrderId;
        this.checkInCount = checkInCount;
        this.bookingIds = bookingIds;
        this.userId = userId;
    }
}
