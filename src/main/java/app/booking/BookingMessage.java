/*
 * Gson mapping of a message tied to a booking order; only the message text has an accessor.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

public class BookingMessage
{
    @SerializedName("bookingOrderId")
    private String bookingOrderId;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
