/**
 * One coin or note denomination with its count, ordered by value through compareTo. copy
 * duplicates both fields, a non-CashOutCoin argument compares as equal, and a missing count reads
 * as -1.
 */
public class CashOutCoin implements Comparable {

	public int count;
	public long value;

	public CashOutCoin(KeyValueReader reader) {
		count = reader.getInt("count", -1);
		value = MoneyUtil.parseAmount(reader.getString("value"));
	}

	private CashOutCoin() {}

	public CashOutCoin copy() {
		CashOutCoin c = new CashOutCoin();
		c.count = this.count;
		c.value = this.value;
		return c;
	}

	public String toString() {
		return new StringBuffer().append(MoneyUtil.formatAmount(value))
			.append(" - ").append(count).toString();
	}

	public int compareTo(Comparable that) {
		if (that instanceof CashOutCoin)
			return (int)(this.value - ((CashOutCoin)that).value);
		return 0;
	}
}
