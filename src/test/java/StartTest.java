/*
 * Runs the app from start-up through the Phone harness: entry of the first account and its role
 * check, the order of empty-field messages, a start-up password, the update check, About and exit.
 * Screens and messages are matched by their string ids.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start-up: first account, password lock, update check, About, exit. */
public class StartTest {
	private static String s(int id) {
		return Phone.s(id);
	}

	/**
	 * Fills the four account fields in screen order; callers press left to submit.
	 */
	private static Phone fill(Phone p, String title, String login, String password, String terminal) {
		return p.enter(s(141), title).enter(s(142), login).enter(s(143), password).enter(s(144), terminal);
	}

	@Test
	public void firstAccountIsCheckedAsObserverAndOpensTheMainScreen() throws Exception {
		Phone p = Phone.start().waitFor(s(146), s(141), s(142), s(143), s(144));
		fill(p, "Main", "obs", "obs123", "7001").left();
		p.waitFor(s(161) + " (9)", s(165) + " (2)");
		// The account's role is checked by a getPersonInfo call, which is logged with the result
		// 0.
		assertTrue(p.logged("obs persons/getPersonInfo -> 0"));
	}

	@Test
	public void accountWithoutObserverRoleIsRefused() throws Exception {
		Phone p = fill(Phone.start(), "Clerk", "clerk", "clerk123", "7003").left();
		p.waitFor(s(3));
		// After the refusal the form comes back still holding the entered login.
		p.right().waitFor(s(146), "clerk");
	}

	@Test
	public void emptyFieldsAreReportedInOrder() throws Exception {
		Phone p = Phone.start();
		// Each submit names the first empty field, so filling the fields one at a time moves the
		// message from string 218 through 221.
		p.left().waitFor(s(218)).right();
		p.enter(s(141), "Main").left().waitFor(s(219)).right();
		p.enter(s(142), "obs").left().waitFor(s(220)).right();
		p.enter(s(143), "obs123").left().waitFor(s(221)).right().waitFor(s(146));
	}

	@Test
	public void passwordLocksTheNextStart() throws Exception {
		Phone p = Phone.startWithAccount();
		p.menu(Phone.SOFT_RIGHT, s(137)).open(s(292)).open(s(293));
		p.enter(s(220), "4711").enter(s(294), "4711").left();
		p.waitFor(s(131));
		// reopen starts the app again, and the stored password is now asked for before the main
		// screen.
		p = p.reopen().waitFor(s(8), s(220));
		// The wrong entry 4712 is refused and does not open the app; the right one does.
		p.fire().type("4712").left().waitFor(s(297)).right();
		p.fire().type("4711").left().waitFor(s(161) + " (9)");
	}

	@Test
	public void updateCheckReadsTheVersionOfTheJad() throws Exception {
		Phone p = Phone.startWithAccount();
		p.menu(Phone.SOFT_RIGHT, s(137)).left().waitFor(s(285));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Phone p = Phone.startWithAccount();
		// The version comes from the app.version property, or 1.0.0 when that is unset.
		p.menu(Phone.SOFT_RIGHT, s(156)).waitFor(s(152), s(154) + " " + System.getProperty("app.version", "1.0.0"));
		p.right().waitFor(s(161));
	}

	@Test
	public void exitEndsTheApp() throws Exception {
		Phone p = Phone.startWithAccount();
		p.menu(Phone.SOFT_RIGHT, s(5));
		assertTrue(p.exited());
	}
}
