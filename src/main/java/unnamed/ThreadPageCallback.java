package unnamed;

/**
 * Receives a thread pushed to the open thread screen.
 */
public interface ThreadPageCallback {
	void onPushThread(String threadId, String threadTitle);
}
