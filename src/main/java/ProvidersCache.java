import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provider short names by provider id (Integer to String), in pages of 100. Each page is its own
 * record store: "FPROV0", "FPROV1" and so on.
 */
public class ProvidersCache {
	private static final String STORE_PREFIX = "FPROV";
	private static final int PAGE_SIZE = 100;
	// HistoryListScreen reads exactly this many results as "too many, refine the search".
	private static final int MAX_FOUND = 100;

	private static ProvidersCache instance;

	private final Vector pages = new Vector();
	// True while the last page has entries not yet saved.
	private boolean dirty = false;

	public static ProvidersCache getInstance() {
		if (instance == null) {
			instance = new ProvidersCache();
		}
		return instance;
	}

	private ProvidersCache() {
		Hashtable page;
		while ((page = (Hashtable) RecordStoreUtil.load(STORE_PREFIX + pages.size())) != null) {
			pages.addElement(page);
		}
	}

	/**
	 * Index of the last page, 0 while the cache is empty.
	 */
	public static int getLastPageIndex() {
		int count = getInstance().pages.size();
		return count > 0 ? count - 1 : 0;
	}

	/**
	 * A full page is saved when the next one is started; the last page is saved by save().
	 */
	public synchronized void add(int providerId, String shortName) {
		Hashtable page = pages.size() > 0 ? (Hashtable) pages.lastElement() : null;
		if (page == null || page.size() >= PAGE_SIZE) {
			save();
			page = new Hashtable();
			pages.addElement(page);
		}
		page.put(new Integer(providerId), shortName);
		dirty = true;
	}

	/**
	 * An empty table for a page that does not exist.
	 */
	public synchronized Hashtable getPage(int index) {
		if (index < pages.size()) {
			return (Hashtable) pages.elementAt(index);
		}
		return new Hashtable();
	}

	/**
	 * Providers whose name contains text, ignoring case; at most MAX_FOUND of them.
	 */
	public synchronized Hashtable search(String text) {
		Hashtable found = new Hashtable();
		String query = text.toLowerCase();
		for (int i = 0; i < pages.size() && found.size() < MAX_FOUND; i++) {
			Hashtable page = (Hashtable) pages.elementAt(i);
			Enumeration ids = page.keys();
			while (ids.hasMoreElements() && found.size() < MAX_FOUND) {
				Object id = ids.nextElement();
				String name = (String) page.get(id);
				if (name.toLowerCase().indexOf(query) >= 0) {
					found.put(id, name);
				}
			}
		}
		return found;
	}

	public synchronized void save() {
		if (dirty) {
			RecordStoreUtil.save(STORE_PREFIX + (pages.size() - 1), pages.lastElement());
			dirty = false;
		}
	}
}
