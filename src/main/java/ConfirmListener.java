/**
 * On a message of type 0, sends event 233 to the owning detail screen.
 */
class ConfirmListener implements MessageListener {

	private final ItemDetailScreen owner;

	ConfirmListener(ItemDetailScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onMessage(int type, Object data) {
		if (type == 0) {
			owner.handleEvent(233, null);
		}
	}

}
