/*
 * Maps one passcard access entry (direction, time, duration, passcard type, store name, used and
 * remaining amounts) onto an ErrorResponse subclass, so it also carries the inherited fields.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

public class PasscardAccessRecord
        extends ErrorResponse
{
    @SerializedName("direction")
    private String direction;
    @SerializedName("accessAt")
    private String accessAt;
    @SerializedName("duration")
    private int duration;
    @SerializedName("passcardType")
    private String passcardType;
    @SerializedName("countingPasscardStoreName")
    private String countingPasscardStoreName;
    @SerializedName("remainAmt")
    private double remainAmt;
    @SerializedName("useAmt")
    private double useAmt;
}
