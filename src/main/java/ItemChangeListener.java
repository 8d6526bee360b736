/**
 * Callback told when a list row is activated, receiving that row.
 */
public interface ItemChangeListener {

	void onItemChanged(TextListItem item);

}
