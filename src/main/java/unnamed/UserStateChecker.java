/*
 * Keeps, per user id, the date of that user's last markSigned call; isSignedToday is true only
 * while that date equals today's yyyy-MM-dd string in the default time zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Remembers which users signed in (checked in) today. */
public class UserStateChecker {

    /**
     * Held only in memory for the process; a date stored on an earlier day simply stops matching.
     */
    private static final Map<String, String> signedDates = new HashMap<String, String>();

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean isSignedToday(String uid) {
        return today().equals(signedDates.get(uid));
    }

    public static void markSigned(String uid) {
        signedDates.put(uid, today());
    }
}
