/**
 * The account's own agent, read from a getAgentInfo row.
 */
public class AgentInfo {
	public int agentId;
	public String agentName;

	public AgentInfo(KeyValueReader reader) {
		agentId = reader.getInt("agt_id", -1);
		agentName = reader.getString("agt_name");
	}
}
