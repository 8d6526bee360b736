/**
 * Edits one StatusRecord: it shows the record's name and id, takes text in nameField and a
 * StatsPeriod picked through a DateRangeScreen, and on command 238 sends them to app.requestLog as
 * a LinkedTextBase. The reply comes back through ItemEditListener as event 231, which clears the
 * stack and hands this form to the handler as event 238. Event 4 pops, saves Settings and
 * disposes.
 */
public class ItemEditForm extends BaseForm {
    private StatusRecord item;
    private TextField nameField;
    private ItemRowPanel choiceField;

    public ItemEditForm(ActionHandler handler, StatusRecord item) {
        super(handler);
        this.item = item;
        addItem(new TitledItem(item.displayName + " [" + item.getId() + "]", 0, Strings.get(11), null));
        addItem(nameField = new TextField(615, new TextEditor("<.{0,128}>", ' ', ""), 230));
        addItem(choiceField = new ItemRowPanel(94, 99, new StatsPeriod(1, false)));
        setHeader(new HeaderPanel(Strings.get(232)));
        setFooter(new CommandBar(UiHelper.createCommand(238), UiHelper.getOkCommand(), this));
    }

    public void handleEvent(int eventId, Object eventData) {
        switch (eventId) {
            case 94:
                new DateRangeScreen(this, false, (StatsPeriod) choiceField.data).show();
                return;
            // Event 106 carries a StatsPeriod; the row takes it as its item and shows its toString
            // text, and case 238 reads choiceField.data.
            case 106:
                choiceField.setItem((StatsPeriod) eventData);
                choiceField.setText(eventData.toString());
                return;
            case 238:
                LinkedTextBase entry = new LinkedTextBase();
                // The account is resolved through the store entry that matches this item's id.
                entry.account = app.getStore().findAccount(app.getStore().findTerminal(item.getId()).accountName);
                // The text field's content is sent as the entry's email, and the record's own id
                // is sent as the terminal id.
                entry.email = nameField.getDisplayText();
                entry.terminalId = item.getId();
                entry.period = (StatsPeriod) choiceField.data;
                app.requestLog(new ItemEditListener(this), entry);
                // The dialog is shown after the request has been started.
                UiHelper.showBackDialog(this);
                return;
            case 231:
                clearStack();
                handler.handleEvent(238, this);
                return;
            case 4:
                pop();
                Settings.save();
                dispose();
                return;
            default:
                return;
        }
    }

}
