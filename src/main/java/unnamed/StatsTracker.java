package unnamed;

/** Usage statistics: counts the records made; the compose screen makes one each time it closes. */
public class StatsTracker {

    static int records = 0;

    public static void record() {
        records++;
    }
}
