/**
 * Text entity with a reference to a StatsPeriod in link.
 */
public class LinkedTextBase extends TextEntity {
	public StatsPeriod link;
}
