/*
 * Runs literal XML through StreamSource, KeyValueReader and ResponseParser with a proxy handler
 * that logs each callback as a line in calls, then compares the result of parse and the logged
 * lines in order. describe reduces each entity to a few fields, so the expected lines show what
 * each entity constructor read from its row. The tests cover a full nested response, an error of
 * the whole response, an error of one request element, and empty or non-response input.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The gateway response reader (StreamSource, KeyValueReader) and ResponseParser's dispatch. */
public class ParserTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<>();

	/** A reader on the first start tag of xml, as ResponseParser hands it to an entity. */
	static KeyValueReader reader(String xml) {
		KeyValueReader r = new KeyValueReader(new StreamSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		// seekTag(null) stops at the first start tag whatever its name, as parse does for the
		// root.
		r.seekTag(null);
		return r;
	}

	/** Parses xml with a handler that records each callback as "name: values". */
	private int parse(String xml) {
		// Every interface method ends up here; returning null is enough because all of them are
		// void.
		ResponseHandler handler = (ResponseHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ResponseHandler.class }, (proxy, method, args) -> {
					calls.add(method.getName() + ": " + describe(args));
					return null;
				});
		StreamSource source = new StreamSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return new ResponseParser(handler).parse(new KeyValueReader(source));
	}

	private static String describe(Object[] args) {
		Object o = args[0];
		if (o instanceof Agent) {
			Agent a = (Agent) o;
			return a.getAgentId() + " " + a.getDistributorId() + " " + a.getAgentName();
		} else if (o instanceof AgentBalance) {
			return ((AgentBalance) o).getAgentId() + " " + ((AgentBalance) o).getBalance();
		} else if (o instanceof AgentProfile) {
			AgentProfile p = (AgentProfile) o;
			return p.login + " " + p.enabled + " " + p.roles;
		} else if (o instanceof MachineStatus) {
			MachineStatus m = (MachineStatus) o;
			// Seconds, so the time parsed from 2026-01-02T03:04:05 compares as 1767323045.
			return m.terminalId + " " + m.noteErrorId + " " + m.printerErrorId + " " + m.lastActivityTime / 1000;
		} else if (o instanceof CashOut) {
			CashOut c = (CashOut) o;
			StringBuilder b = new StringBuilder(c.id + " " + c.terminal);
			for (Object x : c.cashouts) {
				CashOutCurrency cur = (CashOutCurrency) x;
				// For currency 643 the notes sum 1100.00 plus coins 15 makes 111500 hundredths,
				// with 2 nominal rows; currency 840 gives 2000/1.
				b.append(" ").append(cur.id).append(":").append(cur.getTotal()).append("/").append(cur.notes.size());
			}
			return b.toString();
		} else if (o instanceof PaymentsHeader) {
			PaymentsHeader h = (PaymentsHeader) o;
			return h.id + " " + h.count + " " + h.status;
		} else if (o instanceof Transaction) {
			Transaction t = (Transaction) o;
			return t.transactionId + " " + t.fromAmount + " " + t.toProviderShortName;
		} else if (o instanceof ErrorResponse) {
			return ((ErrorResponse) o).errorId + " " + ((ErrorResponse) o).errorText;
		} else if (o instanceof ProviderInfo) {
			return ((ProviderInfo) o).providerId + " " + ((ProviderInfo) o).shortName;
		}
		// onError lands here with two arguments, giving code then message, such as "150 Wrong
		// login".
		return args.length > 1 ? o + " " + args[1] : String.valueOf(o);
	}

	@Test
	public void nestedResponseReachesEachCallbackInOrder() {
		// The input mixes what the reader must handle: an XML declaration, a comment holding "--",
		// double- and single-quoted attributes, an empty-element row and a row with a separate end
		// tag, named, decimal and hex character references, a four-byte UTF-8 character that
		// StreamSource returns as a surrogate pair, and text between elements.
		int result = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- a -- comment -->\n<response result=\"0\">\n"
				+ "<agents><getBalance result=\"0\"><balance>-1250.5</balance><overdraft>0.00</overdraft>"
				+ "<agent-id>104</agent-id></getBalance>\n"
				+ "<getAgents result=\"0\"><row agt_id=\"102\" agt_distributor_id=\"101\" agt_name=\"East &amp; West\"/>"
				+ "<row agt_id='103' agt_distributor_id='101' agt_name='&#1057;&#x430;\u00e9 \ud83d\ude00'></row></getAgents></agents>\n"
				+ "<persons><getPersonInfo result=\"0\"><person agent=\"101\" enabled=\"true\" id=\"5001\" login=\"obs\">"
				+ "<role>9</role><role> 22 </role></person></getPersonInfo></persons>\n"
				+ "<reports><getTerminalsStatus result=\"0\"><row trmId=\"1005\" lastActivityTime=\"2026-01-02T03:04:05\""
				+ " noteErrorId=\"OK\" printerErrorId=\"Paper out\"/></getTerminalsStatus>\n"
				+ "<getCashouts result=\"0\"><cashout id=\"9002\" terminal=\"1002\" status=\"1\" date=\"2026-01-01T10:00:00\">"
				+ "<currency id=\"643\"><notes count=\"3\" sum=\"1100.00\"><nominal value=\"1000\" count=\"1\"/>"
				+ "<nominal value=\"50\" count=\"2\"/></notes><coins count=\"2\" sum=\"15\"/></currency>"
				+ "<currency id=\"840\"><notes count=\"1\" sum=\"20\"><nominal value=\"20\" count=\"1\"/></notes></currency>"
				+ "</cashout></getCashouts>\n"
				+ "<getPayments result=\"0\"><header id=\"q7\" count=\"250\" status=\"3\"/>"
				+ "<row id=\"880001\" from-amount=\"100.00\" to-prv-short-name=\"MobiTel\"/></getPayments></reports>\n"
				+ "<providers><getProviders result=\"0\"><row prv-id=\"9\" short-name=\"Gas &lt;Supply&gt;\"/></getProviders>"
				+ "</providers>\n</response>");
		assertEquals(0, result);
		// The balance -1250.5 arrives as -125050, the role " 22 " as 22, and of the getPayments
		// rows the header goes to onPaymentsHeader and the next row to onPayment with 100.00 as
		// 10000.
		assertEquals("[onBalance: 104 -125050, onAgent: 102 101 East & West, onAgent: 103 101 \u0421\u0430\u00e9 \ud83d\ude00,"
				+ " onPersonInfo: obs true [9, 22], onTerminalStatus: 1005 OK Paper out 1767323045,"
				+ " onCashout: 9002 1002 643:111500/2 840:2000/1, onPaymentsHeader: q7 250 3,"
				+ " onPayment: 880001 10000 MobiTel, onProvider: 9 Gas <Supply>]", calls.toString());
	}

	@Test
	public void errorOfTheWholeRequestStopsParsing() {
		// A non-zero root result is reported once and parse returns -2 before reading any section,
		// so the getAgents row never reaches onAgent.
		assertEquals(-2, parse("<response result=\"150\" message=\"Wrong login\"><agents><getAgents result=\"0\">"
				+ "<row agt_id=\"1\"/></getAgents></agents></response>"));
		assertEquals("[onError: 150 Wrong login]", calls.toString());
	}

	@Test
	public void errorOfOneElementIsReportedAndTheOthersStillRead() {
		// getTerminalInfo reports 300 and its row is skipped; rebootTerminal has result 0 but no
		// rows and no case in parseRow, so it makes no call; getResultCodes is still read, and the
		// result stays -2.
		assertEquals(-2, parse("<response result=\"0\"><terminals><getTerminalInfo result=\"300\" message=\"Terminal not found\">"
				+ "<row id=\"1\"/></getTerminalInfo><rebootTerminal result=\"0\"/></terminals>"
				+ "<system><getResultCodes result=\"0\"><row err_id=\"202\" err_text=\"Account not found\"/></getResultCodes>"
				+ "</system></response>"));
		assertEquals("[onError: 300 Terminal not found, onResultCode: 202 Account not found]", calls.toString());
	}

	@Test
	public void emptyOrForeignDocumentsAreRecognised() {
		// No start tag at all gives -1; a root other than response gives -3; neither reaches the
		// handler.
		assertEquals(-1, parse(""));
		assertEquals(-3, parse("<html><body>502 Bad Gateway</body></html>"));
		assertEquals("[]", calls.toString());
	}
}
