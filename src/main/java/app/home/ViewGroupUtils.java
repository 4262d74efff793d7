/*
 * Declares a static reset method for a view group root, whose body has no statements.
 */
package app.home;

import android.view.ViewGroup;

public class ViewGroupUtils {

    public static void reset(ViewGroup root) {
    }
}
