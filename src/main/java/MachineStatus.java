/**
 * Snapshot of one terminal's machine state, read from key-value input, with a field-by-field
 * equals that tells whether another snapshot differs. Missing numbers read as -1, and both times
 * go through TimeUtil.parseDate.
 */
public class MachineStatus {

// agtId - номер агента, 

	public int agentId;

// lastActivityTime - время последнего взаимодействия с сервером

	public long lastActivityTime;

// lastPaymentTime - время последнего платежа

	public long lastPaymentTime;

// machineStatus - Машинный статус терминала

	public String machineStatus;

// noteErrorId - состояние купюроприемника

	public String noteErrorId;

// printerErrorId - состояние принтера

	public String printerErrorId;

// simProviderBalance - баланс на счету sim-карты

	public String simProviderBalance;

// simSerial - серийный номер sim-карты (id)

	public String simSerial;

// signalLevel - уровень сигнала сотовой связи

	public int signalLevel;

// trmId - номер терминала

	public int terminalId;

// wdtDoorAlarmCount - кол-во сигналов о проникновении

	public String wdtDoorAlarmCount;

// wdtDoorOpenCount - кол-во сигналов о открытии электроники
	
	public String wdtDoorOpenCount;

	/**
	 * Read from wdtEvent; -1 when the key is absent.
	 */
	public long wdtEvent;

	/**
	 * Read from wdtEventText; stays null when absent, as do simSerial, simProviderBalance and both
	 * door counters.
	 */
	public String wdtEventText;

	public MachineStatus(KeyValueReader reader) {

		agentId = reader.getInt("agtId", -1);
		// Both times are kept as the longs returned by TimeUtil.parseDate, and equals compares
		// them as raw values.
		lastActivityTime = TimeUtil.parseDate(reader.getString("lastActivityTime"));
		lastPaymentTime = TimeUtil.parseDate(reader.getString("lastPaymentTime"));
		// Unlike the other strings, these three get defaults when absent: machineStatus becomes
		// empty, and the note and printer states become "OK", so none of the three is null after
		// construction.
		machineStatus = reader.getString("machineStatus"); if (machineStatus == null) machineStatus = "";
		noteErrorId = reader.getString("noteErrorId"); if (noteErrorId == null) noteErrorId = "OK";
		printerErrorId = reader.getString("printerErrorId"); if (printerErrorId == null) printerErrorId = "OK";
		signalLevel = reader.getInt("signalLevel", -1);
		simSerial = reader.getString("simSerial");
		simProviderBalance = reader.getString("simProviderBalance");
		terminalId = reader.getInt("trmId", -1);
		wdtDoorAlarmCount = reader.getString("wdtDoorAlarmCount");
		wdtDoorOpenCount = reader.getString("wdtDoorOpenCount");
		wdtEvent = reader.getLong("wdtEvent", -1);
		wdtEventText = reader.getString("wdtEventText");
	}
	
	/**
	 * Two statuses are equal when every field except simSerial matches. A string field counts as
	 * equal when both sides are null or when String.equals holds, so null never equals a non-null
	 * value.
	 */
	public boolean equals(Object o) {
		if (o instanceof MachineStatus) {
			MachineStatus that = (MachineStatus)o;
			return this.agentId == that.agentId
				&& this.lastActivityTime == that.lastActivityTime
				&& this.lastPaymentTime == that.lastPaymentTime
				&& ((this.machineStatus == null
						&& that.machineStatus == null)
					|| (this.machineStatus != null && this.machineStatus.equals(that.machineStatus)))
				&& ((this.noteErrorId == null
						&& that.noteErrorId == null)
					|| (this.noteErrorId != null && this.noteErrorId.equals(that.noteErrorId)))
				&& ((this.printerErrorId == null
						&& that.printerErrorId == null)
					|| (this.printerErrorId != null && this.printerErrorId.equals(that.printerErrorId)))
				&& ((this.simProviderBalance == null
						&& that.simProviderBalance == null)
					|| (this.simProviderBalance != null && this.simProviderBalance.equals(that.simProviderBalance)))
				&& this.signalLevel == that.signalLevel
				&& this.terminalId == that.terminalId
				&& ((this.wdtDoorAlarmCount == null
						&& that.wdtDoorAlarmCount == null)
					|| (this.wdtDoorAlarmCount != null && this.wdtDoorAlarmCount.equals(that.wdtDoorAlarmCount)))
				&& ((this.wdtDoorOpenCount == null
						&& that.wdtDoorOpenCount == null)
					|| (this.wdtDoorOpenCount != null && this.wdtDoorOpenCount.equals(that.wdtDoorOpenCount)))
				&& this.wdtEvent == that.wdtEvent
				&& ((this.wdtEventText == null
						&& that.wdtEventText == null)
					|| (this.wdtEventText != null && this.wdtEventText.equals(that.wdtEventText)));
		}
		return false;
	}
}
