/**
 * Base entity that adds the e-mail address the request is sent to.
 */
public class TextEntity extends BaseEntity {
	
	public String email;
}
