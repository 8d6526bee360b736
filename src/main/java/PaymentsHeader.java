/**
 * Paging header of an async getPayments answer: the query handle, the total row count (-1 while
 * unknown) and the status (3 = the requested page is included).
 */
public class PaymentsHeader {
	public String id;
	public int count;
	public int status;

	public PaymentsHeader(KeyValueReader reader) {
		id = reader.getString("id");
		count = reader.getInt("count", -1);
		status = reader.getInt("status", -1);
	}
}
