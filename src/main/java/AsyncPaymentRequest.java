/**
 * Asks for the page of an async payments query that starts at a 1-based row offset.
 */
public class AsyncPaymentRequest {
	private PaymentsHeader header;
	private int offset;

	public AsyncPaymentRequest(String section, PaymentsHeader header, int offset) {
		this.header = header;
		this.offset = offset;
	}

	/**
	 * Returns the getPayments element; the caller puts it inside its reports section.
	 */
	public XmlElement buildRequest() {
		XmlElement request = new XmlElement("getPayments").attribute("mode", "async");
		request.addTextChild("query-id", header.id);
		request.addNumberChild("offset", offset);
		return request;
	}
}
