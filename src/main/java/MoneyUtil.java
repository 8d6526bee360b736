/**
 * Money amounts as long minor units (hundredths): the gateway's "1500.00" is 150000.
 */
public final class MoneyUtil {

	/**
	 * Reads a decimal string such as "100", "100.5" or "-3.20". Digits past the second decimal
	 * are dropped. Null, empty or malformed text gives 0.
	 */
	public static long parseAmount(String text) {
		if (text == null) {
			return 0;
		}
		text = text.trim();
		int i = text.startsWith("-") ? 1 : 0;
		long amount = 0;
		int decimals = -1;
		for (; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '.' && decimals < 0) {
				decimals = 0;
			} else if (c >= '0' && c <= '9') {
				if (decimals < 2) {
					amount = amount * 10 + (c - '0');
					if (decimals >= 0) {
						decimals++;
					}
				}
			} else {
				return 0;
			}
		}
		// Scales up to exactly two decimals: "100" and "100." gain two, "100.5" one.
		for (int d = decimals < 0 ? 0 : decimals; d < 2; d++) {
			amount *= 10;
		}
		return text.startsWith("-") ? -amount : amount;
	}

	/**
	 * Whole amounts without decimals ("100"), others with two ("99.50").
	 */
	public static String formatAmount(long amount) {
		if (amount % 100 == 0) {
			return String.valueOf(amount / 100);
		}
		return formatFixed(amount);
	}

	/**
	 * Always two decimals: 150000 gives "1500.00", -5 gives "-0.05".
	 */
	public static String formatFixed(long amount) {
		long abs = amount < 0 ? -amount : amount;
		long cents = abs % 100;
		StringBuffer sb = new StringBuffer();
		if (amount < 0) {
			sb.append('-');
		}
		sb.append(abs / 100).append('.');
		if (cents < 10) {
			sb.append('0');
		}
		return sb.append(cents).toString();
	}
}
