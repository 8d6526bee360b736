/**
 * Receives the add-account result: code 0 reaches the form as event 2, and any other code shows
 * message 3.
 */
class AccountSaveListener implements MessageListener {
    private final AccountForm form;

    AccountSaveListener(AccountForm form) {
        this.form = form;
    }

    public void onMessage(int messageId, Object messageData) {
        if (messageId == 0) {
            form.handleEvent(2, null);
        } else {
            UiHelper.showMessage(Strings.get(3));
        }
    }
}
