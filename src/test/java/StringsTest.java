/*
 * Checks Strings against a test resource. Each test starts from an emptied table that is loaded
 * again, then reads single values, split arrays, integers and a raw map. The last test also checks
 * that reset empties the table and that loading a missing resource throws.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

/** The string table loader (Strings) on src/test/resources/strings-test.txt. */
public class StringsTest {
	@Before
	public void load() throws Exception {
		// Reset first so that entries left by an earlier test cannot answer for ids this file
		// lacks.
		Strings.reset();
		Strings.load("/strings-test.txt");
	}

	@Test
	public void valuesAreReadVerbatimWithTheirEscapes() {
		assertEquals("plain", Strings.get(1));
		assertEquals("a\nb \\ c", Strings.get(2));
		assertEquals("trailing  ", Strings.get(6));
		assertEquals("key=value", Strings.get(7));
		assertEquals("crlf", Strings.get(8));
		assertEquals("\u041f\u0440\u0438\u0432\u0435\u0442", Strings.get(9));
		assertEquals("[99]", Strings.get(99));
	}

	@Test
	public void arraysAndNumbers() {
		assertArrayEquals(new String[] { "x", "y", "", "z" }, Strings.getArray(3));
		assertArrayEquals(new String[] { "plain" }, Strings.getArray(1));
		assertEquals(0xFF8800, Strings.getInt(4, 0));
		assertEquals(42, Strings.getInt(5, 0));
		// Entry 1 holds text that is not a number, so the given default comes back, and the absent
		// id 99 gives its default the same way.
		assertEquals(-1, Strings.getInt(1, -1));
		assertEquals(7, Strings.getInt(99, 7));
		assertArrayEquals(new int[] { 1, 16, -3 }, Strings.getIntArray(10));
	}

	@Test
	public void tablesLoadWithTextKeysAndMissingFilesFail() throws Exception {
		Hashtable<Object, Object> map = new Hashtable<>();
		Strings.loadMap(false, map, "/strings-test.txt");
		assertEquals("x|y||z", map.get("3"));
		Strings.reset();
		// After reset the table is empty, so a lookup falls back to the id in brackets, as 99 did
		// above.
		assertEquals("[1]", Strings.get(1));
		try {
			Strings.load("/missing.txt");
			fail();
		} catch (Exception expected) {
		}
	}
}
