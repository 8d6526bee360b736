import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StatsPeriod implements Persistable {
	public long start;
	public long startTimeOfDay;
	public long end;
	public long endTimeOfDay;


	private int kind;
	public boolean showTime;

	public StatsPeriod(int kind) {
		this(kind, true);
	}

	public StatsPeriod(int kind, boolean showTime) {
		// midnight of the current day
		start = TimeUtil.getLocalTimeMillis() / 86400000 * 86400000;
		startTimeOfDay = 0;
		end = start;
		// One millisecond short of a day, so end + endTimeOfDay is the last millisecond of end's day.
		endTimeOfDay = 86399999;
		this.showTime = showTime;
		this.kind = kind;

		switch (kind) {
			case 2:
				// Kind 2 shifts both ends back one day.
				start -= 86400000;
				end -= 86400000;
				break;

			case 3:
				// 86400000*7 fits in an int (604,800,000). The 30-day product, 2,592,000,000, does
				// not, hence the long cast.
				start -= 86400000 * 7;
				break;

			case 4:
				start -= (long) 86400000 * 30;
				break;
		}

	}

	public boolean isOngoing() {
		// True while the period's last millisecond lies after start + startTimeOfDay.
		return end + endTimeOfDay - (start + startTimeOfDay) > 0;
	}


	public String toString() {
		switch (kind) {
			case 1:
				return Strings.get(95);

			case 2:
				return Strings.get(96);

			case 3:
				return Strings.get(97);

			case 4:
				return Strings.get(98);

			default:
				return formatRange(5);
		}
	}

	/**
	 * Options 1 to 4 format a single field. Any other value formats the whole range, with times if
	 * showTime is set and dates only otherwise.
	 */
	public String formatRange(int option) {
		switch (option) {
			case 1:
				return TimeUtil.formatWithPattern(start, Strings.get(2003));

			case 2:
				return TimeUtil.formatWithPattern(startTimeOfDay, Strings.get(2004));


			case 3:
				return TimeUtil.formatWithPattern(end, Strings.get(2003));

			case 4:
				return TimeUtil.formatWithPattern(endTimeOfDay, Strings.get(2004));

			default:
				if (showTime) {
					return TimeUtil.formatWithPattern(start + startTimeOfDay, Strings.get(2001)) + " - " +
							TimeUtil.formatWithPattern(end + endTimeOfDay, Strings.get(2001));
				}
				return TimeUtil.formatWithPattern(start, Strings.get(2003)) + " - " +
						TimeUtil.formatWithPattern(end, Strings.get(2003));
		}
	}

	public boolean isAllTime() {
		return kind == 5;
	}

	public void readFrom(DataInputStream ds) throws IOException {
		start = ds.readLong();
		startTimeOfDay = ds.readLong();
		end = ds.readLong();
		endTimeOfDay = ds.readLong();

		kind = ds.readInt();
		showTime = ds.readBoolean();
	}

	public int writeTo(DataOutputStream ds) throws IOException {
		final int size = 1 + 8 + 8 + 8 + 8 + 4 + 1;  // type, start, startTimeOfDay, end, endTimeOfDay, kind, showTime

		if (ds != null) {
			ds.writeByte(56);

			ds.writeLong(start);
			ds.writeLong(startTimeOfDay);
			ds.writeLong(end);
			ds.writeLong(endTimeOfDay);
			ds.writeInt(kind);
			ds.writeBoolean(showTime);
		}

		return size;
	}

	public StatsPeriod() {
	}
}
