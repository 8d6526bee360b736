/**
 * Asks for a numeric code and, on event 157, compares it with the string stored under setting 642.
 * A mismatch shows message 297 and stops there, while a match and every other event go to the
 * handler.
 */
public class SearchForm extends ItemListCanvas implements ActionHandler {
    private TextInputScreen passwordField;

    public SearchForm(ActionHandler handler) {
        super(handler);
        addItem(new TextListItem(Strings.get(220), 0));
        addItem(passwordField = new TextInputScreen(-1, new TextEditor("<d{0,8}>", ' ', "")));
        setHeader(new HeaderPanel(Strings.get(8)));
        addItem(new SeparatorItem(UiHelper.createCommand(157), UiHelper.getCancelCommand(), this));
    }

    public void handleEvent(int eventId, Object eventData) {
        if (eventId == 157) {
            if (!Settings.getInstance().getString(642).equals(passwordField.getDisplayText())) {
                UiHelper.showMessage(Strings.get(297));
                return;
            }
        }
        super.handler.handleEvent(eventId, eventData);
    }
}
