/*
 * Keeps a lazily created single instance that holds one Observable of ThemeObservers.
 * notifyObservers calls applyTheme on each registered observer. getColor looks up a colour
 * resource by its name at run time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** The theme registry: the screens to re-colour and the theme's colours by name. */
public class ThemeManager {

    private static ThemeManager instance;

    private final Observable observable = new Observable();

    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public Observable getObservable() {
        return observable;
    }

    /** The colour resource named key, or black when there is none. */
    public int getColor(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "color", context.getPackageName());
        // getIdentifier returns 0 when the package has no colour of that name, so an unknown key
        // gives black and not an exception.
        if (id == 0) {
            return Color.BLACK;
        }
        return context.getResources().getColor(id, context.getTheme());
    }

    /** The registered ThemeObservers. */
    public static class Observable {

        private final List<ThemeObserver> observers = new ArrayList<ThemeObserver>();

        public void register(ThemeObserver observer) {
            // The contains check stops an observer from being registered twice, so it gets one
            // applyTheme per notification.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void unregister(ThemeObserver observer) {
            observers.remove(observer);
        }

        public void notifyObservers() {
            // Looping over a copy lets an observer register or unregister during applyTheme
            // without a ConcurrentModificationException.
            for (ThemeObserver observer : new ArrayList<ThemeObserver>(observers)) {
                observer.applyTheme();
            }
        }
    }
}
