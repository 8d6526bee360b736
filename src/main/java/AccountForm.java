/**
 * Collects name, email, phone and a code. All four are required before anything is submitted.
 */
public class AccountForm extends BaseForm {
    private TextField nameField;
    private TextField emailField;
    private TextField phoneField;
    private TextField codeField;

    public AccountForm(ActionHandler handler) {
        super(handler);
        // The editor patterns cap lengths at 15, 20, 20 and 20 characters.
        addItem(nameField = new TextField(0, new TextEditor("<.{0,15}>", ' ', ""), 141));
        addItem(emailField = new TextField(0, new TextEditor("<.{0,20}>", ' ', ""), 142));
        addItem(phoneField = new TextField(0, new TextEditor("<.{0,20}>", ' ', ""), 143));
        addItem(codeField = new TextField(0, new TextEditor("<d{0,20}>", ' ', ""), 144));
        addItem(UiHelper.createIndexedItem(156));
        addItem(new SeparatorItem(UiHelper.createCommand(157), UiHelper.getCancelCommand(), this));
        setHeader(new HeaderPanel(Strings.get(146)));
    }

    public void handleEvent(int eventId, Object eventData) {
        if (eventId == 157) {
            // Fields are checked in order. Only the first empty one is reported, and nothing is
            // sent.
            if (nameField.getDisplayText().length() == 0) {
                UiHelper.showMessage(Strings.get(218));
                return;
            } else if (emailField.getDisplayText().length() == 0) {
                UiHelper.showMessage(Strings.get(219));
                return;
            } else if (phoneField.getDisplayText().length() == 0) {
                UiHelper.showMessage(Strings.get(220));
                return;
            } else if (codeField.getDisplayText().length() == 0) {
                UiHelper.showMessage(Strings.get(221));
                return;
            } else {
                // The dialog is shown before the request starts. The phone is sent as an MD5 hash,
                // not as typed.
                UiHelper.showBackDialog(this);
                settings.submitAgentUpdate(new AccountSaveListener(this), new AuthToken(
                        nameField.getDisplayText(),
                        emailField.getDisplayText(),
                        Md5Digest.hashString(phoneField.getDisplayText()),
                        codeField.getDisplayText(),
                        true));
            }
        } else {
            // Every other event goes to the parent handler.
            handler.handleEvent(eventId, eventData);
        }
    }
}
