/*
 * Drives the payment search tab of the emulated app against the stub gateway: picking a period,
 * provider, terminal, custom dates and account, then reading the result list, a payment's detail
 * and the totals. searchTab starts a fresh app with the account obs and moves one tab right;
 * period opens row s(99), picks an option and waits until the tab shows it. Several tests also
 * check the gateway log to see what a request carried.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Payment search, list, detail and statistics, and its pickers. */
public class PaymentsTest {
	private static String s(int id) {
		return Phone.s(id);
	}

	/** The payment search tab of a fresh app. */
	private static Phone searchTab() throws Exception {
		return Phone.startWithAccount().key(Phone.RIGHT).waitFor(s(120), s(105));
	}

	private static Phone period(Phone p, int option) {
		return p.open(s(99)).waitFor(s(94)).open(s(option)).waitFor(s(120), s(option));
	}

	@Test
	public void manyPaymentsAskBeforeTheRestIsLoaded() throws Exception {
		// 167 of the gateway's 199 payments are at terminals of the account obs.
		Phone p = period(searchTab(), 97).left().waitFor(s(290) + "167");
		// After the question, the left soft key loads the rest, so all 167 are counted.
		p.left().waitFor(s(224), s(265)).left().waitFor(s(262) + " 167");
	}

	@Test
	public void stoppingAtTheQuestionKeepsTheFirstHundred() throws Exception {
		Phone p = period(searchTab(), 97).left().waitFor(s(290) + "167");
		// The right soft key at the question keeps only the 100 payments loaded before it.
		p.right().waitFor(s(224), s(265)).left().waitFor(s(262) + " 100");
	}

	@Test
	public void searchWithoutResultsSaysSo() throws Exception {
		Phone p = searchTab().open(s(58)).waitFor("Mall Parking").open("Mall Parking").waitFor(s(120), "Mall Parking");
		p.left().waitFor(s(33));
	}

	@Test
	public void paymentDetailAndStatistics() throws Exception {
		// Setting the field labelled s(61) to 4106 leaves one payment, TV271828.
		Phone p = period(searchTab(), 97).enter(s(61), "4106").left().waitFor("TV271828", "Cable TV Plus");
		p.open("TV271828").waitFor(s(123), "#880006", "Terminal: 1006", s(125) + "4106", s(26) + ": " + s(43));
		// Left opens the payment's terminal; right twice goes back through the detail to the list,
		// where left shows the totals.
		p.left().waitFor("Hotel Lobby", "1006").right().waitFor("#880006").right();
		p.left().waitFor(s(262) + " 1", s(263) + " 1", s(43) + " 1", "150.00 RUR", "148.50 RUR");
	}

	@Test
	public void providerIsPickedBySearch() throws Exception {
		Phone p = searchTab().open(s(105)).waitFor("Gas Supply", "MobiTel");
		// Typing into the search field refilters the provider list as the text changes.
		p.open(s(116)).type("Gas").left().waitFor("Gas Supply");
		assertFalse(p.screen().contains("MobiTel"));
		p.open("Gas Supply").waitFor(s(120), "Gas Supply");
		// The search then finds payments of Gas Supply only.
		p = period(p, 97).left().waitFor(s(224), "Gas Supply");
		assertFalse(p.screen().contains("MobiTel"));
	}

	@Test
	public void terminalIsPickedByName() throws Exception {
		Phone p = searchTab().open(s(58)).waitFor("Hotel Lobby", "Central Station");
		p.open(s(126)).type("Hotel").waitFor("Hotel Lobby");
		assertFalse(p.screen().contains("Central Station"));
		p = period(p.open("Hotel Lobby"), 97).left().waitFor(s(224)).left().waitFor(s(263) + " 1");
		// The gateway log shows the chosen terminal's id went with the request.
		assertTrue(p.logged(" terminal=1006"));
	}

	@Test
	public void customPeriodIsPickedWithDates() throws Exception {
		Phone p = searchTab().open(s(99)).open(s(99)).waitFor(s(37), s(38));
		// Sets the form's date field to three days ago and presses its OK command.
		p.open(s(37)).ok(d -> ((DateField) ((Form) d).get(0)).setDate(new Date(System.currentTimeMillis() - 3 * 86400000L)));
		// Formatted in UTC to match the date as the screen shows it.
		String from = LocalDate.now(ZoneOffset.UTC).minusDays(3).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		p.waitFor(from).left().waitFor(s(120), from);
	}

	@Test
	public void periodEndingBeforeItsStartIsRefused() throws Exception {
		Phone p = searchTab().open(s(99)).open(s(99)).waitFor(s(37), s(38));
		// Only the end is set, three days back, and the search is expected to show error text 993.
		p.open(s(38)).ok(d -> ((DateField) ((Form) d).get(0)).setDate(new Date(System.currentTimeMillis() - 3 * 86400000L)));
		p.left().waitFor(Phone.error(993));
	}

	@Test
	public void accountIsPickedWhenThereAreTwo() throws Exception {
		// restart keeps the record store, so both accounts are there, and the main screen's count
		// reads 11 instead of 9.
		Phone p = Phone.startWithAccount().addAccount("North", "north", "north123", "7002").restart();
		p.waitFor(s(161) + " (11)").key(Phone.RIGHT).open(s(107)).waitFor("Main", "North").open("North");
		period(p.waitFor(s(107), "North"), 97).left().waitFor(s(224)).left().waitFor(s(263) + " 2");
		// The gateway logs the login with each request element, which proves the search used the
		// account north.
		assertTrue(p.logged("north reports/getPayments"));
	}
}
