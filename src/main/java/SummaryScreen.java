import java.util.Vector;

/**
 * Cash out summary screen
 */
public class SummaryScreen extends BaseForm {
	
	/**
	 * Summarises results: entry count, distinct terminals, period range and per-currency totals
	 * merged across entries.
	 */
	public SummaryScreen(ActionHandler handler, Vector results, StatsPeriod period) {
		super(handler);
		
		//Summary values
		Vector terminals = new Vector();
		Vector stats = new Vector();
		
		//Show total result count
		addItem(new TextListItem(Strings.get(254) + " " + results.size(), 
				0));
		
		//Merge statitistics once
		for (int i = 0; i < results.size(); i++) {
			CashOut entry = (CashOut)results.elementAt(i);
			
			//Test if the terminal number is not yet included in list
			Integer termId = new Integer(entry.terminal);
			if (!terminals.contains(termId)) {
				terminals.addElement(termId);
			}
			
			//Merge cash out statistic with summary
			mergeStats(entry.cashouts, stats);
		}
		
		//Show terminal count
		addItem(new TextBlock(Strings.get(255) + " " + terminals.size()));
		
		//The same like detailed panel
		addItem(new TextListItem(period.formatRange(5),
				0));
		// Holds one merged entry per currency id, in first-seen order.
		CashOutCurrency cashouts[] = new CashOutCurrency[stats.size()];
		stats.copyInto(cashouts);
		addItem(new StackerItem(cashouts));
		addItem(new InfoPanel(cashouts));

		setHeader(new HeaderPanel(Strings.get(62)));
		
		//Show back command
		addItem(new CommandBar(null, 
				UiHelper.getOkCommand(), this));
	}
	
	/**
	 * Global command handler
	 */
	public void handleEvent(int command, Object data) {
		//Handle commands
		if (command == 4) {
			//To previous menu
			pop();
			// Disposes after popping so the screen is not reused.
			this.dispose();
		}
	}
	
	/**
	 * Merge statistics from source to target
	 * @param source statistics in
	 * @param target
	 */
	private void mergeStats(Vector source, Vector target) {
		for (int i = 0; i < source.size(); i++) {
			CashOutCurrency cor = (CashOutCurrency)source.elementAt(i);
			
			//Try to merge in target stats
			boolean merged = false;
			// Linear search by currency id, since target holds at most one entry per id.
			for (int j = 0; j < target.size(); j++) {
				CashOutCurrency stat = (CashOutCurrency)target.elementAt(j);
				if (stat.id == cor.id) {
					stat.coinsSum += cor.coinsSum;
					stat.notesSum += cor.notesSum;
					stat.notesCount += cor.notesCount;
					stat.coinsCount += cor.coinsCount;
					
					//Merge coins and notes values
					mergeTotals(cor.coins, stat.coins);
					mergeTotals(cor.notes, stat.notes);
					
					merged = true;
					break;
				}
			}
			
			//Not merged, add entire object to target
			if (!merged) {
				// Added via copy() rather than the source object, because later merges add into
				// this target entry.
				target.addElement(cor.copy());
			}
		}
	}
	
	/**
	 * Merge coins or notes total
	 * @param source
	 * @param target
	 */
	private void mergeTotals(Vector source, Vector target) {
		for (int i = 0; i < source.size(); i++) {
			CashOutCoin coin = (CashOutCoin)source.elementAt(i);
			boolean merged = false;
			//Try to merge coins value
			for (int j = 0; j < target.size(); j++) {
				CashOutCoin stat = (CashOutCoin)target.elementAt(j);
				// Entries merge by face value. For example, 2 × 100 plus 3 × 100 gives 5 × 100.
				if (stat.value == coin.value) {
					stat.count += coin.count;
					merged = true;
					break;
				}
			}
			
			//Not merged, append coin entry
			if (!merged) {
				target.addElement(coin.copy());
			}
		}
	}

}
