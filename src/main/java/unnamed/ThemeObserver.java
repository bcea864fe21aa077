package unnamed;

/** A screen that re-colours itself when the theme changes. */
public interface ThemeObserver {

    void applyTheme();
}
