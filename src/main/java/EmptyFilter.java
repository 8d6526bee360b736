/**
 * Matches records whose computed mode at the given time is exactly 0.
 */
public class EmptyFilter extends FilteredSortedList {
	public EmptyFilter() {
	}

	public boolean matches(StatusRecord record, long time) {
		return record.computeMode(time) == 0;
	}

	public int getTypeCode() {
		return 162;
	}
}
