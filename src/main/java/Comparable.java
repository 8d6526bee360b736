/**
 * Ordering contract implemented by CashOutCoin, comparing against another Comparable.
 */
public interface Comparable {

	public int compareTo(Comparable that);
}
