/**
 * One request in the MessageQueue: its type, the listener that gets the answer and the payload.
 */
public class QueueMessage {
	private final int messageType;
	private final MessageListener handler;
	private final Object payload;

	public QueueMessage(int messageType, MessageListener handler, Object payload) {
		this.messageType = messageType;
		this.handler = handler;
		this.payload = payload;
	}

	public int getMessageType() {
		return messageType;
	}

	public MessageListener getHandler() {
		return handler;
	}

	public Object getPayload() {
		return payload;
	}
}
