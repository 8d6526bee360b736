/*
 * Decodes extended type codes 50 to 58 into new Persistable objects, which then read their own
 * fields from the stream. Any other code gives null, so the next registered handler can try it.
 */
import java.io.DataInputStream;
import java.io.IOException;

public class MessageReader extends Serializer {
	/**
	 * The constructor registers the instance with Serializer, so one call makes these codes
	 * readable.
	 */
	public static void initialize() {
		new MessageReader();
	}

	private MessageReader() {
	}

	protected Object readExtended(DataInputStream message, int type) throws IOException {
		Persistable value = null;
		switch (type) {
			case 50: {
				value = new AuthToken();
				break;
			}
			case 51: {
				value = new StatusRecord();
				break;
			}
			case 52: {
				value = new ProviderInfo();
				break;
			}
			case 53: {
				value = new BoundedValue();
				break;
			}
			case 54: {
				value = new TerminalCashState();
				break;
			}
			case 55: {
				value = new AgentBalance();
				break;
			}
			case 56: {
				value = new StatsPeriod();
				break;
			}
			case 57: {
				value = new CashOutCurrency();
				break;
			}
			case 58: {
				value = new Agent();
				break;
			}
		}
		if (value != null) {
			value.readFrom(message);
		}
		return value;
	}
}
