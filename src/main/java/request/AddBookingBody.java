package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Booking request for one schedule: the payment option chosen (point id and type, cost per seat), the point ids it draws on, the number of seats and the partners booked along.
 */
public class AddBookingBody {

    /**
     * There are no getters; the fields are set once in the constructor and carried under these
     * JSON keys.
     */
    @SerializedName("userId")
    private String userId;
    /**
     * Ids of the points paid with, in the order they are used.
     */
    @SerializedName("availablePointIds")
    private List<String> availablePointIds;
    @SerializedName("scheduleId")
    private String scheduleId;
    @SerializedName("custPointId")
    private String custPointId;
    @SerializedName("pointType")
    private int pointType;
    /**
     * Cost per seat, already divided by the seat count.
     */
    @SerializedName("pointCost")
    private int pointCost;
    /**
     * Seats booked. For example, pointCost 30 with bookingCount 2 is 60 in all.
     */
    @SerializedName("bookingCount")
    private int bookingCount;
    @SerializedName("partnerIds")
    private List<String> partnerIds;
    /**
     * True when the member confirmed booking in spite of the server's first warning.
     */
    @SerializedName("isForced")
    private boolean isForced;
    @SerializedName("memo")
    private String memo;

    /**
     * The lists are stored as given, without copying, so changes to them before the body is sent
     * show in the request.
     */
    public AddBookingBody(String userId, List<String> availablePointIds, String scheduleId, String custPointId, int pointType, int pointCost, int bookingCount, List<String> partnerIds, boolean isForced, String memo) {
        this.userId = userId;
        this.availablePointIds = availablePointIds;
        this.scheduleId = scheduleId;
        this.custPointId = custPointId;
        this.pointType = pointType;
        this.pointCost = pointCost;
        this.bookingCount = bookingCount;
        this.partnerIds = partnerIds;
        this.isForced = isForced;
        this.memo = memo;
    }
}
