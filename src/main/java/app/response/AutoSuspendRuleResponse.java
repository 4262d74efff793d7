/*
 * Gson model for an automatic suspension rule: absence thresholds, a suspension length and four
 * flags, each bound to the JSON key of the same name. Only the two absence counts have getters,
 * while toString prints all seven fields.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public class AutoSuspendRuleResponse {
    /**
     * All fields are primitives, so an absent key reads as 0 for the counts and false for the
     * flags.
     */
    @SerializedName("absentDays")
    private int absentDays;
    @SerializedName("absentTimes")
    private int absentTimes;
    @SerializedName("suspendDays")
    private int suspendDays;
    @SerializedName("isEnable")
    private boolean isEnable;
    @SerializedName("isPackageOnly")
    private boolean isPackageOnly;
    @SerializedName("isSuspendBooking")
    private boolean isSuspendBooking;
    @SerializedName("isSuspendEntry")
    private boolean isSuspendEntry;

    public int getAbsentDays() {
        return absentDays;
    }

    public int getAbsentTimes() {
        return absentTimes;
    }

    /**
     * Lists every field in declaration order inside braces, e.g. starting absentDays=3,
     * absentTimes=2, for logging.
     */
    @Override
    public String toString() {
        return "AutoSuspendRuleResponse{" +
                "absentDays=" + absentDays +
                ", absentTimes=" + absentTimes +
                ", suspendDays=" + suspendDays +
                ", isEnable=" + isEnable +
                ", isPackageOnly=" + isPackageOnly +
                ", isSuspendBooking=" + isSuspendBooking +
                ", isSuspendEntry=" + isSuspendEntry +
                '}';
    }
}
