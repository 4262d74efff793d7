/*
 * Turns numeric error codes into localized text from Android string resources, with one switch for
 * the message body and one for the title. Both methods resolve the resource through the passed
 * Context at call time, so the language follows that context's configuration. The two switches
 * cover the same codes except -1, which has a message but no title. A code with no case gets the
 * generic try-again message and an empty title, so a caller can build a dialog for any code.
 */
package app.util;

import android.content.Context;

import com.bookfastpos.kidsislandtw.R;

/**
 * Holds only static lookups and no state, so the same code always maps to the same resource.
 */
public class ErrorMessages {
    /**
     * Codes of both signs are matched exactly, but the resource name drops the minus sign: -10002
     * maps to err_msg_10002, while a positive 10002 has no case and falls to the try-again text.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            // -1 shares its text with the default below, so an explicit -1 and an unknown code
            // look the same to the user.
            case -1:
                return context.getString(R.string.err_msg_try_again);
            // The 3xxx values are the only positive codes here; 3013 and -3013 are different keys,
            // and only the positive one has a case.
            case 3020:
                return context.getString(R.string.err_msg_3020);
            case 3013:
                return context.getString(R.string.err_msg_3013);
            case 3015:
                return context.getString(R.string.err_msg_3015);
            case 3016:
                return context.getString(R.string.err_msg_3016);
            case 3017:
                return context.getString(R.string.err_msg_3017);
            case 3055:
                return context.getString(R.string.err_msg_3055);
            case 3056:
                return context.getString(R.string.err_msg_3056);
            case 3059:
                return context.getString(R.string.err_msg_3059);
            // -1044 has four digits while its neighbours have five, so its resource suffix is
            // 1044, not a padded form.
            case -1044:
                return context.getString(R.string.err_msg_1044);
            case -10002:
                return context.getString(R.string.err_msg_10002);
            case -10004:
                return context.getString(R.string.err_msg_10004);
            case -10005:
                return context.getString(R.string.err_msg_10005);
            case -10040:
                return context.getString(R.string.err_msg_10040);
            case -10043:
                return context.getString(R.string.err_msg_10043);
            case -10056:
                return context.getString(R.string.err_msg_10056);
            case -10057:
                return context.getString(R.string.err_msg_10057);
            // Each eight-digit negative code needs its own case; nearby values such as -60000001
            // have none and get the default.
            case -60000000:
                return context.getString(R.string.err_msg_60000000);
            case -60000004:
                return context.getString(R.string.err_msg_60000004);
            case -60000015:
                return context.getString(R.string.err_msg_60000015);
            case -60000020:
                return context.getString(R.string.err_msg_60000020);
            case -60000021:
                return context.getString(R.string.err_msg_60000021);
            case -60000024:
                return context.getString(R.string.err_msg_60000024);
            // -70004 to -70009 and -700011 onward differ in digit count; -700011 is not -70011,
            // and only the six-digit form has a case.
            case -70004:
                return context.getString(R.string.err_msg_70004);
            case -70005:
                return context.getString(R.string.err_msg_70005);
            case -70009:
                return context.getString(R.string.err_msg_70009);
            case -700011:
                return context.getString(R.string.err_msg_700011);
            case -700012:
                return context.getString(R.string.err_msg_700012);
            case -700013:
                return context.getString(R.string.err_msg_700013);
            case -700019:
                return context.getString(R.string.err_msg_700019);
            // The -7100xx run has gaps: -710021 and -710023 to -710025 have no case and return the
            // try-again text.
            case -710012:
                return context.getString(R.string.err_msg_710012);
            case -710013:
                return context.getString(R.string.err_msg_710013);
            case -710014:
                return context.getString(R.string.err_msg_710014);
            case -710015:
                return context.getString(R.string.err_msg_710015);
            case -710016:
                return context.getString(R.string.err_msg_710016);
            case -710017:
                return context.getString(R.string.err_msg_710017);
            case -710018:
                return context.getString(R.string.err_msg_710018);
            case -710019:
                return context.getString(R.string.err_msg_710019);
            case -710020:
                return context.getString(R.string.err_msg_710020);
            case -710022:
                return context.getString(R.string.err_msg_710022);
            case -710026:
                return context.getString(R.string.err_msg_710026);
            case -710027:
                return context.getString(R.string.err_msg_710027);
            case -710028:
                return context.getString(R.string.err_msg_710028);
            case -710029:
                return context.getString(R.string.err_msg_710029);
            case -710030:
                return context.getString(R.string.err_msg_710030);
            case -710031:
                return context.getString(R.string.err_msg_710031);
            case -710032:
                return context.getString(R.string.err_msg_710032);
            case -710033:
                return context.getString(R.string.err_msg_710033);
            case -710034:
                return context.getString(R.string.err_msg_710034);
            case -710035:
                return context.getString(R.string.err_msg_710035);
            case -710036:
                return context.getString(R.string.err_msg_710036);
            case -720001:
                return context.getString(R.string.err_msg_720001);
            case -720002:
                return context.getString(R.string.err_msg_720002);
            case -720003:
                return context.getString(R.string.err_msg_720003);
            case -720004:
                return context.getString(R.string.err_msg_720004);
        }
        // Reached for every code not listed above, including 0 and every positive code other than
        // the eight 3xxx ones.
        return context.getString(R.string.err_msg_try_again);
    }

    /**
     * Mirrors getErrorMessage for titles but returns an empty string for unknown codes and for -1,
     * so a caller can test isEmpty() to decide whether to show a title.
     */
    public static String getErrorTitle(Context context, int errorCode) {
        switch (errorCode) {
            // Case order here differs from the message switch and carries no meaning, since each
            // case matches one exact value; a new code must be added to both switches separately
            // to keep titles and messages in step.
            case -10057:
                return context.getString(R.string.err_title_10057);
            case -10056:
                return context.getString(R.string.err_title_10056);
            case -10005:
                return context.getString(R.string.err_title_10005);
            case -10040:
                return context.getString(R.string.err_title_10040);
            case -1044:
                return context.getString(R.string.err_title_1044);
            case -10043:
                return context.getString(R.string.err_title_10043);
            case -70005:
                return context.getString(R.string.err_title_70005);
            case -70004:
                return context.getString(R.string.err_title_70004);
            case -10002:
                return context.getString(R.string.err_title_10002);
            case -10004:
                return context.getString(R.string.err_title_10004);
            case -70009:
                return context.getString(R.string.err_title_70009);
            // The 3xxx titles sit in the middle of this switch, while their message cases come
            // first; 3013 and 3020 are at the end.
            case 3015:
                return context.getString(R.string.err_title_3015);
            case 3016:
                return context.getString(R.string.err_title_3016);
            case 3017:
                return context.getString(R.string.err_title_3017);
            case 3055:
                return context.getString(R.string.err_title_3055);
            case 3056:
                return context.getString(R.string.err_title_3056);
            case 3059:
                return context.getString(R.string.err_title_3059);
            // All six eight-digit codes that have messages also have titles.
            case -60000015:
                return context.getString(R.string.err_title_60000015);
            case -60000021:
                return context.getString(R.string.err_title_60000021);
            case -60000024:
                return context.getString(R.string.err_title_60000024);
            case -60000000:
                return context.getString(R.string.err_title_60000000);
            case -60000004:
                return context.getString(R.string.err_title_60000004);
            case -60000020:
                return context.getString(R.string.err_title_60000020);
            // -700011 to -700013 are grouped here, but -700019 appears further down after the
            // -7100xx run.
            case -700011:
                return context.getString(R.string.err_title_700011);
            case -700012:
                return context.getString(R.string.err_title_700012);
            case -700013:
                return context.getString(R.string.err_title_700013);
            // Same gaps as the message switch: -710021 and -710023 to -710025 fall through to the
            // empty title.
            case -710012:
                return context.getString(R.string.err_title_710012);
            case -710013:
                return context.getString(R.string.err_title_710013);
            case -710014:
                return context.getString(R.string.err_title_710014);
            case -710015:
                return context.getString(R.string.err_title_710015);
            case -710016:
                return context.getString(R.string.err_title_710016);
            case -710017:
                return context.getString(R.string.err_title_710017);
            case -710018:
                return context.getString(R.string.err_title_710018);
            case -710019:
                return context.getString(R.string.err_title_710019);
            case -710020:
                return context.getString(R.string.err_title_710020);
            case -710022:
                return context.getString(R.string.err_title_710022);
            case -710026:
                return context.getString(R.string.err_title_710026);
            case -710027:
                return context.getString(R.string.err_title_710027);
            case -710028:
                return context.getString(R.string.err_title_710028);
            case -710029:
                return context.getString(R.string.err_title_710029);
            case -710030:
                return context.getString(R.string.err_title_710030);
            case -710031:
                return context.getString(R.string.err_title_710031);
            case -710032:
                return context.getString(R.string.err_title_710032);
            case -710033:
                return context.getString(R.string.err_title_710033);
            case -710034:
                return context.getString(R.string.err_title_710034);
            case -710035:
                return context.getString(R.string.err_title_710035);
            case -710036:
                return context.getString(R.string.err_title_710036);
            // -700019 is placed out of numeric order; placement has no effect on which case
            // matches.
            case -700019:
                return context.getString(R.string.err_title_700019);
            case -720001:
                return context.getString(R.string.err_title_720001);
            case -720002:
                return context.getString(R.string.err_title_720002);
            case -720003:
                return context.getString(R.string.err_title_720003);
            case -720004:
                return context.getString(R.string.err_title_720004);
            // 3013 and 3020 come last here although they come first in the message switch.
            case 3013:
                return context.getString(R.string.err_title_3013);
            case 3020:
                return context.getString(R.string.err_title_3020);
        }
        // Empty rather than a resource, so an unknown code or -1 gets a message with no title
        // text.
        return "";
    }
}
