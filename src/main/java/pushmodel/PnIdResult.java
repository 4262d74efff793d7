/*
 * Gson model holding the pnId string of a JSON result.
 */
package pushmodel;

import com.google.gson.annotations.SerializedName;

public class PnIdResult {
    @SerializedName("pnId")
    private String pnId;
}
