/**
 * Receives the commands of soft keys, popups and activated items: the command id, usually a
 * string id, and an optional payload.
 */
public interface ActionHandler {

	void handleEvent(int id, Object data);
}
