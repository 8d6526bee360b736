/**
 * Matches records whose low three mode bits equal 1.
 */
public class TypeOneFilter extends FilteredSortedList {
	public TypeOneFilter() {
	}

	public boolean matches(StatusRecord record, long time) {
		return (record.computeMode(time) & 7) == 1;
	}

	public int getTypeCode() {
		return 165;
	}
}
