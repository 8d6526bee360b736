class LoadCallback implements MessageListener {

	private final HistoryListScreen owner;

	LoadCallback(HistoryListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onMessage(int result, Object data) {
		// Result 0 reloads page 0 and rebuilds the list through event 110, which also closes the
		// wait dialog. Any other result pops.
		if (result == 0) {
			owner.handleEvent(110, Boolean.TRUE);
		} else {
			owner.pop();
		}
	}

}
