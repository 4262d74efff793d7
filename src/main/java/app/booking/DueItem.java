/*
 * Read-only Gson mapping of a named item with its due date as raw text and a count.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

public class DueItem
{
    @SerializedName("name")
    private String name;
    @SerializedName("dueDate")
    private String dueDate;
    @SerializedName("count")
    private int count;

    public String getDueDate() {
        return dueDate;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
