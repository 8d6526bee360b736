/*
 * Shows one page of cached provider names as a selectable list with previous and next paging
 * items, and searches the cache by typed text. If page 0 isn't cached, the constructor shows a
 * wait dialog and requests providers; LoadCallback answers with event 110, which reloads page 0
 * and rebuilds the list. Choosing a provider passes event 109 up to the parent and disposes the
 * screen.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class HistoryListScreen extends SearchableScreen {

	/**
	 * Maps provider id (Integer) to name (String) for the page or search result being shown.
	 */
	private Hashtable entries;
	private int pageIndex;

	public HistoryListScreen(ActionHandler parent) {
		super(parent);
		entries = null;
		pageIndex = 0;

		entries = app.getStore().loadCachedPage(0);

		setSearchHint(Strings.get(116));
		if (entries == null || entries.size() == 0) {
			UiHelper.showBackDialog(this);
			app.requestProviders(new LoadCallback(this));
		} else {
			loadEntries();
		}
		setTitle(Strings.get(109));
		addItem(new SeparatorItem(UiHelper.createCommand(117), UiHelper.getOkCommand(), this));
	}

	private void loadEntries() {
		buildList(false);
	}

	/**
	 * With filter true the paging items are left out, and a search returning exactly 100 results
	 * also shows message 119.
	 */
	private void buildList(boolean filter) {
		clearItems();
		addItem(UiHelper.createIndexedItem(81));
		if (!filter && pageIndex > 0) {
			addItem(UiHelper.createIndexedItem(114));
		}

		Enumeration listKeys = entries.keys();
		Enumeration listEntries = entries.elements();

		while (listKeys.hasMoreElements()) {
			Integer key = (Integer) listKeys.nextElement();
			String text = (String) listEntries.nextElement();
			ProviderInfo info = new ProviderInfo(key.intValue(), text);
			addItem(new TextListItem(info.shortName, 109, info));
		}

		// pageIndex may reach getLastPageIndex() itself, so the next item shows up to and including
		// that page.
		if (!filter && pageIndex < ProvidersCache.getLastPageIndex()) {
			addItem(UiHelper.createIndexedItem(115));
		}
		if (filter && entries.size() == 100) {
			UiHelper.showMessage(Strings.get(119));
		}
	}


	public void handleEvent(int cmd, Object extra) {
		switch (cmd) {
			// A null extra only reopens the wait dialog; any other value resets to page 0 and
			// closes the dialog stack.
			case 110:
				if (extra == null) {
					UiHelper.showBackDialog(this);
				} else {
					DataStore store = app.getStore();
					pageIndex = 0;
					entries = store.loadCachedPage(0);
					loadEntries();
					clearStack();
					repaint();
				}
				break;

			case 81:
				// The top item 81 is handled like choosing a provider, with no data.
				handleEvent(109, null);
				break;

			case 6:
				app.stop();
				clearStack();
				break;

			case 109:
				handler.handleEvent(cmd, extra);
				dispose();
				break;

			case 114:
				// The page index is clamped to 0 and getLastPageIndex() before loading.
				if (pageIndex > 0) {
					pageIndex--;
				}
				entries = app.getStore().loadCachedPage(pageIndex);
				loadEntries();
				break;

			case 115:
				if (pageIndex < ProvidersCache.getLastPageIndex()) {
					pageIndex++;
				}
				entries = app.getStore().loadCachedPage(pageIndex);
				loadEntries();
				break;

			case 117: {
				String query = searchField.getDisplayText();
				// An empty or null query shows message 118 and keeps the current list.
				if (query == null || query.length() < 1) {
					UiHelper.showMessage(Strings.get(118));
					return;
				}
				entries = ProvidersCache.getInstance().search(searchField.getDisplayText());
				buildList(true);
				break;
			}

			default:
				handler.handleEvent(cmd, extra);
				break;
		}
	}

	// Typed text does not refilter this list.
	protected void refresh(String text) {
	}

	static Hashtable setEntries(HistoryListScreen screen, Hashtable entries) {
		screen.entries = entries;
		return entries;
	}

}
