/*
 * Wraps a course record as a GridItem by copying its name, photo name and photo URL into the grid
 * item's title and image fields. The no-argument constructor instead fills those fields with fixed
 * label and image values.
 */
package app.course;

import com.galdetia.doraemon.data.response.about.InfoCourseResponse;

import app.imagegrid.GridItem;

public class CourseItem extends GridItem {
    private InfoCourseResponse.CourseBean course;

    public CourseItem() {
        setSeeMoreDefaults();
    }

    public CourseItem(InfoCourseResponse.CourseBean course) {
        setCourse(course);
    }

    public InfoCourseResponse.CourseBean getCourse() {
        return course;
    }

    /**
     * The course must carry a photo object, since its name and URL are read unconditionally. The
     * grid fields are refreshed each time a course is set.
     */
    public void setCourse(InfoCourseResponse.CourseBean course) {
        this.course = course;
        setTitle(this.course.getName());
        setImageName(this.course.getPhoto().getName());
        setImageUrl(this.course.getPhoto().getUrl());
    }

    public void setSeeMoreDefaults() {
        setTitle("看更多");
        setImageName("看更多");
        setImageUrl("https://images.unsplash.com/photo-1619026189474-3c419c502b6d?ixid=MnwxMjA3fDB8MHxwaG90by1wYWdlfHx8fGVufDB8fHx8&ixlib=rb-1.2.1&auto=format&fit=crop&w=1350&q=80");
    }
}
