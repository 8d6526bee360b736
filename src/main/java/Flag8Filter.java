/**
 * Matches records with flag 8 set, unless their low three mode bits equal 4.
 */
public class Flag8Filter extends FilteredSortedList {
	public Flag8Filter() {
	}

	public int getTypeCode() {
		return 278;
	}

	public boolean matches(StatusRecord record, long time) {
		return (record.computeMode(time) & 7) != 4 && record.hasFlag(8);
	}
}
