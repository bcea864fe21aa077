package unnamed;

/**
 * Events of the thread screen's settings: the floors' text size was picked ("l", "m" or "h").
 */
interface ThreadEventListener {
	void onTextSizeChanged(String textSize);
}
