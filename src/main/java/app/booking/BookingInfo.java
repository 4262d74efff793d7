/*
 * Collects the identifiers for one booking, including user, booking order, booking, partner, user
 * token and request id, in public fields mapped to JSON keys by Gson. Every field is public and
 * also has a setter, so values can be set either way, but only some fields have getters.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

public class BookingInfo
{
    @SerializedName("userId")
    public String userId;
    @SerializedName("bookingOrderId")
    public String bookingOrderId;
    @SerializedName("bookingId")
    public String bookingId;
    @SerializedName("name")
    public String name;
    @SerializedName("partnerId")
    public String partnerId;
    @SerializedName("partnerName")
    public String partnerName;
    @SerializedName("userToken")
    public String userToken;
    @SerializedName("requestId")
    public String requestId;

    public String getBookingId() {
        return bookingId;
    }

    public String getName() {
        return name;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getUserId() {
        return userId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setBookingOrderId(String bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes the same userId field as setUserId, so whichever of the two runs last decides the
     * value.
     */
    public void setPartnerUserId(String userId) {
        this.userId = userId;
    }

    /**
     * No getter pairs with this setter; the value can still be read through the public field.
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
