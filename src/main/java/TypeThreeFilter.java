public class TypeThreeFilter extends FilteredSortedList {
	public TypeThreeFilter() {
	}

	public boolean matches(StatusRecord record, long time) {
		// Only the low three mode bits are compared with 3; higher bits are ignored.
		return (record.computeMode(time) & 7) == 3;
	}

	public int getTypeCode() {
		return 164;
	}

	/**
	 * Sorts the records in descending order of their last check.
	 */
	public void quickSort(StatusRecord[] records, int low, int high) {
		if (high <= low)
			return;
		StatusRecord temp = records[low];
		int i = low;
		int j = high + 1;
		while (true) {
			// Same partition as the base class, keyed on lastCheck instead of lastTime.
			while (++i < high && records[i].lastCheck > temp.lastCheck)
				;
			while (--j > low && records[j].lastCheck < temp.lastCheck)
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
