/**
 * Terminal performance figures from key-value input: counts and uptimes are ints, and the four
 * time-to estimates are kept as strings.
 */
public class TerminalStats {

	public int agentId;
	public int billsPerPay;
	public int paysPerHour;
	public int progUpTime;
	public int systemUpTime;
	public String timeToCashinFull;
	public String timeToCashinService;
	public String timeToPrinterPaperOut;
	public String timeToPrinterService;
	public int terminalId;

	/**
	 * Every int defaults to -1 when its key is absent, and the strings stay null; agtId and trmId
	 * use the same key spelling as MachineStatus.
	 */
	public TerminalStats(KeyValueReader reader) {

		agentId = reader.getInt("agtId", -1);
		billsPerPay = reader.getInt("billsPerPay", -1);
		paysPerHour = reader.getInt("paysPerHour", -1);
		progUpTime = reader.getInt("progUpTime", -1);
		systemUpTime = reader.getInt("systemUpTime", -1);
		timeToCashinFull = reader.getString("timeToCashinFull");
		timeToCashinService = reader.getString("timeToCashinService");
		timeToPrinterPaperOut = reader.getString("timeToPrinterPaperOut");
		timeToPrinterService = reader.getString("timeToPrinterService");
		terminalId = reader.getInt("trmId", -1);
	}
}
