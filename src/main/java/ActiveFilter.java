/**
 * Matches records that need collection at the given time, unless their low three mode bits equal
 * 4.
 */
public class ActiveFilter extends FilteredSortedList {
	public ActiveFilter() {
	}

	public int getTypeCode() {
		return 280;
	}

	public boolean matches(StatusRecord record, long time) {
		return (record.computeMode(time) & 7) != 4 && record.needsCollection(time);
	}
}
