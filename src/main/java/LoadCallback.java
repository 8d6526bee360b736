import java.util.Hashtable;

class LoadCallback implements MessageListener {

	private final HistoryListScreen owner;

	LoadCallback(HistoryListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int result, Object data) {
		// Always pops the wait dialog. Only result 0 replaces the entries.
		owner.pop();
		if (result == 0) {
			HistoryListScreen.setEntries(owner, (Hashtable) data);
			owner.refresh("");
		}
	}

}
