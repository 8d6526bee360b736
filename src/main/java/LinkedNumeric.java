/**
 * Text entity with a report number; it has no period field.
 */
public class LinkedNumeric extends TextEntity {

	public long reportNumber;
}
