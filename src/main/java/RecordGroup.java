/*
 * Holds transactions sharing a status; compareTo gives other.priority minus priority, so 3 against
 * 1 yields 2.
 */
import java.util.Vector;

class RecordGroup implements Comparable {
	public Vector items;
	public int priority;

	public int compareTo(Comparable other) {
		if (other instanceof RecordGroup) {
			return ((((RecordGroup) other).priority - priority));
		}
		return 0;
	}

	public RecordGroup(Vector items, int priority) {
		this.items = items;
		this.priority = priority;
	}
}
