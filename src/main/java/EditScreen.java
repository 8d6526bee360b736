import java.util.Vector;

public class EditScreen extends BaseForm {

	private TextListItem destinationItem;
	
	private TextListItem accountItem;
	
	private ItemRowPanel dateItem;
	
	private StatsPeriod statPeriod;

	public EditScreen(ActionHandler handler) {
		super(handler);

		rebuild();
	}

	private void rebuild() {
		clearItems();
		accountItem = null;

		// The account row exists only with more than one account. Otherwise accountItem stays null
		// and the first account is used.
		if (app.getStore().getAuthCount() > 1) {
			//Account & delete
			addItem(accountItem = new TitledItem(app.getStore().getAuth(0)
					.getAccountName(), 93,
					107, app.getStore().getAuth(0)));
		}

		// Starts with a default period until command 106 replaces it.
		addItem(dateItem = new ItemRowPanel(94,
				99, new StatsPeriod(1, false)));
		
		addItem(destinationItem = new TitledItem(Strings.get(48),
				48, 58, null));
	}

	/**
	 * Global command handler
	 */
	public void handleEvent(int command, Object data) {
		//Handler commands
		switch (command) {
			case 4: 
				//To previous menu
				pop();
				break;

			case 2:
				//Rebuild the list
				rebuild();
				break;

			case 6:
				//Stop and clear history
				app.stop();
				clearStack();
				break;
				
			case 48:
				//Launch destinations screen
				new DiskListScreen(this).show();
				break;
				
			case 49:
				//Request data from under service layer
				UiHelper.showBackDialog(this);
				LinkedBase query = new LinkedBase();
				// Defaults to the first account, overridden below when an account was picked.
				query.account = app.getStore().getAuth(0);
				if (accountItem != null) {
					query.account = (AuthToken)accountItem.data;
				}
				// The period is kept so the results arriving as 102 can be shown with it.
				statPeriod = query.period = (StatsPeriod)dateItem.data;
				// With no destination chosen, value is null, the call throws, and terminalId is
				// left unset.
				try {
					query.terminalId = ((StatusRecord)destinationItem.data).getId(); 
				} catch (Exception e) {
				}
				app.requestCashouts(new PickListener(this), query);
				break;
				
			case 62:
				//Show entry details
				new EntryDetailScreen(this, (CashOut)data).show();
				break;
				
			case 89:
				//Changed destination
				pop();
				if (data == null) {
					destinationItem.setText(Strings.get(48));
				} else {
					destinationItem.setText(((StatusRecord)data).displayName);
				}
				destinationItem.data = data;
				break;
				
			case 102:
				// Results arrive through PickListener. The stack is cleared before showing either
				// the list or message 51.
				clearStack();
				// data must be a non-null Vector here.
				if (((Vector)data).size() == 0) {
					UiHelper.showMessage(Strings.get(51));
				} else {
					new SearchScreen(this, (Vector)data, statPeriod).show();
				}
				break;
				
			case 94:
				new DateRangeScreen(this,
						false, (StatsPeriod)dateItem.data).show();
				break;
	
			case 106:
				//New date intervals choosed
				dateItem.setItem((StatsPeriod)data);
				dateItem.setText(data.toString());
				break;
			
			case 93:
				//Show account picker screen
				new ItemListScreen(this, 107).show();
				break;
				
			case 107:
				//Changed destination
				pop();
				accountItem.setText(((AuthToken)data).getAccountName());
				accountItem.data = data;
				break;
				
			default:
				//Pass the command to parent
				handler.handleEvent(command, data);
				break;
		}
	}
	
}
