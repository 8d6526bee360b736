import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class StatusRecord implements Persistable {

	public int count;
	public long lastTime;
	public long lastCheck;
	public String flags;
	public String statusCode;
	public String errorMessage;
	public String value;
	public String extra;
	public String label;
	public String note;
	public int level;
	public int httpCode = -1;

	public String title;
	public String subtitle;
	public String footer;
	public String hint;

	public TerminalStats notice;
	public TerminalDetails ticket;
	public TerminalCashState pollResult;
	private TerminalHardware settings;
	private long lastTouch;
	private long lastSettingsTouch;
	public boolean statusFetched = false;
	public boolean addressLoaded;
	private boolean metaDirty = true;
	private int id;

	private void touch() {
		lastTouch = System.currentTimeMillis();
	}

	public TerminalHardware getSettings() {
		touch();
		return settings;
	}

	public boolean hasFlag(int index) {
		// flags holds one '0' or '1' per index. A null or too-short string reads as unset.
		return flags != null && flags.length() > index && flags.charAt(index) == '1';
	}

	public boolean hasError() {
		// Only the exact string "OK" passes, so a null or empty message counts as an error.
		return !"OK".equals(errorMessage);
	}

	public boolean hasProblem() {
		return !"OK".equals(statusCode) || isLocked();
	}

	public String getStatusMessage() {
		if (isLocked()) {
			return Strings.getArray(169)[6];
		}
		if (statusCode != null && statusCode.length() != 0) {
			return statusCode;
		}
		return null;
	}

	/**
	 * Returns 2 for expired, in-window, abnormal or problem states. Returns 1 for stale, any of
	 * flags 5, 8, 12 or 21, or an error. Otherwise returns 0.
	 */
	public int getState(long now) {
		if (isExpired(now) || isInWindow(now)) return 2;
		if (!isNormal() || hasProblem()) return 2;
		return isStale(now) || hasFlag(5) || hasFlag(8) || hasFlag(12) || hasFlag(21) || hasError() ? 1 : 0;
	}

	public boolean hasWarning() {
		return hasFlag(4);
	}

	public String[] getDisplayLines(long now, boolean summaryOnly) {
		Vector lines = new Vector();
		int mode = computeMode(now);
		String[] status = Strings.getArray(169);
		Settings store = Settings.getInstance();
		// With summaryOnly false the status block always shows and the optional sections below
		// never do.
		if (!summaryOnly || store.getBoolean(628, true)) {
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
				lines.addElement(Strings.get(163) + ": " + DiskDetailScreen.formatDuration(now, lastTime));
			}
			if ((mode & 7) == 3) {
				lines.addElement(Strings.get(164) + ": " + DiskDetailScreen.formatDuration(now, lastCheck));
			}
			if ((mode & 16) > 0) {
				String message = getStatusMessage();
				if (message != null) {
					lines.addElement(message);
				}
			}
			if ((mode & 8) > 0) {
				String message = getErrorText();
				if (message != null) {
					lines.addElement(message);
				}
			}
			if ((mode & 7) == 4) {
				lines.addElement(Strings.get(163) + ": " + DiskDetailScreen.formatDuration(now, lastTime));
				if (isStale(now)) {
					lines.addElement(Strings.get(164) + ": " + DiskDetailScreen.formatDuration(now, lastCheck));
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
				if (hasProblem()) {
					String message = getStatusMessage();
					if (message != null) {
						lines.addElement(message);
					}
				}
				if (hasError()) {
					String message = getErrorText();
					if (message != null) {
						lines.addElement(message);
					}
				}
			}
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
			String[] votes = getVoteLines();
			for (int i2 = 0; i2 < votes.length; ++i2) {
				lines.addElement(votes[i2]);
			}
		}
		if (summaryOnly && store.getBoolean(630, false)) {
			int votes = getVoteCount();
			String line = Strings.get(128) + ": " + votes;
			int percent = getPercent();
			if (percent > 0) {
				line = line + " \\ " + percent + "%";
			}
			lines.addElement(line);
		}
		// "-1" and "-1.0" mean no value and are not shown.
		if (summaryOnly && store.getBoolean(631, false) && this.value != null && this.value.length() > 0 && !"-1.0".equals(this.value) && !"-1".equals(this.value)) {
			lines.addElement(Strings.get(70) + ": " + this.value);
		}
		if (summaryOnly && store.getBoolean(632, false)) {
			if (this.httpCode == 200) {
				lines.addElement(Strings.get(198));
			} else if (this.httpCode == 101 || this.httpCode == -1) {
				lines.addElement(Strings.get(197) + ": " + Strings.get(199));
			} else {
				lines.addElement(Strings.get(197) + ": " + String.valueOf(this.httpCode));
			}
		}
		if (summaryOnly && store.getBoolean(644, false)) {
			lines.addElement(Strings.get(305) + ": " + Strings.getArray(180)[hasWarning() ? 0 : 1]);
			if (this.note != null) {
				lines.addElement(Strings.get(303) + ": " + this.note);
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public String[] getVoteLines() {
		// Builds one line per cash-out currency. With no poll result it returns an empty array.
		if (pollResult == null) {
			return new String[0];
		}
		Vector lines = new Vector();
		for (int i = 0; i < pollResult.cashOuts.size(); ++i) {
			CashOutCurrency vote = (CashOutCurrency) pollResult.cashOuts.elementAt(i);
			long sum = vote.getTotal();
			lines.addElement(MoneyUtil.formatFixed(sum) + " " + UiHelper.currencyCode(vote.id));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public String getErrorText() {
		if (errorMessage != null && errorMessage.length() != 0) {
			return errorMessage;
		}
		return null;
	}

	public int getFlags() {
		int out = 0;
		if (hasError()) {
			out |= 8;
		}
		if (hasProblem()) {
			out |= 16;
		}
		return out;
	}

	public boolean isNormal() {
		return !hasFlag(0) && !hasFlag(1) && !hasFlag(3) && !hasFlag(9);
	}

	public boolean isInWindow(long now) {
		BoundedValue warning = App.getInstance().getStore().getLimit(1);
		BoundedValue danger = App.getInstance().getStore().getLimit(4);
		// The warning value is in minutes and the danger value in days. With values 30 and 2, the
		// window runs from 1,800,000 to 172,800,000 ms since lastTime.
		return now - lastTime > warning.getValue() * 60 * 1000 && now - lastTime < danger.getValue() * 24L * 60L * 60L * 1000L;
	}

	public boolean isExpired(long now) {
		BoundedValue danger = App.getInstance().getStore().getLimit(4);
		return now - lastTime > danger.getValue() * 24L * 60L * 60L * 1000L;
	}

	public boolean isStale(long now) {
		BoundedValue warning = App.getInstance().getStore().getLimit(2);
		// The value is in minutes and is measured from lastCheck, not lastTime.
		return now - lastCheck > warning.getValue() * 60000;
	}

	public boolean isLoaded() {
		return addressLoaded;
	}

	public boolean needsUpgrade(long now) {
		// Never true once expired, since expired mode is 4.
		boolean hide = (this.computeMode(now) & 7) != 4;
		if (hide) {
			// True at the count from setting 626 or above, or at a fill of at least setting 627
			// percent. For example, 800 of capacity 1000 gives 80, which meets the default.
			return this.getVoteCount() >= Settings.getInstance().getInt(626, 900) || (this.settings != null && this.settings.cashInCapacity > 0 ? this.getVoteCount() * 100 / this.settings.cashInCapacity >= Settings.getInstance().getInt(627, 80) : false);
		}
		return false;
	}

	public boolean isReady(long now) {
		return this.getState(now) == 1;
	}

	public int getPercent() {
		// Uses integer division, so 455 of capacity 1000 gives 45. Zero or missing capacity gives
		// 0.
		return this.settings != null && this.settings.cashInCapacity > 0 ? this.getVoteCount() * 100 / this.settings.cashInCapacity : 0;
	}

	public int getVoteCount() {
		return this.pollResult == null ? 0 : this.pollResult.getTotal();
	}

	// Low three bits hold the state (1..4); bit 8 marks an error, bit 16 a problem.
	public int computeMode(long now) {
		if (this.isExpired(now)) {
			return 4;
		}
		int result = this.getFlags();
		if (this.isNormal()) {
			if (this.isInWindow(now)) {
				return result | 2;
			}
			if (this.isStale(now)) {
				return result | 3;
			}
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
		// Stays true until both settings and notice have arrived and no status or profile change
		// has marked it again.
		return metaDirty || !hasSettings() || !hasNotice();
	}

	public boolean hasSettings() {
		return settings != null;
	}

	public boolean hasNotice() {
		return notice != null;
	}

	public int getId() {
		return id;
	}

	/**
	 * A result for another id is ignored.
	 */
	public void applyNotice(TerminalStats noticeResult) {
		if (id == noticeResult.terminalId) {
			touch();
			metaDirty = false;
			notice = noticeResult;
		}
	}

	public void applyTicket(TerminalDetails ticketResult) {
		if (id == ticketResult.id) {
			touch();
			metaDirty = false;
			ticket = ticketResult;
		}
	}

	public void applyPollResult(TerminalCashState pollResultIn) {
		if (id == pollResultIn.id) {
			touch();
			metaDirty = false;
			pollResult = pollResultIn;
		}
	}

	public void applySettings(TerminalHardware settingsResult) {
		if (id == settingsResult.terminalId) {
			touch();
			lastSettingsTouch = System.currentTimeMillis();
			System.out.println("settings: " + settingsResult);
			settings = settingsResult;
			// note is only set here, so it stays unset until settings for this id arrive.
			this.note = this.settings.wdtVersion;
			metaDirty = false;
		}
	}

	public void applyStatus(MachineStatus statusResult) {
		// An id of 0 means unassigned, so the first status adopts its terminal id. Later statuses
		// for other ids are ignored.
		if (id == 0) {
			id = statusResult.terminalId;
		}
		if (id == statusResult.terminalId) {
			touch();
			statusFetched = true;
			count = statusResult.agentId;
			// A new activity time marks the metadata for refetch.
			if (lastTime != statusResult.lastActivityTime) {
				metaDirty = true;
			}
			lastTime = statusResult.lastActivityTime;
			lastCheck = statusResult.lastPaymentTime;
			flags = statusResult.machineStatus.trim();
			statusCode = statusResult.noteErrorId;
			errorMessage = statusResult.printerErrorId;
			value = statusResult.simProviderBalance;
			extra = statusResult.simSerial;
			httpCode = statusResult.signalLevel;
		}
	}

	public void applyProfile(TerminalAddress profile) {
		if (id == 0) {
			id = profile.terminalId;
		}
		if (profile.terminalId == id) {
			touch();
			metaDirty = true;
			addressLoaded = true;
			title = profile.address;
			subtitle = profile.displayName;
			footer = profile.info;
			level = profile.providerTypeId;
			hint = profile.unionCode;
		}
	}

	/**
	 * Expects the stream to be positioned just after the tag byte. label, note, settings, notice,
	 * ticket and pollResult are not restored.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		id = in.readInt();
		addressLoaded = in.readBoolean();
		statusFetched = in.readBoolean();
		count = in.readInt();
		lastTime = in.readLong();
		lastCheck = in.readLong();
		httpCode = in.readInt();
		level = in.readInt();
		flags = Serializer.readString(in);
		statusCode = Serializer.readString(in);
		errorMessage = Serializer.readString(in);
		value = Serializer.readString(in);
		extra = Serializer.readString(in);
		title = Serializer.readString(in);
		subtitle = Serializer.readString(in);
		footer = Serializer.readString(in);
		hint = Serializer.readString(in);
	}

	public int writeTo(DataOutputStream out) throws IOException {
		// 35 is the byte count of the tag and the fixed fields from id through level:
		// 1+4+1+1+4+8+8+4+4. A null out skips writing them, but the size is still summed.
		int size = 35;
		if (out != null) {
			// readFrom does not read this tag byte, so the caller must consume it first. The field
			// order below must match readFrom exactly.
			out.writeByte(51);
			out.writeInt(id);
			out.writeBoolean(addressLoaded);
			out.writeBoolean(statusFetched);
			out.writeInt(count);
			out.writeLong(lastTime);
			out.writeLong(lastCheck);
			out.writeInt(httpCode);
			out.writeInt(level);
		}
		size += Serializer.writeObject(out, flags);
		size += Serializer.writeObject(out, statusCode);
		size += Serializer.writeObject(out, errorMessage);
		size += Serializer.writeObject(out, value);
		size += Serializer.writeObject(out, extra);
		size += Serializer.writeObject(out, title);
		size += Serializer.writeObject(out, subtitle);
		size += Serializer.writeObject(out, footer);
		size += Serializer.writeObject(out, hint);
		return size;
	}
}
