/**
 * A form whose first row is a search field. Every edit of the field calls refresh with the full
 * text; subclasses rebuild their rows there with clearItems and addItem, and the field stays as the
 * first row.
 */
public abstract class SearchableScreen extends BaseForm {
	protected TextInputScreen searchField;

	public SearchableScreen(ActionHandler handler) {
		super(handler);
		searchField = new TextInputScreen(0, new TextEditor("<.{0,64}>", ' ', ""));
		searchField.setListener(new TextCallback(this));
		addItem(searchField);
	}

	protected abstract void refresh(String text);

	public void setSearchHint(String hint) {
		searchField.setHint(hint);
	}

	/**
	 * A null text never matches.
	 */
	protected boolean matches(String text, String filter) {
		return text != null && text.indexOf(filter) > -1;
	}

	/**
	 * Removes every row but the search field.
	 */
	public void clearItems() {
		super.clearItems();
		addItem(searchField);
	}
}
