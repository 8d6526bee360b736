/*
 * Drives the phone app through its screens, checking the agents tree, terminals grouped by state,
 * search and a terminal's detail page. The rest of the tests run the detail popup's commands and
 * mailing requests. Each test starts a fresh Phone with an account and waits for texts on the
 * screen. Commands and requests are then checked against the lines the phone reports as logged.
 * Most expected labels come from the string table by id, so the tests do not depend on the wording
 * of the entries.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Agents and terminals. */
public class TerminalsTest {
	/**
	 * Shorthand so that expected texts read as s(id) in the tests.
	 */
	private static String s(int id) {
		return Phone.s(id);
	}

	/** Opens the detail page of a terminal from the group of all terminals. */
	private static Phone detail(String id) throws Exception {
		Phone p = Phone.startWithAccount();
		p.open(s(161)).waitFor("#" + id).open("#" + id);
		// The wait uses only the first |-separated part of entry 179, so the page counts as open
		// once that text and the id show.
		return p.waitFor(id, s(179).split("\\|")[0]);
	}

	/** Confirms a command of the detail popup and waits for the gateway to acknowledge it. */
	private static void command(String id, int option, String ack) throws Exception {
		// Texts come in pairs here: option is the menu entry and option + 1 is the question, which
		// ends with the terminal id and a question mark.
		Phone p = detail(id).menu(Phone.SOFT_LEFT, s(option)).waitFor(s(option + 1) + " " + id + "?");
		p.left().waitFor(s(239));
		// The expected line has the form of the gateway's command note: the event text followed by
		// "by" and the login, here obs.
		assertTrue(p.logged("ACK terminal " + id + ": " + ack + " by obs"));
	}

	@Test
	public void agentsTreeShowsBalancesAfterLoginAndRefresh() throws Exception {
		Phone p = Phone.startWithAccount().key(Phone.LEFT).waitFor("East Branch", "48210", "West Branch", "27900");
		// The second wait repeats the first, so the same balances must show again after the left
		// soft key.
		p.left().waitFor("East Branch", "48210", "West Branch", "27900");
	}

	@Test
	public void chosenSubagentJoinsTheTree() throws Exception {
		Phone p = Phone.startWithAccount().key(Phone.LEFT).left().waitFor("48210");
		p.menu(Phone.SOFT_RIGHT, s(137)).open(s(289)).waitFor("Kiosk Group A", "104").open("Kiosk Group A");
		p.right().waitFor(s(131)).right().waitFor("Kiosk Group A", "-1250", "East Branch", "48210");
		// Only the chosen group joins the tree; its sibling group must stay out.
		assertFalse(p.screen().contains("Kiosk Group B"));
	}

	@Test
	public void terminalsAreGroupedByState() throws Exception {
		// Each group label carries its count of terminals in parentheses, so every count is
		// checked along with its label.
		Phone.startWithAccount().waitFor(s(163) + " (1)", s(164) + " (1)", s(165) + " (2)", s(167) + " (1)",
				s(166) + " (2)", s(280) + " (1)", s(162) + " (3)", s(160) + " (1)");
	}

	@Test
	public void groupListsItsTerminalsAndFindsByNameOrNumber() throws Exception {
		Phone p = Phone.startWithAccount().open(s(165) + " (2)").waitFor("#1006", "Bill jammed", "#1007");
		p.right().open(s(161)).waitFor("#1001", "#1005", "#1009");
		// A name filter keeps only matching terminals, and the next search, by number, must hide
		// those again.
		p.open(s(126)).type("Mall").waitFor("#1008", "#1009");
		assertFalse(p.screen().contains("#1001"));
		p.open("Mall").type("1003").waitFor("East Bus Terminal");
		assertFalse(p.screen().contains("#1008"));
	}

	@Test
	public void terminalDetailShowsItsDevices() throws Exception {
		detail("1002").waitFor("East Market", "Entrance B", "Temperature: 51", "USD", "SIM balance: 152.30",
				"Bills: 22, 452.00 USD");
	}

	@Test
	public void diskWithoutStatusShowsAsUnknown() throws Exception {
		// Entry 190 holds |-separated texts, and index 3 is the one expected for a disk whose
		// status the data leaves out.
		detail("1003").waitFor("East Bus Terminal", "Disk 80GB", s(190).split("\\|")[3]);
	}

	@Test
	public void restartSoftware() throws Exception {
		command("1001", 244, "Client software restarted");
	}

	@Test
	public void rebootTerminal() throws Exception {
		command("1001", 247, "Rebooted");
	}

	@Test
	public void disableTerminal() throws Exception {
		command("1007", 250, "Disabled");
	}

	@Test
	public void zReportIsMailed() throws Exception {
		Phone p = detail("1002").menu(Phone.SOFT_LEFT, s(243)).waitFor("East Market [1002]");
		// Without a report number it is asked for, and nothing is sent.
		p.enter(s(230), "ops@example.com").left().waitFor(s(8), s(242)).right().waitFor("East Market [1002]");
		// With a report number the request goes through, and the logged line carries that number
		// and the terminal id.
		p.enter(s(242), "42").left().waitFor(s(239));
		assertTrue(p.logged("Z-report 42 of terminal 1002 would be mailed to ops@example.com"));
	}

	@Test
	public void processListIsMailed() throws Exception {
		Phone p = detail("1005").menu(Phone.SOFT_LEFT, s(240));
		p.enter(s(230), "pl@example.com").left().waitFor(s(239));
		assertTrue(p.logged("process list of terminal 1005 would be mailed to pl@example.com"));
	}

	@Test
	public void logOfAPeriodIsMailed() throws Exception {
		Phone p = detail("1006").menu(Phone.SOFT_LEFT, s(238));
		p.enter(s(230), "log@example.com").open(s(99)).open(s(96)).waitFor(s(96)).left().waitFor(s(239));
		// The request covers yesterday in UTC, from midnight to 23:59:59, so the expected log line
		// is built from that date.
		String day = java.time.LocalDate.now(java.time.ZoneOffset.UTC).minusDays(1).toString();
		assertTrue(p.logged("ACK log " + day + "T00:00:00+00:00 .. " + day
				+ "T23:59:59+00:00 of terminal 1006 would be mailed to log@example.com"));
	}
}
