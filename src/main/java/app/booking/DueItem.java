package app.booking;

import com.google.gson.annotations.SerializedName;

/**
 * Both values are kept as raw strings; dueDate is not parsed into a date here.
 */
public class DueItem
{
    @SerializedName("name")
    private String name;
    @SerializedName("dueDate")
    private String dueDate;

    public String getDueDate() {
        return dueDate;
    }

    public String getName() {
        return name;
    }
}
