/**
 * Holds the parent AuthToken and the sortIndex shared by all subclasses.
 */
public class BaseEntity {
	
	public AuthToken parent;
	public int sortIndex;
}
