/**
 * Payment search filters: account number, transaction id and provider id, tied to a StatsPeriod
 * via period.
 */
public class AgentRecord extends LinkedBase {
	
	public String accountNumber;
	public long transactionId;
	public int providerId;
}
