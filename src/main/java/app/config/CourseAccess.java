/*
 * Answers course-access questions by checking fixed permission strings in the shared permissions
 * list, and every check returns false while that list is null. Full access needs the root
 * permission plus either the positive or the passive one.
 */
package app.config;

import java.util.List;
import java.util.Map;

public class CourseAccess {
    public static List<String> permissions;
    public static Map<String, List<String>> permissionsByGroup;
    public static boolean hasFullCourseAccess() {
        return permissions != null
                && permissions.contains("fitness.course.access.root")
                && (permissions.contains("fitness.course.access.positive")
                || permissions.contains("fitness.course.access.passive"));
    }

    public static boolean canSignIn() {
        return permissions != null
                && permissions.contains("fitness.course.access.signIn");
    }

    public static boolean hasPositiveAccess() {
        return permissions != null
                && permissions.contains("fitness.course.access.positive");
    }
}
