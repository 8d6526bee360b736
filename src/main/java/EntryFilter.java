public class EntryFilter extends FilteredSortedList {
	public EntryFilter() {
	}

	public int getTypeCode() {
		return 283;
	}

	public boolean matches(StatusRecord record, long time) {
		// Records whose low three mode bits equal 4 never match, whatever hasWarningState says.
		return (record.computeMode(time) & 7) != 4 && record.hasWarningState(time);
	}
}
