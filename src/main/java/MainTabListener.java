class MainTabListener implements MessageListener {
    private final MainTabForm owner;

    MainTabListener(MainTabForm owner) {
        this.owner = owner;
    }

    /**
     * Refresh results are ignored.
     */
    public void onMessage(int messageCode, Object messageData) {
    }
}
