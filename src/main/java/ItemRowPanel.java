/**
 * A period row: the label on the first line and the period on the second. The row's data is the
 * period. An id of 0 makes it read-only.
 */
public class ItemRowPanel extends TitledItem {

	public ItemRowPanel(int id, int labelId, StatsPeriod period) {
		super(period.toString(), id, labelId, period);
	}

	/**
	 * Stores the period only; the caller sets the text.
	 */
	public void setItem(StatsPeriod period) {
		data = period;
	}
}
