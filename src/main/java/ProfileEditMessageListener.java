/**
 * Answers the count dialog: cancel, event 4, reports result 0 to the App, and every other event,
 * including 291 for confirm, goes to the form.
 */
class ProfileEditMessageListener implements ActionHandler {
    private final ProfileEditForm owner;

    ProfileEditMessageListener(ProfileEditForm owner) {
        this.owner = owner;
    }

    public void handleEvent(int id, Object data) {
        if (id == 4) {
            owner.app.onResult(0);
        } else {
            owner.handleEvent(id, data);
        }
    }
}
