/**
 * Text entity with a numeric value; it has no link field.
 */
public class LinkedNumeric extends TextEntity {

	public long value;
}
