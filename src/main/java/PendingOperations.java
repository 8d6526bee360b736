import java.util.Vector;

/**
 * Rows of the latest cash collection and payment reports, appended by App's parse callbacks. Each
 * clear starts a new Vector, so a screen may keep the one it was given.
 */
public class PendingOperations {
	private Vector cashouts = new Vector();
	private Vector payments = new Vector();

	public PendingOperations(DataStore store) {
	}

	public void clearCashouts() {
		cashouts = new Vector();
	}

	public void addCashout(CashOut cashout) {
		cashouts.addElement(cashout);
	}

	public Vector getCashouts() {
		return cashouts;
	}

	public void clearPayments() {
		payments = new Vector();
	}

	public void addPayment(Transaction payment) {
		payments.addElement(payment);
	}

	public Vector getPayments() {
		return payments;
	}
}
