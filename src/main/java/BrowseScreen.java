/*
 * Lists transactions filtered by search text and routes list commands: 27 opens a detail form, 265
 * opens statistics over the full unfiltered vector and period, and 4 pops and disposes. Any other
 * command goes to the parent handler.
 */
import java.util.Vector;

public class BrowseScreen extends SearchableScreen {
	
	private Vector items;
	
	/**
	 * One separator instance is added after every matching row, so the same object appears many
	 * times in the list.
	 */
	private ColorBar separator = new ColorBar(
			1, 0x2266bb);
	
	private StatsPeriod period;
	
	public BrowseScreen (ActionHandler handler, Vector items, StatsPeriod period) {
		super(handler);
		
		this.items = items;
		this.period = period;
		
		setHeader(new HeaderPanel(Strings.get(111)));

		addItem(new CommandBar(UiHelper.createCommand(265), 
				UiHelper.getOkCommand(), this));

		setSearchHint(Strings.get(224));
		refresh("");
	}

	/**
	 * Build items list
	 */
	protected void refresh(String filter) {
		clearItems();
		
		//Add transaction items
		for (int i = 0; i < items.size(); i++) {
			Transaction transaction = (Transaction)items.elementAt(i);
			
			// Substring match on destination or provider short name; the initial empty filter
			// matches every transaction.
			if ((transaction.getDestination().indexOf(filter) > -1) ||
					(transaction.toProviderShortName.indexOf(filter) > -1)) {
				addItem(new EntryItem(27, transaction));
				addItem(separator);
			}
		}
	}

	/**
	 * Global command handler
	 */
	public void handleEvent(int command, Object data) {
		//Handler commands
		if (command == 27) {
			//Show details
			new DetailForm(this, (Transaction)data).show();
		} else if (command == 111) {
			//Ignored here
		} else if (command == 4) {
			//To previous menu
			pop();
			dispose();
		} else if (command == 265) {
			//Show stats
			new StatsScreen(this, items,
				period).show();
		} else {
			//Pass the command to parent
			handler.handleEvent(command, data);
		}
	}
	
}
