public class AccountEditScreen extends ItemListCanvas implements ActionHandler, EntryListener {

	private TextField titleField;
	private TextField loginField;
	private TextField secretField;
	private TextField terminalField;

	private SelectableItem enabledToggle;

	//Existing group entry or null
	private AuthToken existing;
	
	//Password re-entered
	private boolean secretEdited = false;

	//Need apply changes
	private boolean changed = false;

	private App manager;

	/**
	 * Default constructor
	 */
	public AccountEditScreen(App manager_, ActionHandler handler, AuthToken entry) {
		super(handler);

		this.existing = entry;
		this.manager = manager_;

		//Account name
		if (entry == null) {
			// The account name is editable only when creating. An existing entry keeps its name fixed.
			addItem(titleField = new TextField(0, new TextEditor(
					"<.{0,15}>", ' ', ""), 141));
		} else {
			addItem(new TitledItem(entry.getAccountName(), 0, 141, null));
		}
		
		String tmpLogin = "";
		String tmpSecret = "";
		String tmpTerminal = "";
		boolean toggle = true;
		
		if (entry != null) {
			// loginField starts from getLogin(). The secret shows a mask instead of the stored
			// value.
			tmpLogin = entry.getLogin();
			tmpSecret = "******";
			tmpTerminal = entry.getTerminalId();
			toggle = entry.isActive();
		}

		addItem(loginField = new TextField(0, 
					new TextEditor("<.{0,20}>", ' ', tmpLogin), 
						142));
		addItem(secretField = new TextField(0, 
					new TextEditor("<.{0,20}>", ' ', tmpSecret), 
						143));
		addItem(terminalField = new TextField(0, 
					new TextEditor("<d{0,20}>", ' ', tmpTerminal), 
						144));

		addItem(enabledToggle = new SelectableItem(Strings.get(150), -1, toggle));

		loginField.setListener(this);
		secretField.setListener(this);
		terminalField.setListener(this);
		// Both flags start false. Only later edits reported through onEntered set them.
		secretEdited = false;
		changed = false;

		//Deleting buttons for existing
		if (entry != null) {
			addItem(UiHelper.createIndexedItem(145));
		}

		//Commands
		addItem(new CommandBar(UiHelper.createCommand(138),
				UiHelper.getOkCommand(), this));

		setHeader(new HeaderPanel(Strings.get(146)));
	}

	/**
	 * Global command handler
	 */
	public void handleEvent(int command, Object data) {
		//Handle commands
		if (command == 4) {
			//To previous menu
			pop();
		} else if (command == 145) {
			//Need confirmation to delete
			if (manager.getStore().getAuthCount() == 1) {
				// Deleting the last remaining account shows different confirmation text (158).
				UiHelper.showCommandDialog(Strings.get(158),
						Strings.get(148), 148, this);
			} else {
				UiHelper.showCommandDialog(Strings.get(147), 
						Strings.get(148), 148, this);
			}
		} else if (command == 138) {
			//Save & apply changes
			if (changed || existing == null) {
				//A new entry or modified settings
				String title = "";
				String password = "";
				// A new entry always hashes the typed secret. An existing one keeps getPasswordHash()
				// unless the secret was retyped.
				if (existing == null) {
					title = titleField.getDisplayText();
					password = Md5Digest.hashString(secretField.getDisplayText());
				} else {
					title = existing.getAccountName();
					password = secretEdited ? Md5Digest.hashString(secretField.getDisplayText()) : 
						existing.getPasswordHash();
				}
				// An empty title aborts before anything is submitted.
				if ((title == null) || (title.length() == 0)) {
					UiHelper.showMessage(Strings.get(218));
					return;
				}
				
				//Check on duplications
				AuthToken newItem = new AuthToken(title, loginField.getDisplayText(), password,
						terminalField.getDisplayText(), enabledToggle.isSelected());
				
				// A duplicate entry, or a new one under a stored title, is refused with message 309
				// and nothing is sent.
				if ((existing != null || manager.getStore().findAccount(title) == null)
						&& !App.getInstance().getStore().isDuplicate(newItem)) {
					UiHelper.showBackDialog(this);
					
					if (existing != null) {
						manager.updateAccount(new CreateListener(this, newItem), newItem);
					} else {
						manager.addAccount(new UpdateListener(this, newItem), newItem);
					}
				} else {
					UiHelper.showMessage(Strings.get(309));
				}
			} else {
				// With no field edits, only the active flag is updated and saved.
				existing.setActive(enabledToggle.isSelected());
				manager.getStore().save();
				//Just close the wizard
				pop();
				handler.handleEvent(2, existing);
			}
		} else if (command == 148) {
			//Perform deletion and leave the screen
			manager.removeAccount(existing);

			// Deleting the last account also sends 5 to the parent, before the usual 2.
			if (manager.getStore().getAuthCount() == 0) {
				super.handler.handleEvent(5, null);
			}
			//Delete confirmed, pass command
			pop();
			super.handler.handleEvent(2, null);
		} else {
			//Pass other command events
			super.handler.handleEvent(command, data);
		}
	}
	
	/**
	 * Entry text changed
	 */
	public void onEntered(TextListItem item, String text) {
		// Any field edit marks the form changed. Editing the secret also forces rehashing.
		changed = true;
		if (item == secretField) {
			secretEdited = true;
		}
	}

	/**
	 * These accessors let the listener classes read this screen's private state.
	 */
	static SelectableItem toggleOf(AccountEditScreen screen) {
		return screen.enabledToggle;
	}

	static AuthToken entryOf(AccountEditScreen screen) {
		return screen.existing;
	}

	static ActionHandler parentOf(AccountEditScreen screen) {
		return screen.handler;
	}

	static ActionHandler ownerOf(AccountEditScreen screen) {
		return screen.handler;
	}

}
