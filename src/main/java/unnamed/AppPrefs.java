/*
 * Wraps one private SharedPreferences file named "motan". Every read returns "" for a missing key,
 * so a logged-out token reads as "". Writes go through apply(), which saves in the background
 * without blocking the caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences store ("motan"): login state, IM values and screen settings. */
public class AppPrefs {

    /**
     * These are the fixed keys saveLogin writes; the extra key named after the user is not among
     * them, and clearLoginInfo removes it separately.
     */
    private static final String[] LOGIN_KEYS = { "token", "uid", "userName", "userinfo_avtUrl", "im_name", "im_token", "ry_token" };

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("motan", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String value) {
        putString(context, "community", value);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** The login token, "" when logged out. */
    public static String getToken(Context context) {
        return getString(context, "token");
    }

    public static String getLoginUid(Context context) {
        return getString(context, "uid");
    }

    public static String getUserName(Context context) {
        return getString(context, "userName");
    }

    /** "", "m", "l" or "h". */
    public static String getTextSize(Context context) {
        return getString(context, "textSize");
    }

    /** Stores a login; the uid is also stored under the user name, where the person center looks it up. */
    public static void saveLogin(Context context, String token, String uid, String userName, String avatarUrl,
            String imName, String imToken, String ryToken) {
        // All eight values go into one editor and are applied together, so a reader sees either
        // none of them or all of them.
        prefs(context).edit()
                .putString("token", token)
                .putString("uid", uid)
                .putString("userName", userName)
                .putString(userName, uid)
                .putString("userinfo_avtUrl", avatarUrl)
                .putString("im_name", imName)
                .putString("im_token", imToken)
                .putString("ry_token", ryToken)
                .apply();
    }

    public static void clearLoginInfo(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Looks up the stored user name to find the key that holds the uid copy; this reads the
        // saved values, which the removals below do not touch until apply.
        editor.remove(getUserName(context));
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
