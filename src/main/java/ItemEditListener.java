/**
 * Turns a reply with code 0 into event 231 on the form; other codes are ignored.
 */
class ItemEditListener implements MessageListener {
    private final ItemEditForm owner;

    ItemEditListener(ItemEditForm owner) {
        this.owner = owner;
    }

    public void onMessage(int messageId, Object messageData) {
        if (messageId == 0)
            owner.handleEvent(231, null);
    }
}
