/**
 * Matches records whose computed mode has the 8 bit set, whatever the other bits are.
 */
public class Flag8OnlyFilter extends FilteredSortedList {
	public Flag8OnlyFilter() {
	}

	public boolean matches(StatusRecord record, long time) {
		return (record.computeMode(time) & 8) == 8;
	}

	public int getTypeCode() {
		return 167;
	}
}
