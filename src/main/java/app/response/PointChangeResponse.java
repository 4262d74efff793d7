/*
 * Gson model that splits point changes into add and sub groups, each a list of titled
 * PeriodSectionResponse sections, plus a hasData flag.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PointChangeResponse {
    /**
     * Primitive, so an absent key reads as false. Both lists have no initializer and are null when
     * their keys are absent.
     */
    @SerializedName("hasData")
    private boolean hasData;
    @SerializedName("add")
    private List<PeriodSectionResponse> add;
    @SerializedName("sub")
    private List<PeriodSectionResponse> sub;

    public List<PeriodSectionResponse> getAdd() {
        return add;
    }

    public List<PeriodSectionResponse> getSub() {
        return sub;
    }

    public boolean isHasData() {
        return hasData;
    }
}
