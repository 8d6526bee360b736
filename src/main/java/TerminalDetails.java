/**
 * Terminal details from key-value input. Strings stay null when their key is absent, while the
 * ints and configuration become -1.
 */
public class TerminalDetails {

	public String address;
	public int agentId;
	public String agentName;
	public long configuration;
	public int id;
	public String info;
	public String phone;
	public String receiptAddress;
	public int regionId;
	public String regionName;
	public int type;

	/**
	 * Keys mix hyphen and underscore forms, such as agent-name and receipt-address beside
	 * region_id and region_name, and each must match the input exactly.
	 */
	public TerminalDetails(KeyValueReader reader) {

		address = reader.getString("address");
		agentId = reader.getInt("agent", -1);
		agentName = reader.getString("agent-name");
		configuration = reader.getLong("configuration", -1);
		id = reader.getInt("id", -1);
		info = reader.getString("info");
		phone = reader.getString("phone");
		receiptAddress = reader.getString("receipt-address");
		regionId = reader.getInt("region_id", -1);
		regionName = reader.getString("region_name");
		type = reader.getInt("type", -1);
	}
}
