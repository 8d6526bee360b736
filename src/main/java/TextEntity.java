/**
 * Base entity that adds a single text value.
 */
public class TextEntity extends BaseEntity {
	
	public String text;
}
