/**
 * Matches only records whose low three mode bits equal 4, the case several other filters exclude.
 */
public class FolderFilter extends FilteredSortedList {
	public FolderFilter() {
	}

	public int getTypeCode() {
		return 160;
	}

	public boolean matches(StatusRecord record, long time) {
		return (record.computeMode(time) & 7) == 4;
	}
}
