/**
 * Matches records whose computed mode has the 16 bit set, whatever the other bits are.
 */
public class Flag16Filter extends FilteredSortedList {
	public Flag16Filter() {
	}

	public boolean matches(StatusRecord record, long time) {
		return (record.computeMode(time) & 16) == 16;
	}

	public int getTypeCode() {
		return 166;
	}
}
