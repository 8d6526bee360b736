/**
 * Receives a numeric result or event code from App, with optional data.
 */
public interface MessageListener
{
	void onMessage(int msg, Object data);
}
