import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Payment totals: the number of providers, then the sums received and credited per currency.
 * Both tables map an Integer currency id to a Long sum.
 */
public class StatsPanel extends TextBlock {

	public StatsPanel(Hashtable in, Hashtable out, int providers) {
		super(Strings.get(109) + ": " + providers
				+ "\n" + Strings.get(24) + sums(in)
				+ "\n" + Strings.get(25) + sums(out));
	}

	/**
	 * One line per currency, each starting with a line break.
	 */
	private static String sums(Hashtable amounts) {
		StringBuffer sb = new StringBuffer();
		// keys() and elements() of an unmodified Hashtable walk the same order.
		Enumeration keys = amounts.keys();
		Enumeration values = amounts.elements();
		while (keys.hasMoreElements()) {
			int currencyId = ((Integer) keys.nextElement()).intValue();
			long amount = ((Long) values.nextElement()).longValue();
			sb.append('\n').append(MoneyUtil.formatFixed(amount)).append(' ').append(UiHelper.currencyCode(currencyId));
		}
		return sb.toString();
	}
}
