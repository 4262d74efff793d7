/*
 * Reads and writes typed values in one private SharedPreferences file, passing every value as a
 * string plus a type name of "string", "integer", "long" or "boolean". getValue and putValue fall
 * back to MainActivity.appContext when given a null context. The other methods delegate to them or
 * to removeKey.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdetia.doraemon.MainActivity;

public class PrefsUtils {

    /**
     * Always drops the session and contact keys; the saved login keys survive only when
     * isRememberMe is true. Each removal commits separately.
     */
    public static void clearSession(Context activity, boolean isRememberMe) {
        removeKey(activity, "sessionId");
        removeKey(activity, "userId");
        removeKey(activity, "phone_number");
        removeKey(activity, "user_email");
        if (!isRememberMe) {
            removeKey(activity, "member_account");
            removeKey(activity, "member_password");
            removeKey(activity, "member_name");
            removeKey(activity, "remember_pwd");
        }
    }

    public static String getValue(Context activity, String key, String type) {
        SharedPreferences sp;
        if (activity == null) {
            LogHelper.logDebug("share", "[SP] context null ");
            sp = MainActivity.appContext.getSharedPreferences("com.galdetia.doreamon", Context.MODE_PRIVATE);
        } else
            sp = activity.getSharedPreferences("com.galdetia.doreamon", Context.MODE_PRIVATE);
        // Missing keys yield null for "string", "0" for "integer" and "long", and "false" for
        // "boolean"; any other type returns an empty string.
        return type.equals("string") ? sp.getString(key, null) : type.equals("integer") ? String.valueOf(sp.getInt(key, 0)) : type.equals("long") ? String.valueOf(sp.getLong(key, 0)) : type.equals("boolean") ? String.valueOf(sp.getBoolean(key, false)) : "";
    }

    public static void removeKey(Context mcontext, String key) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences("com.galdetia.doreamon", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.remove(key);
        // commit() blocks until the change has been written.
        sharedPreferenceEditor.commit();
    }


    public static void putValue(Context activity, String key, String value, String type) {

        SharedPreferences sp;
        if (activity == null) {
            LogHelper.logDebug("share", "[SP] context null ");
            sp = MainActivity.appContext.getSharedPreferences("com.galdetia.doreamon", Context.MODE_PRIVATE);
        } else
            sp = activity.getSharedPreferences("com.galdetia.doreamon", Context.MODE_PRIVATE);

        LogHelper.logError("share", "[SP]  key :" + key + " | type : " + type);
        SharedPreferences.Editor editor = sp.edit();
        // The numeric types parse value, so "12a" or null throws NumberFormatException before
        // commit. Boolean.valueOf maps anything but "true" (ignoring case) to false. An
        // unrecognised type stores nothing but still commits.
        if (type.equals("string")) {
            editor.putString(key, value);
        } else if (type.equals("integer"))
            editor.putInt(key, Integer.valueOf(value));
        else if (type.equals("long"))
            editor.putLong(key, Long.valueOf(value));
        else if (type.equals("boolean"))
            editor.putBoolean(key, Boolean.valueOf(value));
        editor.commit();
    }

    /**
     * setValue and put are aliases of putValue, and get is an alias of getValue.
     */
    public static void setValue(Context activity, String key, String value, String type) {
        putValue(activity, key, value, type);
    }

    public static void put(Context activity, String key, String value, String type) {
        putValue(activity, key, value, type);
    }

    public static String get(Context activity, String key, String type) {
        return getValue(activity, key, type);
    }

}
