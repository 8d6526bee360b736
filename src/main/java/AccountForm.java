/**
 * Collects account name, login, password and terminal ID. All four are required before anything
 * is submitted.
 */
public class AccountForm extends BaseForm {
    private TextField nameField;
    private TextField loginField;
    private TextField passwordField;
    private TextField terminalField;

    /**
     * Builds four text fields, an indexed item and a bar with command 157 and cancel; the field
     * order here is also the order in which handleEvent checks for blanks.
     */
    public AccountForm(ActionHandler handler) {
        super(handler);
        addItem(nameField = new TextField(0, new TextEditor("<.{0,15}>", ' ', ""), 141));
        addItem(loginField = new TextField(0, new TextEditor("<.{0,20}>", ' ', ""), 142));
        addItem(passwordField = new TextField(0, new TextEditor("<.{0,20}>", ' ', ""), 143));
        addItem(terminalField = new TextField(0, new TextEditor("<d{0,20}>", ' ', ""), 144));
        addItem(UiHelper.createIndexedItem(156));
        addItem(new SeparatorItem(UiHelper.createCommand(157), UiHelper.getCancelCommand(), this));
        setHeader(new HeaderPanel(Strings.get(146)));
    }

    /**
     * Only event 157 is handled here. The fields are checked in on-screen order, and the first
     * blank one shows its own message and ends the call, so one press shows at most one message: a
     * filled name with an empty login shows message 219 only.
     */
    public void handleEvent(int eventId, Object eventData) {
        if (eventId == 157) {
            if (nameField.getDisplayText().length() == 0) {
                UiHelper.showMessage(Strings.get(218));
                return;
            } else if (loginField.getDisplayText().length() == 0) {
                UiHelper.showMessage(Strings.get(219));
                return;
            } else if (passwordField.getDisplayText().length() == 0) {
                UiHelper.showMessage(Strings.get(220));
                return;
            } else if (terminalField.getDisplayText().length() == 0) {
                UiHelper.showMessage(Strings.get(221));
                return;
            } else {
                // The dialog is shown before the request starts. The password is sent as an MD5
                // hash, not as typed.
                UiHelper.showBackDialog(this);
                // AccountSaveListener receives the result; on code 0 it calls this method with
                // event 2, which takes the else branch and so reaches the handler.
                app.addAccount(new AccountSaveListener(this), new AuthToken(
                        nameField.getDisplayText(),
                        loginField.getDisplayText(),
                        Md5Digest.hashString(passwordField.getDisplayText()),
                        terminalField.getDisplayText(),
                        true));
            }
        } else {
            // Every event other than 157 goes up unchanged.
            handler.handleEvent(eventId, eventData);
        }
    }
}
