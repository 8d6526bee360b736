/**
 * Matches records whose low three mode bits equal 2.
 */
public class TypeTwoFilter extends FilteredSortedList {
	public TypeTwoFilter() {
	}

	public boolean matches(StatusRecord record, long time) {
		return (record.computeMode(time) & 7) == 2;
	}

	public int getTypeCode() {
		return 163;
	}
}
