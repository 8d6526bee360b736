/*
 * Builds one of each kind of stored value (accounts, terminal records, agents, limits, balances,
 * providers, cash state and plain values) and writes each through Serializer. It checks the size
 * the writer reports, then reads the value back through a stream that yields one byte per read.
 * The rewritten bytes must match the first ones. Spot checks on the read objects then confirm that
 * fields set by the XML parsers, and fields set by hand, survive the round trip.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The stored model written by Serializer and read back through MessageReader. */
public class SerializerTest {
	/**
	 * Serializes into memory so a value's bytes can be compared with a later write and fed back to
	 * readObject.
	 */
	private static byte[] write(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Serializer.writeObject(new DataOutputStream(bytes), o);
		return bytes.toByteArray();
	}

	@Test
	public void storedModelReadsBackUnchanged() throws Exception {
		MessageReader.initialize();
		StatusRecord terminal = new StatusRecord();
		// The status string has a 1 at index 6, which the read-back record must report through
		// isLocked; the profile row adds a non-ASCII display name.
		terminal.applyStatus(new MachineStatus(ParserTest.reader("<row trmId=\"1005\" agtId=\"103\" lastActivityTime="
				+ "\"2026-01-02T03:04:05\" machineStatus=\"000000100000000000000000\" noteErrorId=\"OK\" printerErrorId="
				+ "\"Paper out\" signalLevel=\"18\" simProviderBalance=\"152.30\"/>")));
		terminal.applyProfile(new TerminalAddress(ParserTest.reader("<row trm_id=\"1005\" trm_display=\"West \u00c9\" "
				+ "address=\"77 West Avenue\" trm_info=\"Ground floor\" ttp_id=\"1\" union_code=\"WB-05\"/>")));
		Agent agent = new Agent(ParserTest.reader("<row agt_id=\"104\" agt_distributor_id=\"102\" agt_name=\"Kiosk A\"/>"));
		// Set after parsing, so only the serialized form can carry it back.
		agent.selected = true;
		AgentBalance balance = new AgentBalance(ParserTest.reader("<getBalance><balance>-1250.50</balance>"
				+ "<overdraft>5000</overdraft><agent-id>104</agent-id></getBalance>"));
		// Each table has one entry: a table's order is its own and not kept.
		Hashtable<Object, Object> model = new Hashtable<>();
		model.put("accounts", new Vector<>(java.util.Arrays.asList(new AuthToken("Main", "obs", "5c56", "7001", true))));
		model.put("terminals", new Vector<>(java.util.Arrays.asList(terminal)));
		model.put("agents", new Hashtable<>(java.util.Collections.singletonMap("obs", new Vector<>(java.util.Arrays.asList(agent)))));
		model.put("limits", new Vector<>(java.util.Arrays.asList(new BoundedValue(30, 720, 90, 30))));
		model.put("balances", new Hashtable<>(java.util.Collections.singletonMap(104, balance)));
		model.put("providers", new Hashtable<>(java.util.Collections.singletonMap(9, new ProviderInfo(9, "Gas"))));
		model.put("cash", new Vector<>(java.util.Arrays.asList(new TerminalCashState(ParserTest.reader("<terminal id=\"1008\">"
				+ "<currency id=\"643\"><notes count=\"7\" sum=\"700\"/><coins count=\"2\" sum=\"15\"/></currency></terminal>")))));
		// Covers the plain kinds: a non-ASCII string, long, boolean, short, char, byte, byte
		// array, null and an empty Vector.
		model.put("values", new Vector<>(java.util.Arrays.asList("\u0421\u0447\u0451\u0442", 7L, true, (short) 3, 'c',
				(byte) -2, new byte[] { 1, 2 }, null, new Vector<>())));

		Hashtable<Object, Object> read = new Hashtable<>();
		for (Object key : model.keySet()) {
			byte[] bytes = write(model.get(key));
			// The size a writer reports is the bytes it writes, and a stream giving a byte at a time reads the same.
			assertEquals(key.toString(), bytes.length, Serializer.writeObject(null, model.get(key)));
			// Each read call hands over at most one byte, so readObject must keep reading until it
			// has every byte a value needs rather than rely on one read to fill a buffer.
			read.put(key, Serializer.readObject(new DataInputStream(new ByteArrayInputStream(bytes) {
				public synchronized int read(byte[] b, int off, int len) {
					return super.read(b, off, Math.min(len, 1));
				}
			})));
			// Rewriting the read value must give the same bytes, so no field is dropped, changed
			// or reordered.
			assertArrayEquals(bytes, write(read.get(key)));
		}

		AuthToken account = (AuthToken) ((Vector<?>) read.get("accounts")).elementAt(0);
		assertEquals("Main obs 5c56 7001 true", account.getAccountName() + " " + account.getLogin() + " "
				+ account.getPasswordHash() + " " + account.getTerminalId() + " " + account.isActive());
		StatusRecord t = (StatusRecord) ((Vector<?>) read.get("terminals")).elementAt(0);
		assertEquals(1005, t.getId());
		assertTrue(t.isLocked());
		assertEquals("West \u00c9 Paper out 152.30", t.displayName + " " + t.printerErrorId + " " + t.simProviderBalance);
		Agent a = (Agent) ((Vector<?>) ((Hashtable<?, ?>) read.get("agents")).get("obs")).elementAt(0);
		assertEquals("104 102 Kiosk A true", a.getAgentId() + " " + a.getDistributorId() + " " + a.getAgentName() + " " + a.selected);
		BoundedValue limit = (BoundedValue) ((Vector<?>) read.get("limits")).elementAt(0);
		assertEquals(90, limit.getValue());
		// The balance text -1250.50 reads back as -125050, in hundredths.
		assertEquals(-125050, ((AgentBalance) ((Hashtable<?, ?>) read.get("balances")).get(104)).getBalance());
		CashOutCurrency c = (CashOutCurrency) ((TerminalCashState) ((Vector<?>) read.get("cash")).elementAt(0)).cashOuts.elementAt(0);
		// Sums are kept in hundredths: notes 700 and coins 15 give 70000 + 1500 = 71500.
		assertEquals("643 7 2 71500 1500", c.id + " " + c.notesCount + " " + c.coinsCount + " " + c.getTotal() + " " + c.coinsSum);
		Vector<?> values = (Vector<?>) read.get("values");
		// The first six values print alike before and after; the byte array is checked by content
		// and the null slot must come back as null.
		assertEquals("[\u0421\u0447\u0451\u0442, 7, true, 3, c, -2]", values.subList(0, 6).toString());
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) values.elementAt(6));
		assertNull(values.elementAt(7));
	}
}
