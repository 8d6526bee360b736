/**
 * Text entity with a reference to a StatsPeriod in period.
 */
public class LinkedTextBase extends TextEntity {
	public StatsPeriod period;
}
