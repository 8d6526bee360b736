/**
 * Inventory of a terminal's hardware and software, read from key-value input into one field per
 * key. Most values stay strings as received, including the SMART threshold and value, the
 * temperature and the traffic counters. Only a few are typed: the ids, HDD status, SMART attribute
 * id and capacity as ints, and the last payment time as a long.
 */
public class TerminalHardware {

	public String browserVersion;
	public String cashInModel;
	public String clientSoftware;
	public String flashVersion;
	public int hddSmartAttributeId;
	public String hddSmartThreshold;
	public String hddSmartValue;
	public int hddStatus;
	public String hddTemperature;
	public String hddModel;
	public String hddFactoryNumber;
	public String interfaceVersion;
	public String modemModel;
	public String osVersion;
	public String printerModel;
	public String cashRegisterSerial;
	public String screenResolution;
	public int agentId;
	public String dataReceived;
	public String dataSent;
	public long lastPaymentTime;
	public int terminalId;
	public int cashInCapacity;
	public String mobileOperatorId;
	public String wdtVersion;

	public TerminalHardware(KeyValueReader reader) {

		// Keys are mostly capitalized, but cashRegisterSerial, agtId, dataReceived, dataSent,
		// lastPaymentTime, trmId and wdtVersion are lower camel case; each key must match the
		// input exactly.
		browserVersion = reader.getString("BrowserVersion");
		cashInModel = reader.getString("CashInModel");
		clientSoftware = reader.getString("ClientSoftware");
		flashVersion = reader.getString("FlashVersion");
		// HddSmartAttributeId defaults to 0 when absent, while the other ints default to -1.
		hddSmartAttributeId = reader.getInt("HddSmartAttributeId", 0);
		hddSmartThreshold = reader.getString("HddSmartAttributeThresholdValue");
		hddSmartValue = reader.getString("HddSmartAttributeValue");
		hddStatus = reader.getInt("HddStatus", -1);
		hddTemperature = reader.getString("HddTemperature");
		hddFactoryNumber = reader.getString("HddFactoryNumber");
		hddModel = reader.getString("HddModel");
		interfaceVersion = reader.getString("InterfaceVersion");
		modemModel = reader.getString("ModemModel");
		osVersion = reader.getString("OsVersion");
		printerModel = reader.getString("PrinterModel");
		cashRegisterSerial = reader.getString("cashRegisterSerial");
		screenResolution = reader.getString("ScreenResolution");
		agentId = reader.getInt("agtId", -1);
		dataReceived = reader.getString("dataReceived");
		dataSent = reader.getString("dataSent");
		// The only date field, parsed by TimeUtil.parseDate into a long.
		lastPaymentTime = TimeUtil.parseDate(reader.getString("lastPaymentTime"));
		terminalId = reader.getInt("trmId", -1);
		cashInCapacity = reader.getInt("CashInCapacity", -1);
		mobileOperatorId = reader.getString("MobileOperatorId");
		wdtVersion = reader.getString("wdtVersion");
	}
}
