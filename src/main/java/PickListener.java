/**
 * Forwards a successful cash-out query result to the edit screen as command 102; other replies are
 * ignored.
 */
class PickListener implements MessageListener {
	
	private final EditScreen screen;

	PickListener(EditScreen screen_) {
		this.screen = screen_;
	}

	public void onMessage(int type, Object data) {
		if (type == 0) {
			screen.handleEvent(102, data);
		}
	}

}
