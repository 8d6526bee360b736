/**
 * Passes text entered in a list item to the owner's refresh method.
 */
class TextCallback implements EntryListener {

	private final SearchableScreen owner;

	TextCallback(SearchableScreen owner) {
		this.owner = owner;
	}

	public void onEntered(TextListItem source, String text) {
		owner.refresh(text);
	}

}
