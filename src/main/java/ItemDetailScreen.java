/**
 * Shows one status record with a text field and sends that text for the record's terminal. Event
 * 240 builds a TextEntity and starts requestProcessList behind a wait dialog. ConfirmListener
 * turns a type 0 reply into event 233, which closes the dialogs and passes this screen up to the
 * parent as event 240.
 */
public class ItemDetailScreen extends BaseForm {

	private StatusRecord entry;
	private TextField textField;

	public ItemDetailScreen(ActionHandler parent, StatusRecord entry) {
		super(parent);
		this.entry = entry;
		addItem(new TitledItem(entry.displayName + " [" + entry.getId() + "]", 0, Strings.get(11), null));
		// The field's contents become the entity's email in event 240.
		addItem(textField = new TextField(615,
				new TextEditor("<.{0,128}>", ' ', ""),
				230));
		setHeader(new HeaderPanel(Strings.get(241)));
		addItem(new CommandBar(UiHelper.createCommand(240), UiHelper.getOkCommand(), this));
	}

	public void handleEvent(int cmd, Object extra) {
		switch (cmd) {
			case 4:
				pop();
				Settings.save();
				dispose();
				break;

			case 233:
				clearStack();
				handler.handleEvent(240, this);
				break;
			case 240: {
				TextEntity entity = new TextEntity();
				// The entity's account is looked up through the account name of the terminal found
				// for this entry's id.
				entity.account = super.app.getStore().findAccount(super.app.getStore().findTerminal(entry.getId()).accountName);
				entity.email = textField.getDisplayText();
				entity.terminalId = entry.getId();
				super.app.requestProcessList(new ConfirmListener(this), entity);
				UiHelper.showBackDialog(this);
				break;
			}
			default:
				break;
		}
	}
}
