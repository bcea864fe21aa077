package unnamed;

/** Counts the threads sent. */
public class StatsTracker {

    static int postsSent = 0;

    public static void record() {
        postsSent++;
    }
}
