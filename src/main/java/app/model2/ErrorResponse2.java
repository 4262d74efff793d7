/*
 * Gson model of an error reply that reads five JSON fields, though only errorCode (through
 * getErrorCode or getCode) and message have getters.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse2 {
    @SerializedName("status")
    private String status;

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("timestamp")
    private String timestamp;


    // Getters
    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

}
