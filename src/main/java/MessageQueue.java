import java.util.Vector;

/**
 * First-in first-out queue of requests for App's worker thread. Any thread may enqueue; the worker
 * takes them with dequeueWait.
 */
public class MessageQueue {
	private final Vector messages = new Vector();

	public synchronized void enqueue(int type, MessageListener handler, Object payload) {
		messages.addElement(new QueueMessage(type, handler, payload));
		notify();
	}

	/**
	 * Returns the oldest message, waiting up to timeoutMs for one to arrive. Returns null on
	 * timeout or when the waiting thread is interrupted (App.stop).
	 */
	public synchronized QueueMessage dequeueWait(long timeoutMs) {
		if (messages.size() == 0) {
			try {
				wait(timeoutMs);
			} catch (InterruptedException e) {
				return null;
			}
		}
		if (messages.size() == 0) {
			return null;
		}
		QueueMessage message = (QueueMessage) messages.elementAt(0);
		messages.removeElementAt(0);
		return message;
	}
}
