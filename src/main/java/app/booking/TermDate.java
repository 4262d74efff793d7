/*
 * One termCourseDate entry of CourseAttendance: a public int id and a raw date string.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

public class TermDate {
    @SerializedName("id")   public int id;
    @SerializedName("date") public String date;
}
