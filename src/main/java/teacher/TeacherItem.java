/*
 * Wraps a teacher bean as a grid item by copying its name and its photo's URL and thumbnail URL
 * into the GridItem fields.
 */
package teacher;

import com.galdetia.doraemon.data.response.about.InfoTeacherResponse.TeacherBean;

import app.imagegrid.GridItem;

public class TeacherItem extends GridItem {

    private TeacherBean teacher;

    public TeacherItem() {
    }

    public TeacherItem(TeacherBean teacher) {
        setTeacher(teacher);
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    /**
     * Dereferences both the teacher and its photo, so a null teacher or photo throws
     * NullPointerException. The no-argument constructor leaves the item empty until this is
     * called.
     */
    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
        setTitle(this.teacher.getName());
        setImageUrl(this.teacher.getPhoto().getUrl());
        setThumbnailUrl(this.teacher.getPhoto().getThumbnailUrl());
    }

}
