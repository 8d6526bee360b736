/*
 * Filters a list of cash-out records by search text and opens a summary over the full list on
 * command 253; command 4 pops and disposes.
 */
import java.util.Vector;

public class SearchScreen extends SearchableScreen {
	
	private Vector items;
	
	private StatsPeriod period;
	
	public SearchScreen (ActionHandler handler, Vector items, StatsPeriod period) {
		super(handler);
		
		this.period = period;
		this.items = items;
		
		setHeader(new HeaderPanel(Strings.get(78)));

		addItem(new CommandBar(UiHelper.createCommand(253), 
				UiHelper.getOkCommand(), this));

		refresh("");
		setSearchHint(Strings.get(223));
	}

	/**
	 * Build items list
	 */
	protected void refresh(String filter) {
		clearItems();
		
		//Add transaction items
		for (int i = 0; i < items.size(); i++) {
			CashOut cashOut = (CashOut)items.elementAt(i);
			
			// Terminal number and id are matched as decimal strings, so the filter "12" matches
			// terminal 312 and id 1205.
			if ((String.valueOf(cashOut.terminal).indexOf(filter) > -1) ||
					(String.valueOf(cashOut.id).indexOf(filter) > -1)) {
				addItem(new RecordItem(62, cashOut));
			}
		}
	}

	/**
	 * Release internals
	 */
	public void dispose() {
		// Empties the vector handed in by the caller, not a copy, so the caller's vector is also
		// empty once this screen is disposed.
		items.removeAllElements();
		items = null;
		
		super.dispose();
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
		} else if (command == 102) {
			//Ignored here
		} else if (command == 253) {
			//Show stats
			new SummaryScreen(this, items,
				period).show();
		} else {
			handler.handleEvent(command, data);
		}
	}
	
}
