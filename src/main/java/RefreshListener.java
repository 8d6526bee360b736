/**
 * Whatever the reply type, asks the tree screen to rebuild through command 75.
 */
class RefreshListener implements MessageListener {
	
	private final TreeScreen screen;

	RefreshListener(TreeScreen screen_) {
		this.screen = screen_;
	}

	public void onMessage(int type, Object data) {
		//Repeat tree data refresh
		screen.handleEvent(75, null);
	}

}
