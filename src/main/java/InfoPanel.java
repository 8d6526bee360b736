import java.util.Vector;

/**
 * Notes and coins of each currency: the count and sum of each kind, then one line per nominal.
 */
public class InfoPanel extends TextBlock {

	public InfoPanel(CashOutCurrency[] cashouts) {
		super(describe(cashouts));
	}

	private static String describe(CashOutCurrency[] cashouts) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cashouts.length; i++) {
			CashOutCurrency c = cashouts[i];
			String code = UiHelper.currencyCode(c.id);
			sb.append(code).append('\n');
			sb.append(Strings.get(173)).append(": ").append(c.notesCount).append(", ")
					.append(MoneyUtil.formatFixed(c.notesSum)).append(' ').append(code).append('\n');
			appendNominals(sb, c.notes);
			sb.append(Strings.get(174)).append(": ").append(c.coinsCount).append(", ")
					.append(MoneyUtil.formatFixed(c.coinsSum)).append(' ').append(code).append('\n');
			appendNominals(sb, c.coins);
		}
		return sb.toString();
	}

	/**
	 * One line per CashOutCoin, which prints as "nominal - count".
	 */
	private static void appendNominals(StringBuffer sb, Vector nominals) {
		for (int i = 0; i < nominals.size(); i++) {
			sb.append(nominals.elementAt(i)).append('\n');
		}
	}
}
