/*
 * Holds one search's criteria: a filter type fixed at construction, a keyword, name, course and
 * teacher strings, and a time window kept as text such as "00:00". The keyword and time setters
 * turn null or empty input into the defaults "", "00:00" and "23:59", so those getters never
 * return null. name, courseName and teacherName are stored as given and start out null.
 */
package app.filter;

import android.text.TextUtils;

public class SearchFilter {
    public enum FilterType {
        COURSE
        , TEACHER
        , TIME
    }

    /**
     * The constructor always overwrites this COURSE default, even when it is passed null.
     */
    private FilterType callback = FilterType.COURSE;
    private String keyword = "";
    private String name, courseName, teacherName;
    private String startTime = "00:00", endTime = "23:59";

    public SearchFilter(FilterType callback) {
        this.callback = callback;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public FilterType getCallback() {
        return callback;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setEndTime(String endTime) {
        this.endTime = TextUtils.isEmpty(endTime) ? "23:59" : endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = TextUtils.isEmpty(startTime) ? "00:00" : startTime;
    }

    public void setKeyword(String keyword) {
        this.keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
