/*
 * Drives the settings screens through the Phone harness and checks what the main screen's group
 * counts show afterwards. Screens and entries are found by their string ids. Each test starts a
 * fresh app, most of them with one account already added, and presses keys in the order a user
 * would; waitFor names the texts the screen must show.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Accounts and the other settings screens. */
public class SettingsTest {
	private static String s(int id) {
		return Phone.s(id);
	}

	private static Phone settings() throws Exception {
		// Opens the menu on the right soft key and waits for the list that the other tests open
		// entries from.
		return Phone.startWithAccount().menu(Phone.SOFT_RIGHT, s(137)).waitFor(s(131), s(298));
	}

	/** Back from the settings to the main screen, then Refresh of the terminal groups. */
	private static Phone refreshed(Phone p) {
		return p.waitFor(s(131)).right().waitFor(s(161)).left().waitFor(s(161) + " (9)");
	}

	@Test
	public void accountsAreAddedEditedAndDeleted() throws Exception {
		// A second account raises the count after string 161 from the 9 that one account shows to
		// 11, and the log shows that its getPersonInfo call returned 0.
		Phone p = Phone.startWithAccount().addAccount("North", "north", "north123", "7002").waitFor(s(161) + " (11)");
		assertTrue(p.logged("north persons/getPersonInfo -> 0"));
		p.menu(Phone.SOFT_RIGHT, s(137)).open(s(131)).open("North").waitFor("north", "******", "7002");
		// Terminal 7001, which the first account uses, is refused with Wrong login; right
		// dismisses the message before 7002 is tried.
		p.enter(s(144), "7001").left().waitFor(s(53), "Wrong login").right();
		p.enter(s(144), "7002").left().waitFor(s(140), "Main", "North");
		// Deleting the second account returns to the list with only Main left.
		p.open("North").open(s(145)).waitFor(s(147)).left().waitFor(s(140), "Main");
		assertFalse(p.screen().contains("North"));
	}

	@Test
	public void accountWithoutObserverRoleIsRefusedWithTheReason() throws Exception {
		Phone p = settings().open(s(131)).left().waitFor(s(150));
		p.enter(s(141), "Clerk").enter(s(142), "clerk").enter(s(143), "clerk123").enter(s(144), "7003").left();
		p.waitFor(s(53), "Not observer");
	}

	@Test
	public void sameAccountOrTitleTwiceIsRefused() throws Exception {
		Phone p = settings().open(s(131)).left().waitFor(s(150));
		// The first try repeats the existing login and the second repeats the existing title Main;
		// both must give the same refusal.
		p.enter(s(141), "Again").enter(s(142), "obs").enter(s(143), "obs123").enter(s(144), "7001").left();
		p.waitFor(s(309)).right();
		p.enter(s(141), "Main").enter(s(142), "north").enter(s(143), "north123").enter(s(144), "7002").left();
		p.waitFor(s(309));
	}

	@Test
	public void deletingTheLastAccountEndsTheApp() throws Exception {
		// With Main as the only account, confirming its deletion ends the app.
		Phone p = settings().open(s(131)).open("Main").open(s(145)).waitFor(s(158));
		p.left();
		assertTrue(p.exited());
	}

	@Test
	public void thresholdsMoveTerminalsBetweenGroups() throws Exception {
		// Each RIGHT press moves the value up by 30, so two presses take 30 to 90.
		Phone p = settings().open(s(256)).waitFor(s(133), "< 30 >").select(s(133)).key(Phone.RIGHT).key(Phone.RIGHT);
		p.waitFor("< 90 >").left();
		refreshed(p).waitFor(s(163) + " (0)", s(164) + " (2)");
	}

	@Test
	public void groupsCanBeHidden() throws Exception {
		Phone p = settings().open(s(257)).open(s(258)).open(s(162)).right();
		refreshed(p).waitFor(s(165) + " (2)");
		assertFalse(p.screen().contains(s(83)));
		assertFalse(p.screen().contains(s(162)));
	}

	@Test
	public void collectionAlertFollowsTheLimits() throws Exception {
		Phone p = settings().open(s(270)).waitFor("< 900", "< 80");
		// One RIGHT press moves 900 to 950 and three move 80 to 95, so the steps are 50 and 5.
		p.select("< 900").key(Phone.RIGHT).select("< 80").key(Phone.RIGHT).key(Phone.RIGHT).key(Phone.RIGHT);
		p.waitFor("< 950", "< 95");
		// Against these higher limits no terminal is left in the group of string 280.
		refreshed(p.right()).waitFor(s(280) + " (0)");
	}

	@Test
	public void fontSizeRebuildsTheScreens() throws Exception {
		Phone p = settings().open(s(298)).open(s(301)).waitFor(s(161) + " (9)");
		// Choosing the entry rebuilds the screens; the list must show again with its count of 9,
		// now at font size 16.
		assertEquals(16, p.fontSize());
	}
}
