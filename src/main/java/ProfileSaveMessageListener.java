/**
 * Answers the count dialog opened by ProfileSaveListener: cancel, event 4, reports result 0 to the
 * App, and any other event goes to the form.
 */
class ProfileSaveMessageListener implements ActionHandler {
    private final ProfileSaveListener owner;

    ProfileSaveMessageListener(ProfileSaveListener owner) {
        this.owner = owner;
    }

    public void handleEvent(int id, Object data) {
        if (id == 4) {
            ProfileSaveListener.getOwner(owner).app.onResult(0);
        } else {
            ProfileSaveListener.getOwner(owner).handleEvent(id, data);
        }
    }
}
