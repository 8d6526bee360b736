/**
 * Lists every stored account and opens the account editor to create (140) or edit (139). Command 2
 * from the editor rebuilds and replaces the list, while 107 passes the picked account to the
 * parent and disposes this screen.
 */
public class ItemListScreen extends BaseForm {
	
	private int kind;
	
	public ItemListScreen(ActionHandler handler, int kind) {
		super(handler);
		
		this.kind = kind;
		
		rebuild();
		
		setTitle(Strings.get(108));
		
		// The create command appears only in the edit mode, kind 139.
		addItem(new CommandBar(kind == 139 ? UiHelper.createCommand(140) : null, UiHelper.getOkCommand(), this));
	}
	
	private void rebuild() {
		clearItems();
		
		boolean exist = false;
		
		int count = app.getStore().getAuthCount();
		
		for (int i = 0; i < count; i++) {
			exist |= app.getStore().getAuth(i).isActive();
			addItem(new AuthItem(app.getStore().getAuth(i), kind));
		}
		
		// When no account is active, including an empty store, a refresh is requested with no
		// listener.
		if (!exist) {
			app.refresh(null);
		}
	}
	
	/**
	 * Global command handler
	 */
	public void handleEvent(int command, Object data) {
		//Handler commands
		if (command == 4) {
			//To previous menu
			pop();
			dispose();
		} else if (command == 140) {
			//Create new entry
			new AccountEditScreen(app, this, null).show();
		} else if (command == 139) {
			//Edit existing entry
			new AccountEditScreen(app, this, 
						(AuthToken)data).show();
		} else if (command == 107) {
			handler.handleEvent(command, data);
			dispose();
		} else if (command == 2) {
			//Rebuild the list
			rebuild();
			replace();			
		} else if (command == 3) {
			pop();
			UiHelper.showMessage(Strings.get(3));
		} else {
			//Pass the command to parent
			handler.handleEvent(command, data);
		}
	}

}
