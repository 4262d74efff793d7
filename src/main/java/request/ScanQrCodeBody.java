package request;

import com.google.gson.annotations.SerializedName;

/**
 * Gate entry or exit with a pass card (or a course booking) from a scanned QR code or NFC tag.
 */
public class ScanQrCodeBody {

    /**
     * Gate scans for pass cards and course bookings share this body. For time, count and unlimited
     * cards, the course-only fields stay unset.
     */
    @SerializedName("userId")
    private String userId;
    /**
     * "time", "count", "unlimited" or "course".
     */
    @SerializedName("passcardType")
    private String passcardType;
    @SerializedName("passcardId")
    private String passcardId;
    /**
     * "entry" or "exit".
     */
    @SerializedName("direction")
    private String direction;
    /**
     * Always "app".
     */
    @SerializedName("source")
    private String source;
    /**
     * Every caller sends an empty string.
     */
    @SerializedName("reserved1")
    private String reserved1;
    /**
     * Every caller sends an empty string.
     */
    @SerializedName("reserved2")
    private String reserved2;
    /**
     * Gate token read from the code.
     */
    @SerializedName("token")
    private String token;
    /**
     * Every caller sends an empty string.
     */
    @SerializedName("reserved3")
    private String reserved3;
    /**
     * Every caller sends an empty string.
     */
    @SerializedName("reserved4")
    private String reserved4;
    @SerializedName("memberAccount")
    private String memberAccount;
    /**
     * Course bookings only.
     */
    @SerializedName("scheduleId")
    private String scheduleId;
    /**
     * Course bookings only.
     */
    @SerializedName("bookingOrderId")
    private String bookingOrderId;
    /**
     * Course bookings only.
     */
    @SerializedName("bookingId")
    private String bookingId;
    /**
     * Short id made for each scan.
     */
    @SerializedName("sessionKey")
    private String sessionKey;
    /**
     * Every caller sends true.
     */
    @SerializedName("reservedFlag")
    private boolean reservedFlag;
    @SerializedName("countingPasscardDetailId")
    private String countingPasscardDetailId;
    /**
     * Time the request was made.
     */
    @SerializedName("timestamp")
    private String timestamp;
    /**
     * Minutes of the stay; null for count cards.
     */
    @SerializedName("duration")
    private String duration;

    /**
     * Nineteen positional arguments, mostly strings. Shifting one still compiles and sends values
     * under the wrong keys, so match the parameter names when calling.
     */
    public ScanQrCodeBody(String userId, String passcardType, String passcardId, String direction, String source, String reserved1, String reserved2, String token, String reserved3, String reserved4, String memberAccount, String scheduleId, String bookingOrderId, String bookingId, String sessionKey, boolean reservedFlag, String countingPasscardDetailId, String timestamp, String duration) {
        this.userId = userId;
        this.passcardType = passcardType;
        this.passcardId = passcardId;
        this.direction = direction;
        this.source = source;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.token = token;
        this.reserved3 = reserved3;
        this.reserved4 = reserved4;
        this.memberAccount = memberAccount;
        this.scheduleId = scheduleId;
        this.bookingOrderId = bookingOrderId;
        this.bookingId = bookingId;
        this.sessionKey = sessionKey;
        // A primitive, so reservedFlag is always written and never omitted.
        this.reservedFlag = reservedFlag;
        this.countingPasscardDetailId = countingPasscardDetailId;
        // timestamp and duration are strings, so their format is the caller's choice. A null
        // duration, as for count cards, is omitted by Gson's defaults.
        this.timestamp = timestamp;
        this.duration = duration;
    }
}
