/*
 * Returns the display's current width in pixels, read from the activity's display metrics.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen measurements. */
public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
