/**
 * Shows one cash-out record with its terminal, date and per-currency totals, and can open a disk
 * detail view for that terminal. Only commands 4 and 159 are acted on; others are dropped.
 */
public class EntryDetailScreen extends ItemListCanvas implements ActionHandler {
	
	private CashOut entry;
	private StatusRecord terminal;
	
	private DiskDetailScreen fetcher;
	
	public EntryDetailScreen(ActionHandler handler, CashOut entry) {
		super(handler);
		this.entry = entry;
		
		addItem(new TextListItem("#" + this.entry.id, 0));
		terminal = App.getInstance().getStore().findTerminal(this.entry.terminal);
		// When the terminal is not found in the store, a generic label followed by the raw
		// terminal number is shown instead of a name.
		addItem(new TextBlock(terminal != null ? terminal.displayName : 
			Strings.get(11) + ": " + this.entry.terminal));
		addItem(new TextListItem(TimeUtil.formatWithPattern(this.entry.date, 
				Strings.get(2001)), 0));
		CashOutCurrency cashouts[] = new CashOutCurrency[this.entry.cashouts.size()];
		this.entry.cashouts.copyInto(cashouts);
		addItem(new StackerItem(cashouts));
		addItem(new InfoPanel(cashouts));
		
		setHeader(new HeaderPanel(Strings.get(62)));

		addItem(new CommandBar(UiHelper.createCommand(159),
				UiHelper.getOkCommand(), this));
		
	}
	
	/**
	 * Global command handler
	 */
	public void handleEvent(int command, Object data) {
		//Handle commands
		if (command == 4) {
			//To previous menu
			if (fetcher != null) {
				fetcher.dispose();
			}
			fetcher = null;
			pop();
		} else if (command == 159) {
			//Start disk browser
			if (fetcher != null) {
				fetcher.dispose();
			}
			// The previous fetcher is disposed first, so at most one is held; it is also disposed
			// when leaving with command 4.
			fetcher = new DiskDetailScreen(this, entry.terminal);
		}
	}

}
