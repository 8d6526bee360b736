/**
 * Terminal address entry from key-value input: the address, display name, info and union code stay
 * null when absent, and the three ids become -1.
 */
public class TerminalAddress {
	
	public String address;
	public int agentId;
	public String displayName;
	public int terminalId;
	public String info;
	public int providerTypeId;
	public String unionCode;
	
	public TerminalAddress(KeyValueReader reader) {
		address = reader.getString("address");
		agentId = reader.getInt("agt_id", -1);
		displayName = reader.getString("trm_display");
		terminalId = reader.getInt("trm_id", -1);
		info = reader.getString("trm_info");
		providerTypeId = reader.getInt("ttp_id", -1);
		unionCode = reader.getString("union_code");
	}
}
