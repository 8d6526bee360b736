/*
 * Matches every record and orders the matches in three groups by getState at the filter time:
 * state 2, then state 1, then all others, with each group sorted by the inherited descending
 * quickSort. sort receives no time, so matches stores it in a field, and sort depends on filter
 * having called matches first.
 */
import java.util.Vector;

public class SortedBucketFilter extends FilteredSortedList {
	private long currentTime;

	public SortedBucketFilter() {
	}

	public boolean matches(StatusRecord record, long time) {
		// Each call overwrites the same field, so sort uses the time from the last call.
		currentTime = time;
		return true;
	}

	public int getTypeCode() {
		return 161;
	}

	/**
	 * Groups the records by state (2 first, then 1, then the rest) and sorts each group.
	 */
	public void sort(Vector itemsVector) {
		
		Vector orderFirst = new Vector(10);
		Vector orderSecond = new Vector(10);
		Vector orderOther = new Vector(10);
		
		// Iterates backwards, so each group starts in reverse input order before it is sorted.
		for (int sourceIndex = itemsVector.size() - 1; sourceIndex >= 0; sourceIndex--) {
			StatusRecord record = (StatusRecord) itemsVector.elementAt(sourceIndex);
			int state = record.getState(currentTime);
			if (2 == state) {
				orderFirst.addElement(record);
			} else if (1 == state) {
				orderSecond.addElement(record);
			} else {
				orderOther.addElement(record);
			}
			
		}
		
		// The sorted groups are written back into the caller's vector and replace its contents.
		itemsVector.removeAllElements();

		if (false == orderFirst.isEmpty()) {
			StatusRecord [] itemArray = new StatusRecord[orderFirst.size()];
			orderFirst.copyInto(itemArray);
			quickSort(itemArray, 0, itemArray.length - 1);
			for (int targetIndex = 0; targetIndex < itemArray.length; targetIndex++) {
				itemsVector.addElement(itemArray[targetIndex]);
			}
		}
		
		if (false == orderSecond.isEmpty()) {
			StatusRecord [] itemArray = new StatusRecord[orderSecond.size()];
			orderSecond.copyInto(itemArray);
			quickSort(itemArray, 0, itemArray.length - 1);
			for (int targetIndex = 0; targetIndex < itemArray.length; targetIndex++) {
				itemsVector.addElement(itemArray[targetIndex]);
			}
		}
		
		if (false == orderOther.isEmpty()) {
			StatusRecord [] itemArray = new StatusRecord[orderOther.size()];
			orderOther.copyInto(itemArray);
			quickSort(itemArray, 0, itemArray.length - 1);
			for (int targetIndex = 0; targetIndex < itemArray.length; targetIndex++) {
				itemsVector.addElement(itemArray[targetIndex]);
			}
		}
	}
}
