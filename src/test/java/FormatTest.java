/*
 * Checks the value helpers against fixed inputs: MoneyUtil reads and writes amounts in hundredths,
 * TimeUtil reads gateway times, expands patterns and shows offsets, and DiskDetailScreen shows
 * durations with the app's string table.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Money amounts (MoneyUtil) and times (TimeUtil) as the gateway sends them and the screens show them. */
public class FormatTest {
	@Test
	public void amountsAreReadInHundredths() {
		assertEquals(150000, MoneyUtil.parseAmount("1500.00"));
		assertEquals(10000, MoneyUtil.parseAmount(" 100 "));
		assertEquals(10050, MoneyUtil.parseAmount("100.5"));
		assertEquals(-320, MoneyUtil.parseAmount("-3.20"));
		assertEquals(-5, MoneyUtil.parseAmount("-0.05"));
		// Digits past the second decimal are dropped, not rounded: 0.999 gives 99.
		assertEquals(99, MoneyUtil.parseAmount("0.999"));
		// Each of these inputs, null and the empty string included, yields 0; the input is the
		// assertion message.
		for (String bad : new String[] { null, "", "-", "1.2.3", "12a", "1,50" }) {
			assertEquals(bad, 0, MoneyUtil.parseAmount(bad));
		}
	}

	@Test
	public void amountsAreShownWithDecimalsOnlyWhenNeeded() {
		// Whole amounts lose their decimals, others keep two: 150000 gives 1500, but -125050 gives
		// -1250.50.
		assertEquals("1500", MoneyUtil.formatAmount(150000));
		assertEquals("-1250.50", MoneyUtil.formatAmount(-125050));
		assertEquals("-0.05", MoneyUtil.formatAmount(-5));
		assertEquals("0", MoneyUtil.formatAmount(0));
		assertEquals("1500.00", MoneyUtil.formatFixed(150000));
		assertEquals("0.07", MoneyUtil.formatFixed(7));
		assertEquals("-12.30", MoneyUtil.formatFixed(-1230));
	}

	@Test
	public void gatewayTimesAreReadToTheSecond() {
		// Read as UTC: 2026-01-01 is 1767225600 s, plus one day and 3:04:05 (11045 s) makes
		// 1767323045 s.
		assertEquals(1767323045000L, TimeUtil.parseDate("2026-01-02T03:04:05"));
		assertEquals(951782400000L, TimeUtil.parseDate("2000-02-29T00:00:00"));
		// A date without its time part, or with letters for the hour, gives 0.
		assertEquals(0, TimeUtil.parseDate("2026-01-02"));
		assertEquals(0, TimeUtil.parseDate("2026-01-02Tab:04:05"));
		assertEquals(0, TimeUtil.parseDate(null));
	}

	@Test
	public void patternsExpandEveryField() {
		long t = 1767323045000L; // 2026-01-02 03:04:05
		assertEquals("02.01.2026 03:04:05 26", TimeUtil.formatWithPattern(t, "D.M.Y h:m:s y"));
		// One minute before the epoch formats as the last minute of 1969.
		assertEquals("31.12.1969 23:59", TimeUtil.formatWithPattern(-60000, "D.M.Y h:m"));
	}

	@Test
	public void timeZonesAreCountedInHalfHours() {
		// The argument counts half hours: 9 is 4.5 h, shown as +04:30; -1 keeps its sign as
		// -00:30.
		assertEquals("+04:30", TimeUtil.formatTimezone(9));
		assertEquals("-04:00", TimeUtil.formatTimezone(-8));
		assertEquals("-00:30", TimeUtil.formatTimezone(-1));
		assertEquals("+00:00", TimeUtil.formatTimezone(0));
		assertEquals("+10:30", TimeUtil.formatTimezone(21));
		assertEquals("-12:00", TimeUtil.formatTimezone(-24));
		// -3 half hours are -1.5 h, that is -5400000 ms.
		assertEquals(-5400000, TimeUtil.halfHoursToMillis(-3));
		assertEquals("+05:30", TimeUtil.formatOffset(19800000));
		assertEquals("-01:00", TimeUtil.formatOffset(-3600000));
		assertEquals("+00:00", TimeUtil.formatOffset(0));
	}

	@Test
	public void durationsShowTheTwoLargestUnits() throws Exception {
		// Reset and reload so the unit words come from def.txt whatever an earlier test loaded.
		Strings.reset();
		Strings.load("/def.txt");
		long now = 100 * 86400000L, min = 60000;
		assertEquals("1 h 15 min", DiskDetailScreen.formatDuration(now, now - 75 * min).trim());
		// 4400 min is 3 d 1 h 20 min; the minutes are dropped.
		assertEquals("3 d 1 h", DiskDetailScreen.formatDuration(now, now - 4400 * min).trim());
		// 1445 min is 1 d 0 h 5 min; the zero hours are skipped, so minutes come second.
		assertEquals("1 d 5 min", DiskDetailScreen.formatDuration(now, now - 1445 * min).trim());
		// 8 d 5 h shows the days alone.
		assertEquals("8 d", DiskDetailScreen.formatDuration(now, now - 8 * 1440 * min - 300 * min).trim());
		// A start time of 0 gives string 267, compared untrimmed.
		assertEquals(Strings.get(267), DiskDetailScreen.formatDuration(now, 0));
	}
}
