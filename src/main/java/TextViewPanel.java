/**
 * A terminal group row: the group name and how many terminals it holds. Selecting it sends 160
 * with the group.
 */
public class TextViewPanel extends TextListItem {
	private FilteredSortedList list;

	public TextViewPanel(FilteredSortedList list) {
		super(list.getTypeName(), 160, list);
		this.list = list;
	}

	/**
	 * The count is read on every paint, because the group is refiltered without new rows.
	 */
	protected void prepareContent() {
		text = list.getTypeName() + " (" + list.sizeAsString() + ")";
	}
}
