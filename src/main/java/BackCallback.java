/**
 * On a message of type 0, sends event 75 to the stored screen; other types do nothing.
 */
class BackCallback implements MessageListener {

	private final ActionHandler screen;
	private final TreeScreen2 owner;

	BackCallback(TreeScreen2 owner, ActionHandler screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onMessage(int type, Object data) {
		if (type == 0) {
			screen.handleEvent(75, null);
		}
	}

}
