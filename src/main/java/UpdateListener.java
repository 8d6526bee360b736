/**
 * Passed to addAccount by the edit screen. On type 0 it copies the toggle state into the sent
 * entry, pops the screen and sends event 2 with the screen's original entry; other types pop and
 * show message 53 plus the data.
 */
class UpdateListener implements MessageListener {

	private final AuthToken entry;
	private final AccountEditScreen screen;

	UpdateListener(AccountEditScreen screen_, AuthToken entry_) {
		this.screen = screen_;
		this.entry = entry_;
	}

	public void onMessage(int type, Object data) {
		if (type == 0) {
			//Request completed, go back
			entry.setActive(AccountEditScreen.toggleOf(screen).isSelected());
			screen.pop();
			AccountEditScreen.ownerOf(screen).handleEvent(2, AccountEditScreen.entryOf(screen));
		} else {
			//Show error dialog in case
			screen.pop();
			UiHelper.showMessage(Strings.get(53) + data);
		}
	}

}
