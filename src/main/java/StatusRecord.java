/*
 * Holds one terminal's status, merged from several result objects through the apply methods.
 * applyStatus and applyProfile adopt the result's terminal id while id is still 0; every apply
 * method ignores results whose id differs. So the stats, details, cash and settings results only
 * land after one of those two has set the id. The flag string and the time limits read from the
 * app store drive three things: the 0/1/2 level from getState, the bit mask from computeMode, and
 * the text that getDisplayLines builds from both. writeTo and readFrom persist only the status and
 * profile fields, in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class StatusRecord implements Persistable {

	public int agentId;
	public long lastActivityTime;
	public long lastPaymentTime;
	/**
	 * A string of '0'/'1' characters in which position i is flag i, copied trimmed from the status
	 * result.
	 */
	public String flags;
	public String noteErrorId;
	public String printerErrorId;
	public String simProviderBalance;
	public String simSerial;
	public String accountName;
	public String wdtVersion;
	public int providerTypeId;
	/**
	 * -1 until a status arrives; getDisplayLines gives 200, 101 and -1 their own wording.
	 */
	public int signalLevel = -1;

	public String address;
	public String displayName;
	public String info;
	public String unionCode;

	public TerminalStats stats;
	public TerminalDetails details;
	public TerminalCashState cashState;
	private TerminalHardware settings;
	/**
	 * Updated by getSettings and by every accepted apply call.
	 */
	private long lastTouch;
	private long lastSettingsTouch;
	public boolean statusFetched = false;
	public boolean addressLoaded;
	/**
	 * Starts true. applyStatus sets it when the activity time changes and applyProfile always sets
	 * it; the stats, details, cash and settings results clear it.
	 */
	private boolean metaDirty = true;
	/**
	 * 0 until the first applyStatus or applyProfile copies the result's terminal id.
	 */
	private int id;

	private void touch() {
		lastTouch = System.currentTimeMillis();
	}

	public TerminalHardware getSettings() {
		touch();
		return settings;
	}

	/**
	 * A null or short flag string reads as false. For example, with flags "0100", hasFlag(1) is
	 * true and hasFlag(7) is false.
	 */
	public boolean hasFlag(int index) {
		return flags != null && flags.length() > index && flags.charAt(index) == '1';
	}

	public boolean hasPrinterError() {
		// A null id also counts as an error, because only the exact string "OK" passes.
		return !"OK".equals(printerErrorId);
	}

	public boolean hasBillAcceptorError() {
		return !"OK".equals(noteErrorId) || isLocked();
	}

	public String getBillAcceptorErrorText() {
		// The locked flag wins over any note error id; an empty id yields null.
		if (isLocked()) {
			return Strings.getArray(169)[6];
		}
		if (noteErrorId != null && noteErrorId.length() != 0) {
			return noteErrorId;
		}
		return null;
	}

	/**
	 * Returns 2 for expired, disconnected, abnormal or bill acceptor error states. Returns 1 for
	 * stale, any of flags 5, 8, 12 or 21, or a printer error. Otherwise returns 0.
	 */
	public int getState(long now) {
		// Checks run in order, so the first level that matches is returned. A bill acceptor error
		// includes the locked flag 6.
		if (isExpired(now) || isDisconnected(now)) return 2;
		if (!isNormal() || hasBillAcceptorError()) return 2;
		return isStale(now) || hasFlag(5) || hasFlag(8) || hasFlag(12) || hasFlag(21) || hasPrinterError() ? 1 : 0;
	}

	public boolean isWatchdogOk() {
		return hasFlag(4);
	}

	/**
	 * When summaryOnly is false, only the status block is built and the setting checks are
	 * skipped. When it is true, setting 628 (default on) gates that block, and settings 629–632
	 * and 644 each add an extra section.
	 */
	public String[] getDisplayLines(long now, boolean summaryOnly) {
		Vector lines = new Vector();
		int mode = computeMode(now);
		String[] status = Strings.getArray(169);
		Settings store = Settings.getInstance();
		if (!summaryOnly || store.getBoolean(628, true)) {
			// Mode 1 covers abnormal flags, or a normal record with a bill acceptor error: a
			// heading, then the texts for flags 1, 9, 0 and 3.
			if ((mode & 7) == 1) {
				lines.addElement(Strings.get(165));
				if (hasFlag(1)) {
					lines.addElement(status[1]);
				}
				if (hasFlag(9)) {
					lines.addElement(status[9]);
				}
				if (hasFlag(0)) {
					lines.addElement(status[0]);
				}
				if (hasFlag(3)) {
					lines.addElement(status[3]);
				}
			}
			if ((mode & 7) == 2) {
				lines.addElement(Strings.get(163) + ": " + DiskDetailScreen.formatDuration(now, lastActivityTime));
			}
			if ((mode & 7) == 3) {
				lines.addElement(Strings.get(164) + ": " + DiskDetailScreen.formatDuration(now, lastPaymentTime));
			}
			// The error bits come from getFlags. An expired record has mode exactly 4 with no bits
			// set, so its error texts come from the mode 4 block below.
			if ((mode & 16) > 0) {
				String message = getBillAcceptorErrorText();
				if (message != null) {
					lines.addElement(message);
				}
			}
			if ((mode & 8) > 0) {
				String message = getPrinterErrorText();
				if (message != null) {
					lines.addElement(message);
				}
			}
			// Expired records list the activity age, the payment age when stale, every abnormal
			// flag and both error texts.
			if ((mode & 7) == 4) {
				lines.addElement(Strings.get(163) + ": " + DiskDetailScreen.formatDuration(now, lastActivityTime));
				if (isStale(now)) {
					lines.addElement(Strings.get(164) + ": " + DiskDetailScreen.formatDuration(now, lastPaymentTime));
				}
				if (hasFlag(1)) {
					lines.addElement(status[1]);
				}
				if (hasFlag(9)) {
					lines.addElement(status[9]);
				}
				if (hasFlag(0)) {
					lines.addElement(status[0]);
				}
				if (hasFlag(3)) {
					lines.addElement(status[3]);
				}
				if (hasBillAcceptorError()) {
					String message = getBillAcceptorErrorText();
					if (message != null) {
						lines.addElement(message);
					}
				}
				if (hasPrinterError()) {
					String message = getPrinterErrorText();
					if (message != null) {
						lines.addElement(message);
					}
				}
			}
			// These warning flags are listed in every mode whenever the status block is shown.
			if (hasFlag(5)) {
				lines.addElement(status[5]);
			}
			if (hasFlag(8)) {
				lines.addElement(status[8]);
			}
			if (hasFlag(12)) {
				lines.addElement(status[12]);
			}
			if (hasFlag(21)) {
				lines.addElement(status[21]);
			}
		}
		if (summaryOnly && store.getBoolean(629, false)) {
			String[] cashLines = getCashLines();
			for (int i = 0; i < cashLines.length; ++i) {
				lines.addElement(cashLines[i]);
			}
		}
		if (summaryOnly && store.getBoolean(630, false)) {
			int notes = getNoteCount();
			String line = Strings.get(128) + ": " + notes;
			// The percent is 0 without a capacity, so the suffix is dropped. For example, 450
			// notes with capacity 1000 give "...: 450 \ 45%".
			int percent = getPercent();
			if (percent > 0) {
				line = line + " \\ " + percent + "%";
			}
			lines.addElement(line);
		}
		// The balance is hidden when it is null, empty, "-1" or "-1.0".
		if (summaryOnly && store.getBoolean(631, false) && this.simProviderBalance != null && this.simProviderBalance.length() > 0 && !"-1.0".equals(this.simProviderBalance) && !"-1".equals(this.simProviderBalance)) {
			lines.addElement(Strings.get(70) + ": " + this.simProviderBalance);
		}
		if (summaryOnly && store.getBoolean(632, false)) {
			// 200 shows its own string, while 101 and -1 show the label with a fixed text; any
			// other value is printed as a number.
			if (this.signalLevel == 200) {
				lines.addElement(Strings.get(198));
			} else if (this.signalLevel == 101 || this.signalLevel == -1) {
				lines.addElement(Strings.get(197) + ": " + Strings.get(199));
			} else {
				lines.addElement(Strings.get(197) + ": " + String.valueOf(this.signalLevel));
			}
		}
		if (summaryOnly && store.getBoolean(644, false)) {
			// The index into string array 180 is 0 when flag 4 is set and 1 otherwise.
			lines.addElement(Strings.get(305) + ": " + Strings.getArray(180)[isWatchdogOk() ? 0 : 1]);
			if (this.wdtVersion != null) {
				lines.addElement(Strings.get(303) + ": " + this.wdtVersion);
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public String[] getCashLines() {
		// Builds one line per cash-out currency. With no cash state it returns an empty array.
		if (cashState == null) {
			return new String[0];
		}
		Vector lines = new Vector();
		for (int i = 0; i < cashState.cashOuts.size(); ++i) {
			CashOutCurrency currency = (CashOutCurrency) cashState.cashOuts.elementAt(i);
			// Each currency's total is formatted with fixed decimals and followed by its currency
			// code.
			long sum = currency.getTotal();
			lines.addElement(MoneyUtil.formatFixed(sum) + " " + UiHelper.currencyCode(currency.id));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public String getPrinterErrorText() {
		if (printerErrorId != null && printerErrorId.length() != 0) {
			return printerErrorId;
		}
		return null;
	}

	public int getFlags() {
		// Uses the same bits 8 and 16 that computeMode keeps beside its low state bits.
		int out = 0;
		if (hasPrinterError()) {
			out |= 8;
		}
		if (hasBillAcceptorError()) {
			out |= 16;
		}
		return out;
	}

	public boolean isNormal() {
		// A record is abnormal if any of flags 0, 1, 3 or 9 is set; these are the flags
		// getDisplayLines lists for modes 1 and 4.
		return !hasFlag(0) && !hasFlag(1) && !hasFlag(3) && !hasFlag(9);
	}

	public boolean isDisconnected(long now) {
		BoundedValue warning = App.getInstance().getStore().getLimit(1);
		BoundedValue danger = App.getInstance().getStore().getLimit(4);
		// The warning value is in minutes and the danger value in days. With values 30 and 2, the
		// window runs from 1,800,000 to 172,800,000 ms since lastActivityTime.
		return now - lastActivityTime > warning.getValue() * 60 * 1000 && now - lastActivityTime < danger.getValue() * 24L * 60L * 60L * 1000L;
	}

	public boolean isExpired(long now) {
		BoundedValue danger = App.getInstance().getStore().getLimit(4);
		// The comparison is strict, so at exactly the day limit neither this nor isDisconnected is
		// true.
		return now - lastActivityTime > danger.getValue() * 24L * 60L * 60L * 1000L;
	}

	public boolean isStale(long now) {
		BoundedValue warning = App.getInstance().getStore().getLimit(2);
		// The value is in minutes and is measured from lastPaymentTime, not lastActivityTime.
		return now - lastPaymentTime > warning.getValue() * 60000;
	}

	public boolean isLoaded() {
		return addressLoaded;
	}

	public boolean needsCollection(long now) {
		// Expired records never ask for collection. Otherwise the count is checked against setting
		// 626 (default 900) and the fill percent against setting 627 (default 80). For example,
		// 720 notes in an 800-note box gives 90%, which returns true.
		boolean hide = (this.computeMode(now) & 7) != 4;
		if (hide) {
			return this.getNoteCount() >= Settings.getInstance().getInt(626, 900) || (this.settings != null && this.settings.cashInCapacity > 0 ? this.getNoteCount() * 100 / this.settings.cashInCapacity >= Settings.getInstance().getInt(627, 80) : false);
		}
		return false;
	}

	public boolean hasWarningState(long now) {
		return this.getState(now) == 1;
	}

	public int getPercent() {
		// Integer division truncates, so 799 notes in 1000 gives 79.
		return this.settings != null && this.settings.cashInCapacity > 0 ? this.getNoteCount() * 100 / this.settings.cashInCapacity : 0;
	}

	public int getNoteCount() {
		// With no cash state the count is 0, so neither collection threshold is reached by
		// default.
		return this.cashState == null ? 0 : this.cashState.getTotal();
	}

	// Low three bits hold the state (1..4); bit 8 marks a printer error, bit 16 a bill acceptor error.
	public int computeMode(long now) {
		// Expired returns a plain 4 and drops the error bits.
		if (this.isExpired(now)) {
			return 4;
		}
		int result = this.getFlags();
		if (this.isNormal()) {
			if (this.isDisconnected(now)) {
				return result | 2;
			}
			if (this.isStale(now)) {
				return result | 3;
			}
			// A normal, fresh record with a bill acceptor error is reported as mode 1, like an
			// abnormal one. With only a printer error the result is 8, whose low bits are 0.
			if ((result & 16) > 0) {
				return result | 1;
			}
			return result | 0;
		}
		return result | 1;
	}

	public boolean isPremium() {
		return this.hasFlag(23);
	}

	public boolean isTrial() {
		return this.hasFlag(10);
	}

	public boolean isGuest() {
		return this.hasFlag(13);
	}

	public boolean isLocked() {
		return this.hasFlag(6);
	}

	public boolean isBanned() {
		return this.hasFlag(2);
	}

	public boolean isPrivate() {
		return this.hasFlag(15);
	}

	public boolean isHidden() {
		return this.hasFlag(16);
	}

	public boolean isPinned() {
		return this.hasFlag(17);
	}

	public boolean isArchived() {
		return this.hasFlag(18);
	}

	public boolean isDeleted() {
		return this.hasFlag(19);
	}

	public boolean isDirty() {
		// Stays true until both settings and stats have arrived and no status or profile change
		// has marked it again.
		return metaDirty || !hasSettings() || !hasStats();
	}

	public boolean hasSettings() {
		return settings != null;
	}

	public boolean hasStats() {
		return stats != null;
	}

	public int getId() {
		return id;
	}

	public void applyStats(TerminalStats statsResult) {
		// The id is never adopted here, so this result is dropped before applyStatus or
		// applyProfile has set the id, unless its own id is 0.
		if (id == statsResult.terminalId) {
			touch();
			metaDirty = false;
			stats = statsResult;
		}
	}

	public void applyDetails(TerminalDetails detailsResult) {
		if (id == detailsResult.id) {
			touch();
			metaDirty = false;
			details = detailsResult;
		}
	}

	public void applyCashState(TerminalCashState cashStateResult) {
		if (id == cashStateResult.id) {
			touch();
			metaDirty = false;
			cashState = cashStateResult;
		}
	}

	public void applySettings(TerminalHardware settingsResult) {
		if (id == settingsResult.terminalId) {
			touch();
			// Stamped separately from lastTouch, only when settings arrive.
			lastSettingsTouch = System.currentTimeMillis();
			System.out.println("settings: " + settingsResult);
			settings = settingsResult;
			// wdtVersion is only set here, so it stays unset until settings for this id arrive.
			this.wdtVersion = this.settings.wdtVersion;
			metaDirty = false;
		}
	}

	public void applyStatus(MachineStatus statusResult) {
		// The first status result fixes the id, and later results must match it.
		if (id == 0) {
			id = statusResult.terminalId;
		}
		if (id == statusResult.terminalId) {
			touch();
			statusFetched = true;
			agentId = statusResult.agentId;
			// Only a change in activity time marks the record dirty, so repeating the same status
			// keeps it clean.
			if (lastActivityTime != statusResult.lastActivityTime) {
				metaDirty = true;
			}
			lastActivityTime = statusResult.lastActivityTime;
			lastPaymentTime = statusResult.lastPaymentTime;
			// Trimmed so that the first character is flag 0 for hasFlag.
			flags = statusResult.machineStatus.trim();
			noteErrorId = statusResult.noteErrorId;
			printerErrorId = statusResult.printerErrorId;
			simProviderBalance = statusResult.simProviderBalance;
			simSerial = statusResult.simSerial;
			signalLevel = statusResult.signalLevel;
		}
	}

	public void applyProfile(TerminalAddress profile) {
		if (id == 0) {
			id = profile.terminalId;
		}
		if (profile.terminalId == id) {
			touch();
			// Any accepted profile marks the record dirty, even when the values are unchanged.
			metaDirty = true;
			addressLoaded = true;
			address = profile.address;
			displayName = profile.displayName;
			info = profile.info;
			providerTypeId = profile.providerTypeId;
			unionCode = profile.unionCode;
		}
	}

	/**
	 * Expects the stream to be positioned just after the tag byte. accountName, wdtVersion, settings, stats,
	 * details and cashState are not restored.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		// Fields are read in the same order writeTo writes them after the tag.
		id = in.readInt();
		addressLoaded = in.readBoolean();
		statusFetched = in.readBoolean();
		agentId = in.readInt();
		lastActivityTime = in.readLong();
		lastPaymentTime = in.readLong();
		signalLevel = in.readInt();
		providerTypeId = in.readInt();
		flags = Serializer.readString(in);
		noteErrorId = Serializer.readString(in);
		printerErrorId = Serializer.readString(in);
		simProviderBalance = Serializer.readString(in);
		simSerial = Serializer.readString(in);
		address = Serializer.readString(in);
		displayName = Serializer.readString(in);
		info = Serializer.readString(in);
		unionCode = Serializer.readString(in);
	}

	public int writeTo(DataOutputStream out) throws IOException {
		// 35 is the byte count of the tag and the fixed fields from id through providerTypeId:
		// 1+4+1+1+4+8+8+4+4. A null out skips writing them, but the size is still summed.
		int size = 35;
		if (out != null) {
			// Tag 51 comes first; readFrom expects the caller to have consumed it.
			out.writeByte(51);
			out.writeInt(id);
			out.writeBoolean(addressLoaded);
			out.writeBoolean(statusFetched);
			out.writeInt(agentId);
			out.writeLong(lastActivityTime);
			out.writeLong(lastPaymentTime);
			out.writeInt(signalLevel);
			out.writeInt(providerTypeId);
		}
		// Each string adds the byte count that Serializer reports, so a call with a null stream
		// measures the full record size.
		size += Serializer.writeObject(out, flags);
		size += Serializer.writeObject(out, noteErrorId);
		size += Serializer.writeObject(out, printerErrorId);
		size += Serializer.writeObject(out, simProviderBalance);
		size += Serializer.writeObject(out, simSerial);
		size += Serializer.writeObject(out, address);
		size += Serializer.writeObject(out, displayName);
		size += Serializer.writeObject(out, info);
		size += Serializer.writeObject(out, unionCode);
		return size;
	}
}
