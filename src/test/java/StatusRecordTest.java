/*
 * Checks how StatusRecord.computeMode turns a terminal's times, status flags and error texts into
 * mode bits, and how each group filter picks and orders terminals. Terminals are built from status
 * rows whose times are set a number of minutes before one fixed instant, now. Every computeMode
 * and filter call is given that same instant. The limits and the two collection settings live in
 * shared singletons, so each test resets them first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** How a terminal's state (StatusRecord) puts it into the groups of the list (the filters) against the limits. */
public class StatusRecordTest {
	/**
	 * Twenty-four zeros, so no status flag is set; flag(i) sets one.
	 */
	private static final String OK = "000000000000000000000000";
	private long now;

	@Before
	public void defaultLimits() {
		// The store may load what an app run left in the emulator's record store.
		MessageReader.initialize();
		// Other tests change these values in the shared store and settings, so each test starts
		// from the same ones.
		limit(1, 30);
		limit(2, 60);
		limit(4, 2);
		Settings.getInstance().setInt(626, 900);
		Settings.getInstance().setInt(627, 80);
		// Taken once per test so the written times and the instant passed to computeMode agree to
		// the minute.
		now = TimeUtil.getLocalTimeMillis();
	}

	private static void limit(int index, int value) {
		App.getInstance().getStore().getLimit(index).setValue(value);
	}

	/** A terminal as the gateway reports it: minutes since its last contact and payment, flags, errors. */
	private StatusRecord terminal(int id, int activity, int payment, String flags, String note, String printer) {
		StatusRecord r = new StatusRecord();
		r.applyStatus(new MachineStatus(ParserTest.reader("<row trmId='" + id + "' lastActivityTime='" + wall(activity)
				+ "' lastPaymentTime='" + wall(payment) + "' machineStatus='" + flags + "' noteErrorId='" + note
				+ "' printerErrorId='" + printer + "'/>")));
		return r;
	}

	private StatusRecord terminal(int id, int activity, int payment) {
		return terminal(id, activity, payment, OK, "OK", "OK");
	}

	private String wall(int minutesAgo) {
		// The L makes the product long; the pattern gives the time in the form the status row
		// carries.
		return TimeUtil.formatWithPattern(now - minutesAgo * 60000L, "Y-M-DTh:m:s");
	}

	private static String flag(int i) {
		// Sets character i to 1; flag(6) gives the status string that the serializer test's locked
		// terminal carries.
		return OK.substring(0, i) + "1" + OK.substring(i + 1);
	}

	@Test
	public void silenceIsMeasuredAgainstTheLimits() {
		// With limits 30, 60 and 2: 29 silent minutes give 0, 31 pass limit 1 and give 2, 61
		// minutes since payment pass limit 2 and give 3, and 4320 minutes give 4.
		assertEquals(0, terminal(1, 29, 5).computeMode(now));
		assertEquals(2, terminal(1, 31, 5).computeMode(now));
		assertEquals(3, terminal(1, 5, 61).computeMode(now));
		assertEquals(4, terminal(1, 3 * 1440, 3 * 1440).computeMode(now));
		// Raised limits turn the same cases back: 31 and 61 minutes give 0, and 4320 minutes pass
		// limit 4 at 2 but not at 5, so only 2 remains.
		limit(1, 60);
		limit(2, 120);
		limit(4, 5);
		assertEquals(0, terminal(1, 31, 61).computeMode(now));
		assertEquals(2, terminal(1, 3 * 1440, 3 * 1440).computeMode(now));
	}

	@Test
	public void faultsAndErrorsAddTheirBits() {
		// A note error text or flag 6 each give 16 | 1, and a printer error alone gives 8; with 40
		// silent minutes the 2 bit joins it.
		assertEquals(16 | 1, terminal(1, 1, 1, OK, "Bill jammed", "OK").computeMode(now));
		assertEquals(16 | 1, terminal(1, 1, 1, flag(6), "OK", "OK").computeMode(now));
		assertEquals(8, terminal(1, 1, 1, OK, "OK", "Paper out").computeMode(now));
		assertEquals(8 | 2, terminal(1, 40, 1, OK, "OK", "Paper out").computeMode(now));
		// Flag 3 gives 1 where 40 silent minutes would otherwise give 2.
		assertEquals(1, terminal(1, 40, 1, flag(3), "OK", "OK").computeMode(now));
		// Flag 5 adds no mode bit, yet getState reports 1.
		StatusRecord warning = terminal(1, 1, 1, flag(5), "OK", "OK");
		assertEquals(0, warning.computeMode(now));
		assertEquals(1, warning.getState(now));
	}

	@Test
	public void collectionIsNeededAtTheBillCountOrFillPercent() {
		// Capacity 1000 and notes 700 + 240 over two currencies give 940 bills, 94 percent full.
		StatusRecord full = terminal(1008, 1, 1);
		full.applySettings(new TerminalHardware(ParserTest.reader("<row trmId='1008' CashInCapacity='1000'/>")));
		full.applyCashState(new TerminalCashState(ParserTest.reader("<terminal id='1008'><currency id='643'>"
				+ "<notes count='700' sum='70000'/></currency><currency id='840'><notes count='240' sum='2400'/>"
				+ "</currency></terminal>")));
		ActiveFilter collection = new ActiveFilter();
		Vector<StatusRecord> all = new Vector<>(Arrays.asList(full, terminal(1001, 1, 1)));
		// It needs collection against 900 bills or 80 percent, and not against 950 and 95;
		// lowering the percent to 90 brings it back, so either limit alone is enough.
		collection.filter(all, now);
		assertEquals(1, collection.size());
		Settings.getInstance().setInt(626, 950);
		Settings.getInstance().setInt(627, 95);
		collection.filter(all, now);
		assertEquals(0, collection.size());
		Settings.getInstance().setInt(627, 90);
		collection.filter(all, now);
		assertEquals(1, collection.size());
		// The last case expects no collection with the bill limit at exactly 940, while the
		// terminal is made 2000 minutes silent against limit 4 set to 1.
		Settings.getInstance().setInt(626, 940);
		Settings.getInstance().setInt(627, 100);
		limit(4, 1);
		full.applyStatus(new MachineStatus(ParserTest.reader("<row trmId='1008' lastActivityTime='" + wall(2000) + "'/>")));
		collection.filter(all, now);
		assertEquals(0, collection.size());
	}

	@Test
	public void eachGroupTakesItsTerminals() {
		Vector<StatusRecord> all = new Vector<>(Arrays.asList(terminal(1, 1, 3), terminal(2, 75, 80), terminal(3, 4, 600),
				terminal(4, 5, 5, OK, "OK", "Paper out"), terminal(5, 6, 9, OK, "Bill jammed", "OK"),
				terminal(6, 3, 20, flag(6), "OK", "OK"), terminal(7, 4320, 4400), terminal(8, 2, 5, flag(8), "OK", "OK")));
		FilteredSortedList[] groups = { new TypeTwoFilter(), new TypeThreeFilter(), new TypeOneFilter(),
				new Flag8OnlyFilter(), new Flag16Filter(), new Flag8Filter(), new Flag5Filter(), new EmptyFilter(),
				new EntryFilter(), new FolderFilter(), new SortedBucketFilter() };
		StringBuilder b = new StringBuilder();
		for (FilteredSortedList group : groups) {
			group.filter(all, now);
			b.append(group.getTypeCode()).append(':');
			for (Object r : group.copyItems()) {
				b.append(((StatusRecord) r).getId());
			}
			b.append(' ');
		}
		// Each entry is the group's type code, a colon, then its terminals' ids joined without
		// spaces; every id is one digit, so 161:65278341 lists all eight in that order and 279: is
		// empty.
		assertEquals("163:2 164:3 165:65 167:4 166:65 278:8 279: 162:18 283:834 160:7 161:65278341 ", b.toString());
	}

	@Test
	public void groupsListTheLatestContactFirst() {
		Vector<StatusRecord> all = new Vector<>();
		java.util.Random random = new java.util.Random(7);
		for (int i = 0; i < 40; i++) {
			// A fixed seed keeps the run repeatable; 31 to 2030 silent minutes is past limit 1 of
			// 30, so all 40 belong in the group.
			all.add(terminal(i + 1, 31 + random.nextInt(2000), 1));
		}
		TypeTwoFilter silent = new TypeTwoFilter();
		silent.filter(all, now);
		Vector<?> sorted = silent.copyItems();
		assertEquals(40, sorted.size());
		for (int i = 1; i < sorted.size(); i++) {
			// Each terminal's last contact must be no earlier than the next one's.
			assertFalse(((StatusRecord) sorted.get(i - 1)).lastActivityTime < ((StatusRecord) sorted.get(i)).lastActivityTime);
		}
		// With the size check of 40, containsAll shows nothing was lost or duplicated.
		assertTrue(sorted.containsAll(all));
	}
}
