/*
 * Reads the community page's switches, titles and default tab from app resources on every call and
 * keeps nothing, so the values follow the resource set of the given context, such as its locale.
 */
package unnamed;

import android.content.Context;

import com.motan.client.activity5358.R;

/** The community page's tabs and titles, read from resources (values/community.xml). */
public class CommunityConfig {

    public static boolean isReadEnabled(Context context) {
        // A missing resource makes getBoolean throw Resources.NotFoundException rather than return
        // a default.
        return context.getResources().getBoolean(R.bool.community_read_enabled);
    }

    public static boolean isLifeEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.community_life_enabled);
    }

    public static boolean isResourceEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.community_resource_enabled);
    }

    public static CharSequence getReadTitle(Context context) {
        // getText keeps any styling in the string resource, which is why the titles are
        // CharSequence rather than String.
        return context.getText(R.string.community_read_title);
    }

    public static CharSequence getLifeTitle(Context context) {
        return context.getText(R.string.community_life_title);
    }

    public static CharSequence getResourceTitle(Context context) {
        return context.getText(R.string.community_resource_title);
    }

    public static CharSequence getTitle(Context context) {
        return context.getText(R.string.community_title);
    }

    /** 0 read, 1 life, 2 resource. */
    public static int getDefaultTabIndex(Context context) {
        return context.getResources().getInteger(R.integer.community_default_tab);
    }
}
