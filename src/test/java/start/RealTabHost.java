package start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose default shadow replaces it with a record of
 * tab specs (and TabSpec's with its indicators) and no tab views (getTabWidget() is looked up in the activity, so a fragment's tab host
 * has none while its view is built). The course schedule's week strip draws its days as tab views.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Robolectric's TabSpec shadow keeps the indicator to itself; TabHost's own code needs it. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
