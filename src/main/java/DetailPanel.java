/**
 * The money part of a payment: the amount received and the amount credited with their
 * currencies, the provider and the destination.
 */
public class DetailPanel extends TextBlock {

	public DetailPanel(Transaction t) {
		super(Strings.get(24) + " " + MoneyUtil.formatFixed(t.fromAmount) + " " + UiHelper.currencyCode(t.fromCurrency)
				+ "\n" + Strings.get(25) + " " + MoneyUtil.formatFixed(t.toAmount) + " " + UiHelper.currencyCode(t.toCurrency)
				+ "\n" + Strings.get(105) + ": " + t.toProviderShortName
				+ "\n" + Strings.get(120) + ": " + t.getDestination());
	}
}
