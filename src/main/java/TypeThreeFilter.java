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
	 * Sorts the records in descending order of their last payment time.
	 */
	public void quickSort(StatusRecord[] records, int low, int high) {
		if (high <= low)
			return;
		StatusRecord temp = records[low];
		int i = low;
		int j = high + 1;
		while (true) {
			// Same partition as the base class, keyed on lastPaymentTime instead of lastActivityTime.
			while (++i < high && records[i].lastPaymentTime > temp.lastPaymentTime)
				;
			while (--j > low && records[j].lastPaymentTime < temp.lastPaymentTime)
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
