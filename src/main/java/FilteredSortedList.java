/*
 * Base for record filters: a subclass supplies matches and a type code, filter rebuilds the held
 * list from the records that match, and sort orders it, by default with the newest
 * lastActivityTime first. The held list is private, so callers read it through copyItems and size;
 * getTypeName uses the type code as the key for its display string.
 */
import java.util.Vector;

public abstract class FilteredSortedList {
	private Vector items = new Vector();

	public FilteredSortedList() {
	}

	public abstract int getTypeCode();
	public abstract boolean matches(StatusRecord record, long time);

	public void filter(Vector itemsVector, long time) {
		Vector matched = new Vector();
		// Walks the input from the end, so before sorting, matched holds records in reverse input
		// order.
		for (int i = itemsVector.size() - 1; i >= 0; i--) {
			StatusRecord record = (StatusRecord) itemsVector.elementAt(i);
			if (matches(record, time)) {
				matched.addElement(record);
			}
		}
		// The held list is cleared only after matching finishes, so an exception in matches leaves
		// the previous result in place.
		items.removeAllElements();
		for (int i = 0; i < matched.size(); i++) {
			items.addElement(matched.elementAt(i));
		}
		sort(items);
	}

	public Vector copyItems() {
		Vector copy = new Vector();
		for (int i = 0; i < items.size(); i++) {
			copy.addElement(items.elementAt(i));
		}
		return copy;
	}

	public String getTypeName() {
		return Strings.get(getTypeCode());
	}

	public int size() {
		return items.size();
	}

	public String sizeAsString() {
		return String.valueOf(size());
	}

	public void sort(Vector itemsVector) {
		StatusRecord[] itemArray = new StatusRecord[itemsVector.size()];
		itemsVector.copyInto(itemArray);
		quickSort(itemArray, 0, itemArray.length - 1);
		for (int i = itemsVector.size() - 1; i >= 0; i--) {
			itemsVector.setElementAt(itemArray[i], i);
		}
	}

	/**
	 * Sorts the records in descending order of their last activity time.
	 */
	public void quickSort(StatusRecord[] records, int low, int high) {
		if (high <= low)
			return;
		// The first record is the pivot; records with larger times move left, which gives
		// descending order.
		StatusRecord temp = records[low];
		int i = low;
		int j = high + 1;
		while (true) {
			while (++i < high && records[i].lastActivityTime > temp.lastActivityTime)
				;
			while (--j > low && records[j].lastActivityTime < temp.lastActivityTime)
				;
			if (j <= i)
				break;
			StatusRecord swap = records[i];
			records[i] = records[j];
			records[j] = swap;
		}
		temp = records[low];
		records[low] = records[j];
		records[j] = temp;
		quickSort(records, low, j - 1);
		quickSort(records, j + 1, high);
	}
}
