/*
 * Reads an agent profile from key-value input and collects, as Integer values, every role tag met
 * while seekTag("person") returns true. enabled is true only for the exact text "true", and a role
 * text that is not numeric makes parseInt throw.
 */
import java.util.Vector;

public class AgentProfile {

	public int agentId;
	public boolean enabled;
	public long profileId;
	public String login;
	public String name;
	public Vector roles;

	public AgentProfile(KeyValueReader reader) {

		agentId = reader.getInt("agent", -1);
		enabled = "true".equals(reader.getString("enabled"));
		profileId = reader.getLong("id", -1);
		login = reader.getString("login");
		name = reader.getString("name");
		roles = new Vector();

		while (reader.seekTag("person")) {
			if (reader.isTag("role")) {
				roles.addElement(new Integer(Integer.parseInt(reader.getText())));
			}
		}
	}
}
