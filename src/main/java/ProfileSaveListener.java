/*
 * Relays the reply to a payments request back to ProfileEditForm. Code 290 carries a count and
 * opens the confirm dialog; code 0 carries the result Vector, passed on as event 111, with null
 * for an empty one. Any other code except 5 shows the App's text for that code. Apart from the
 * empty result, every reply other than 290 ends with refreshView, which clears the form's stack.
 */
import java.util.Vector;

class ProfileSaveListener implements MessageListener {
    private final ProfileEditForm owner;

    ProfileSaveListener(ProfileEditForm owner) {
        this.owner = owner;
    }

    public void onMessage(int messageId, Object messageData) {
        if (290 == messageId) {
            Integer total = (Integer) messageData;
            UiHelper.showCommandDialog(
                    Strings.get(290) + total.intValue(),
                    Strings.get(291), 291,
                    new ProfileSaveMessageListener(this));
        } else {
            if (messageId == 0) {
                Vector payments = (Vector) messageData;
                if (payments.size() == 0) {
                    owner.handleEvent(111, null);
                    return;
                }
                owner.handleEvent(111, payments);
            } else if (messageId != 5) {
                UiHelper.showMessage(owner.app.getStringByCode(messageId));
            }
            owner.refreshView();
        }
    }

    /**
     * Static accessor that lets ProfileSaveMessageListener reach the form.
     */
    static ProfileEditForm getOwner(ProfileSaveListener listener) {
        return listener.owner;
    }
}
