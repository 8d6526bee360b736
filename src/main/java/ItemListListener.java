/**
 * Relays a refresh reply with code 0 to the list form as event 231, which rebuilds it; other codes
 * are dropped.
 */
class ItemListListener implements MessageListener {
    private final ItemListForm owner;

    ItemListListener(ItemListForm owner) {
        this.owner = owner;
    }

    public void onMessage(int messageId, Object messageData) {
        if (messageId == 0) {
            owner.handleEvent(231, null);
        }
    }
}
