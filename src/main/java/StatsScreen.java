/*
 * Summarises a list of transactions for a chosen period: total count, distinct terminals, the
 * period, per-currency input and output totals and the number of distinct target providers. Below
 * that, transactions are grouped by status, the groups are ordered with AppMain.sortVector, and
 * each group gets a heading from string array 269 and a block of totals from addGroupTotals. Any
 * exception during the build is printed and leaves the screen with the items added so far.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StatsScreen extends BaseForm {

	private Vector records;

	public StatsScreen(ActionHandler parent, Vector txns, StatsPeriod range) {
		super(parent);
		try {
			records = txns;
			Vector terminalIds = new Vector();
			Vector providerIds = new Vector();
			Hashtable input = new Hashtable();
			Hashtable output = new Hashtable();
			for (int i = 0; i < records.size(); i++) {
				Transaction txn = (Transaction) records.elementAt(i);
				Integer terminalId = new Integer(txn.terminalId);
				Integer providerId = new Integer(txn.toProviderId);
				Integer fromCurrency = new Integer(txn.fromCurrency);
				Integer toCurrency = new Integer(txn.toCurrency);
				if (!terminalIds.contains(terminalId)) {
					terminalIds.addElement(terminalId);
				}
				if (!providerIds.contains(providerId)) {
					providerIds.addElement(providerId);
				}

				// A currency seen for the first time starts at 0, so a first transaction of 1500
				// in currency 7 leaves 1500 under key 7.
				Long fromAmount = (Long) input.get(fromCurrency);
				if (fromAmount == null) {
					fromAmount = new Long(0L);
					input.put(fromCurrency, fromAmount);
				}
				input.put(fromCurrency, new Long(fromAmount.longValue() + txn.fromAmount));

				Long toAmount = (Long) output.get(toCurrency);
				if (toAmount == null) {
					toAmount = new Long(0L);
					output.put(toCurrency, toAmount);
				}
				output.put(toCurrency, new Long(toAmount.longValue() + txn.toAmount));
			}
			setHeader(new HeaderPanel(Strings.get(261)));
			addItem(new SeparatorItem(null, UiHelper.getOkCommand(), this));
			addItem(new TextListItem(Strings.get(262) + " " + records.size(), 0));
			addItem(new TextListItem(Strings.get(263) + " " + terminalIds.size(), 0));
			// The period is copied into a kind-5 StatsPeriod with showTime true, carrying all four
			// boundary fields.
			StatsPeriod copy = new StatsPeriod(5, true);
			copy.start = range.start;
			copy.end = range.end;
			copy.startTimeOfDay = range.startTimeOfDay;
			copy.endTimeOfDay = range.endTimeOfDay;
			addItem(new ItemRowPanel(0, 29, copy));

			addItem(new StatsPanel(input, output, providerIds.size()));

			Hashtable statusTable = new Hashtable();

			// Each status code keys a Vector of its transactions, in input order.
			for (int i = 0; i < records.size(); i++) {
				Transaction txn = (Transaction) records.elementAt(i);
				Integer status = new Integer(txn.status);
				Vector groupItems = (Vector) statusTable.get(status);
				if (groupItems == null) {
					groupItems = new Vector();
					statusTable.put(status, groupItems);
				}
				groupItems.addElement(txn);
			}
			Vector sorted = new Vector();
			Enumeration values = statusTable.elements();
			Enumeration keys = statusTable.keys();
			while (values.hasMoreElements()) {
				Integer statusCode = (Integer) keys.nextElement();
				Vector groupItems = (Vector) values.nextElement();
				// Integer.hashCode is the int value itself, so a group's priority equals its
				// status code and later indexes the heading array.
				sorted.addElement(new RecordGroup(groupItems, statusCode.hashCode()));
			}
			AppMain.sortVector(sorted);
			String[] prefix = Strings.getArray(269);
			boolean hasGroups = false;
			for (int i = 0; i < sorted.size(); i++) {
				RecordGroup group = (RecordGroup) sorted.elementAt(i);
				Vector groupItems = group.items;
				// Separator bars go between groups only, not before the first.
				if (hasGroups) {
					addItem(new ColorBar(10, 0xffffff));
					addItem(new ColorBar(1, 0x2266bb));
					addItem(new ColorBar(5, 0xffffff));
				}
				hasGroups = true;
				addItem(new TextListItem(prefix[group.priority], 0));
				// All transactions in a group share one status, so of types 0 to 3 only the one
				// equal to that status adds a block; a status outside 0 to 3 gets just its
				// heading.
				for (int j = 0; j < 4; j++) {
					addGroupTotals(j, groupItems);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sums the transactions of the given status per input and output currency, then adds an icon
	 * line with the count, heading 24 with the input totals and heading 25 with the output totals.
	 * Nothing is added when no transaction matches.
	 */
	private void addGroupTotals(int type, Vector items) {
		Hashtable input = new Hashtable();
		Hashtable output = new Hashtable();
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			Transaction txn = (Transaction) items.elementAt(i);
			if (txn.status == type) {
				count++;
				Integer fromCurrency = new Integer(txn.fromCurrency);
				Integer toCurrency = new Integer(txn.toCurrency);

				Long fromAmount = (Long) input.get(fromCurrency);
				if (fromAmount == null) {
					fromAmount = new Long(0L);
					input.put(fromCurrency, fromAmount);
				}
				input.put(fromCurrency, new Long(fromAmount.longValue() + txn.fromAmount));

				Long toAmount = (Long) output.get(toCurrency);
				if (toAmount == null) {
					toAmount = new Long(0L);
					output.put(toCurrency, toAmount);
				}
				output.put(toCurrency, new Long(toAmount.longValue() + txn.toAmount));
			}
		}
		if (count == 0) {
			return;
		}
		addItem(new ImageTextItem(Strings.getArray(266)[type] + " " + count,
				0,
				ImageCache.loadImage("/ps/_" + type + ".png")));

		addItem(new TextListItem(Strings.get(24), 0));

		Enumeration keys = input.keys();
		Enumeration values = input.elements();
		while (keys.hasMoreElements()) {
			int currencyId = ((Integer) keys.nextElement()).intValue();
			long amount = ((Long) values.nextElement()).longValue();
			addItem(new TextListItem(MoneyUtil.formatFixed(amount) + " " + UiHelper.currencyCode(currencyId), 0));
		}

		addItem(new TextListItem(Strings.get(25), 0));

		keys = output.keys();
		values = output.elements();
		while (keys.hasMoreElements()) {
			int currencyId = ((Integer) keys.nextElement()).intValue();
			long amount = ((Long) values.nextElement()).longValue();
			addItem(new TextListItem(MoneyUtil.formatFixed(amount) + " " + UiHelper.currencyCode(currencyId), 0));
		}
	}

	public void handleEvent(int cmd, Object extra) {
		// Event 4 is the only one handled; all others are ignored.
		if (cmd == 4) {
			pop();
			dispose();
		}
	}
}
