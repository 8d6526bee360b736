/**
 * Holds the account (AuthToken) and the terminal id shared by all subclasses.
 */
public class BaseEntity {
	
	public AuthToken account;
	public int terminalId;
}
