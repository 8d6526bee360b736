class MainTabListener implements MessageListener {
    private final MainTabForm owner;

    MainTabListener(MainTabForm owner) {
        this.owner = owner;
    }

    /**
     * The start-up refresh rebuilds the agents tree, as the Refresh command does, while the main
     * screen is on display: the rebuild closes a text box or dialog shown over it.
     */
    public void onMessage(int messageCode, Object messageData) {
        if (owner.isShown()) {
            owner.handleEvent(75, null);
        }
    }
}
