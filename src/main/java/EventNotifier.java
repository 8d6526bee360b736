/**
 * Turns type-0 messages into screen event 234 with null data and ignores all other types.
 */
class EventNotifier implements MessageListener {
	
	private final DiskEditScreen screen;

	EventNotifier(DiskEditScreen screen) {
		this.screen = screen;
	}

	public void onMessage(int type, Object value) {
		if (type == 0) {
			screen.handleEvent(234, null);
		}
	}
}
