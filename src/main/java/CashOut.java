/*
 * Reads one cash-out record with its per-currency breakdown, then summarize builds two display
 * texts once: a date formatted with the pattern from Strings.get(2003), and an amount with its
 * currency code.
 */
import java.util.Vector;

public class CashOut {

	public long date;
	public long id;
	public int status;
	public int terminal;
	public Vector cashouts = new Vector();

	private transient boolean summarized = false;
	public transient String summary = "";
	public transient String dateText = "";

	public CashOut(KeyValueReader reader) {

		date = TimeUtil.parseDate(reader.getString("date"));
		id = reader.getLong("id", -1);
		status = reader.getInt("status", -1);
		terminal = reader.getInt("terminal", -1);

		while (reader.seekTag("cashout")) {
			if (reader.isTag("currency")) {
				cashouts.addElement((new CashOutCurrency(reader)));
			}
		}
	}

	public void summarize() {

		// The texts are computed only once, so later changes to cashouts do not refresh them.
		if (summarized) return;
		summarized = true;

		int maxNotes = 0, maxNotesIndex = 0, maxCoins = 0, maxCoinsIndex = 0, i, n, c = 0, flags = 0;

		for (i = 0; i < cashouts.size(); i++) {
			n = ((CashOutCurrency)cashouts.elementAt(i)).notesCount;
			c = ((CashOutCurrency)cashouts.elementAt(i)).coinsCount;

			flags |= ((c > 0) ? 0x01 : 0x00);
			flags |= ((n > 0) ? 0x01 : 0x00);

			if (n > maxNotes) { maxNotesIndex = i; maxNotes = n; }
			if (c > maxCoins) { maxCoinsIndex = i; maxCoins = c; }
		}

		// Picks the currency with the most notes, or, if none has notes, the one with the most
		// coins; ties keep the earlier index. For example, note counts 0, 5, 3 select index 1.
		// With an empty cashouts, elementAt(0) throws.
		c = maxNotes > 0 ? maxNotesIndex : maxCoinsIndex;

		dateText = TimeUtil.formatWithPattern(
				date, Strings.get(2003));

		summary = MoneyUtil.formatAmount(((CashOutCurrency)
				cashouts.elementAt(c)).getTotal()) + " " + UiHelper.currencyCode(
						((CashOutCurrency)cashouts.elementAt(c)).id);
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb  .append(TimeUtil.formatWithPattern(
				date, Strings.get(2003)))
				.append('\n')
				.append(id).append('\n')
				.append(status).append('\n')
				.append(terminal).append('\n')
				.append(cashouts);

		return sb.toString();
	}
}
