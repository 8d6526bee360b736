/*
 * A payment search form with an optional account chooser, an account number, a terminal, a period,
 * a transaction number and a provider, each picked on its own screen or typed in. Command 34
 * collects them into an AgentRecord and calls app.requestPayments; ProfileSaveListener reports
 * back with event 111, carrying the result Vector or null when nothing was found, and a Vector
 * opens a BrowseScreen. A count reply leads to a confirm dialog whose answer reaches app.onResult
 * as 1 or 0. Picker answers arrive as events 107, 89 and 109; each calls pop and stores the choice
 * in the item's data field, where case 34 reads it.
 */
import java.util.Vector;

public class ProfileEditForm extends BaseForm {
    private TextListItem accountChoice;
    private TextListItem terminalChoice;
    private ItemRowPanel periodField;
    private TextListItem providerChoice;
    private TextInputScreen accountNumberField;
    private TextInputScreen transactionField;

    public ProfileEditForm(ActionHandler handler) {
        super(handler);
        buildForm();
    }

    private void buildForm() {
        clearItems();
        // The account chooser appears only with more than one stored auth and starts on the first
        // one; with one auth or none it isn't added, and case 34 uses getAuth(0).
        if (super.app.getStore().getAuthCount() > 1) {
            addItem(accountChoice = new TitledItem(
                    super.app.getStore().getAuth(0).getAccountName(),
                    93, 107,
                    super.app.getStore().getAuth(0)));
        }
        addItem(accountNumberField = new TextField(104, new TextEditor("<.{0,20}>", ' ', ""), 120));
        accountNumberField.setHint(Strings.get(121));
        addItem(terminalChoice = new TitledItem(48, 48, 58, null));
        addItem(periodField = new ItemRowPanel(94, 99, new StatsPeriod(1)));
        addItem(transactionField = new TextField(61, new TextEditor("<d{0,20}>", ' ', ""), 61));
        transactionField.setHint(Strings.get(122));
        addItem(providerChoice = new TitledItem(81, 105, 105, null));
    }

    public void handleEvent(int eventId, Object eventData) {
        switch (eventId) {
            case 94:
                new DateRangeScreen(this, true, (StatsPeriod) periodField.data).show();
                return;
            case 106:
                periodField.setItem((StatsPeriod) eventData);
                periodField.setText(eventData.toString());
                // The value is stored here explicitly, and the search reads it.
                periodField.data = eventData;
                return;
            case 105:
                new HistoryListScreen(this).show();
                return;
            case 48:
                new DiskListScreen(this).show();
                return;
            case 34:
                UiHelper.showBackDialog(this);
                AgentRecord query = new AgentRecord();
                // The first stored auth is the default, replaced by the chooser's data when the
                // chooser exists.
                query.account = super.app.getStore().getAuth(0);
                if (accountChoice != null)
                    query.account = (AuthToken) accountChoice.data;
                query.period = (StatsPeriod) periodField.data;
                // Each of these fields keeps the AgentRecord default when it is unset or
                // unparsable; an empty transaction number leaves transactionId untouched.
                try {
                    query.terminalId = ((StatusRecord) terminalChoice.data).getId();
                } catch (Exception e) {
                }
                // The account number is sent as typed, even when empty.
                query.accountNumber = accountNumberField.getDisplayText();
                try {
                    query.providerId = ((ProviderInfo) providerChoice.data).providerId;
                } catch (Exception e) {
                }
                try {
                    query.transactionId = Long.parseLong(transactionField.getDisplayText());
                } catch (Exception e) {
                }
                super.app.requestPayments(new ProfileSaveListener(this), query);
                return;
            case 4:
                pop();
                return;
            case 6:
                // Stops the App's current work and returns to the bottom of this form's stack.
                super.app.stop();
                clearStack();
                return;
            case 2:
                // Rebuilds every item, which resets all choices to their initial values.
                buildForm();
                return;
            case 107:
                pop();
                accountChoice.setText(((AuthToken) eventData).getAccountName());
                accountChoice.data = eventData;
                return;
            case 89:
                pop();
                // A null choice restores the default label and also clears the stored terminal, so
                // case 34 leaves terminalId at its default.
                if (eventData == null)
                    terminalChoice.setText(Strings.get(48));
                else
                    terminalChoice.setText(((StatusRecord) eventData).displayName);
                terminalChoice.data = eventData;
                return;
            case 109:
                providerChoice.data = eventData;
                if (eventData != null) {
                    providerChoice.setText(((ProviderInfo) eventData).shortName);
                } else {
                    providerChoice.setText(Strings.get(81));
                }
                pop();
                return;
            case 93:
                new ItemListScreen(this, 107).show();
                return;
            case 111:
                try {
                    clearStack();
                    // Null means the search found nothing, and message 33 is shown instead of a
                    // browse screen.
                    if (eventData == null) {
                        clearStack();
                        UiHelper.showMessage(Strings.get(33));
                        return;
                    } else {
                        new BrowseScreen(this, (Vector) eventData,
                                (StatsPeriod) periodField.data).show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return;
            case 291:
                UiHelper.showBackDialog(this);
                // Confirming the count dialog reports result 1 while the wait dialog is up.
                super.app.onResult(1);
                return;
            case 290:
                // Shows the number of payments found with a confirm button. Confirm sends 291,
                // which reports result 1, and cancel reports 0 through the listener.
                Integer total = (Integer) eventData;
                UiHelper.showCommandDialog(
                        Strings.get(290) + total.intValue(),
                        Strings.get(291), 291,
                        new ProfileEditMessageListener(this));
                return;
            default:
                super.handler.handleEvent(eventId, eventData);
                return;
        }
    }
}
