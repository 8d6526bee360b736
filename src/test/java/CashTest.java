/*
 * Drives the cash collection screens of the emulated app against the stub gateway: the collection
 * list, its summary and a collection's detail with its terminal. collections() starts a fresh app
 * with the account obs, moves two tabs right, opens row s(99), picks option s(98) and waits for
 * the list.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Cash collections: list, summary, detail. */
public class CashTest {
	private static String s(int id) {
		return Phone.s(id);
	}

	/** The cash collections of the last 30 days, as listed for the account obs. */
	private static Phone collections() throws Exception {
		Phone p = Phone.startWithAccount().key(Phone.RIGHT).key(Phone.RIGHT).waitFor(s(99), s(58));
		p.open(s(99)).open(s(98)).waitFor(s(98)).left();
		return p.waitFor(s(78), "#9001", "#9008");
	}

	@Test
	public void collectionsAndTheirSummary() throws Exception {
		Phone p = collections();
		// Collection 9009 must stay off the list, though 9001 and 9008 are on it.
		assertFalse(p.screen().contains("#9009"));
		p.left().waitFor(s(254) + " 8", s(255) + " 7", "RUR", "USD");
	}

	@Test
	public void collectionDetailOpensItsTerminal() throws Exception {
		Phone p = collections().open("#9002").waitFor(s(62), "#9002", "East Market", "USD");
		p.left().waitFor("East Market", "Entrance B");
	}

	@Test
	public void noCollectionsToday() throws Exception {
		// Without choosing a period, the tab shows s(95), and the left soft key leads to s(51).
		Phone.startWithAccount().key(Phone.RIGHT).key(Phone.RIGHT).waitFor(s(95)).left().waitFor(s(51));
	}
}
