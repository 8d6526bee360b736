/*
 * Holds an agent's balance, overdraft and agent id, filled either by scanning tagged key-value
 * input or by reading the binary layout that writeTo produces. The reader constructor stamps the
 * current local time, and getTimestampText formats that time on first use and caches the text
 * until the timestamp changes. readFrom reads the same fields in writeTo's order, starting after
 * the type byte.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AgentBalance implements Persistable {
	private long timestamp;
	private long balance;
	private long overdraft;
	private int agentId;
	private String timestampText = "";
	private long cachedTimestamp;

	public long getBalance() {
		return balance;
	}

	public int getAgentId() {
		return agentId;
	}


	public AgentBalance(KeyValueReader reader) {
		// The loop runs while seekTag reports another match, and fields whose tags never appear
		// keep zero.
		while (reader.seekTag("getBalance")) {
			if (reader.isTag("balance")) {
				balance = MoneyUtil.parseAmount(reader.getText());
			}

			if (reader.isTag("overdraft")) {
				overdraft = MoneyUtil.parseAmount(reader.getText());
			}

			if (reader.isTag("agent-id")) {
				agentId = Integer.parseInt(reader.getText());
			}
		}

		timestamp = TimeUtil.getLocalTimeMillis();
	}

	public String getTimestampText() {
		// cachedTimestamp starts at 0, so a timestamp of 0 returns the initial empty text without
		// formatting.
		if (timestamp != cachedTimestamp) {
			timestampText = TimeUtil.formatDate(timestamp);
			cachedTimestamp = timestamp;
		}

		return timestampText;
	}


	public AgentBalance() {
	}


	public void readFrom(DataInputStream ds) throws IOException {
		balance = ds.readLong();
		overdraft = ds.readLong();
		timestamp = ds.readLong();
		agentId = ds.readInt();
	}

	public int writeTo(DataOutputStream ds) throws IOException {
		// The size counts the type byte and is returned even when ds is null, so a null stream
		// measures without writing.
		final int size = 1 + 8 + 8 + 8 + 4;	// type, balance, overdraft, timestamp, agentId

		if (ds != null) {
			ds.writeByte(55);

			ds.writeLong(balance);
			ds.writeLong(overdraft);
			ds.writeLong(timestamp);
			ds.writeInt(agentId);
		}

		return size;
	}

	public void copyFrom(AgentBalance other) {
		timestamp = other.timestamp;
		balance = other.balance;
		overdraft = other.overdraft;
		agentId = other.agentId;
	}
}
