/*
 * Reply model that adds to ErrorResponse2 a boxed hasFreeSeatNotification flag, which stays null
 * when its key is absent.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import app.model2.ErrorResponse2;

public class FreeSeatResponse extends ErrorResponse2 {

    @SerializedName("hasFreeSeatNotification")
    private Boolean hasFreeSeatNotification;

    public Boolean getHasFreeSeatNotification() {
        return hasFreeSeatNotification;
    }
}
