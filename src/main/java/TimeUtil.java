/*
 * Converts between time zone offsets, timestamps and text. A static half-hour offset feeds
 * getTimezoneMillis and getTimezoneString. formatWithPattern renders a timestamp in UTC from
 * single-letter fields, and formatDate chooses one of two patterns by comparing the timestamp with
 * the start of the current local day. parseDate reads fixed-position text as UTC and returns 0 on
 * any failure.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time helpers; the time zone offset is counted in half-hour steps.
 */
public class TimeUtil {
	/**
	 * Counted in half-hours, so the default 8 formats as +04:00.
	 */
	private static int timezoneHalfHours = 8;

	public static void setTimezoneHalfHours(int halfHours) {
		timezoneHalfHours = halfHours;
	}

	public static long getTimezoneMillis() {
		return halfHoursToMillis(timezoneHalfHours);
	}

	public static long halfHoursToMillis(int halfHours) {
		// Example: 8 half-hours times 1,800,000 gives 14,400,000 ms.
		return halfHours * 30 * 60 * 1000;
	}

	public static long getLocalTimeMillis() {
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		// Adds the default zone's raw offset to UTC millis; the raw offset leaves out daylight
		// saving.
		return now.getTime().getTime() + now.getTimeZone().getRawOffset();
	}

	private static String padLeft(String string, int length) {
		if (string.length() == length) {
			return string;
		}
		StringBuffer padded = new StringBuffer(length);
		// Adds zeros until the result reaches length, so "7" padded to 2 becomes "07"; a longer
		// string is returned unchanged.
		while (padded.length() < length - string.length()) {
			padded.append('0');
		}
		padded.append(string);
		return padded.toString();
	}

	public static String getTimezoneString() {
		return formatTimezone(timezoneHalfHours);
	}
	
	public static String formatTimezone(int halfHours)
	{
		int absHalfHours = halfHours;
		if (halfHours < 0) {
			absHalfHours = -halfHours;
		}
		StringBuffer timezone = new StringBuffer();
		timezone.append(halfHours < 0 ? '-' : '+');
		// Under 20 half-hours means under 10 hours, so a leading zero is needed. Example: -11
		// gives "-05:30".
		if (absHalfHours < 20) {
			timezone.append('0');
		}
		timezone.append(absHalfHours / 2).append(':');
		timezone.append(absHalfHours % 2 == 0 ? '0' : '3').append('0');
		return timezone.toString();
	}
	
	/**
	 * Formats the offset in milliseconds as a +-HH:MM string.
	 * @param offset The offset in milliseconds.
	 * @return The formatted string, or null if formatting fails.
	 */
	public static String formatOffset (int offset) {
		
		try {
			StringBuffer timezone = new StringBuffer ("");
			if (offset < 0) {
				timezone.append('-');
				offset = -offset;
			} else {
				timezone.append('+');
			}
			
			int hours = offset / 3600000;
			// Example: 19,800,000 ms gives 5 hours, and the remainder of 1,800,000 gives 30
			// minutes, so "+05:30"; seconds are dropped.
			int mins = (offset % 3600000) * 60 / 3600000;
			if (hours < 10) {
				timezone.append('0');
			}
			timezone.append(hours).append(':');
			if (mins < 10) {
				timezone.append('0');
			}
			timezone.append(mins);
			
			return timezone.toString();
		}
		catch (Exception e) {
		}
		return null;
	}

	public static String formatDate(long timestamp) {
		// Rounds local millis down to a whole day, so timestamps after that point use pattern 2004
		// and earlier ones use 2003.
		if (timestamp > getLocalTimeMillis() / 86400000L * 86400000L) {
			return formatWithPattern(timestamp, Strings.get(2004));
		}
		return formatWithPattern(timestamp, Strings.get(2003));
	}

	public static long parseDate(String text) {
		try {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// Digits are read at fixed positions, as in YYYY-MM-DD hh:mm:ss. The separator
			// characters are not checked, and short or non-numeric text throws, which gives 0.
			int year = Integer.parseInt(text.substring(0, 4));
			int month = Integer.parseInt(text.substring(5, 7));
			int day = Integer.parseInt(text.substring(8, 10));
			int hour = Integer.parseInt(text.substring(11, 13));
			int minute = Integer.parseInt(text.substring(14, 16));
			int second = Integer.parseInt(text.substring(17, 19));
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, second);
			// Milliseconds are cleared because the calendar starts at the current time, so the
			// same text always yields the same value.
			calendar.set(Calendar.MILLISECOND, 0);
			return calendar.getTime().getTime();
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static long minutesBetween(long newTime, long oldTime) {
		// Integer division truncates toward zero: 119 seconds gives 1, and -119 seconds gives -1.
		return (newTime - oldTime) / (60 * 1000);
	}
	
	public static long hoursBetween(long newTime, long oldTime) {
		return (newTime - oldTime) / (60 * 60 * 1000);
	}
	
	public static long daysBetween(long newTime, long oldTime) {
		return (newTime - oldTime) / (24 * 60 * 60 * 1000);
	}

	public static String formatWithPattern(long timestamp, String pattern) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(new Date(timestamp));
		StringBuffer formatted = new StringBuffer(64);
		for (int i = 0; i < pattern.length(); i++) {
			char character = pattern.charAt(i);
			switch (character) {
				case 'Y': {
					formatted.append(padLeft(String.valueOf(calendar.get(Calendar.YEAR)), 4));
					break;
				}
				case 'y': {
					// Keeps the year text from index 2 on, which is the last two digits of a
					// four-digit year.
					formatted.append(padLeft(String.valueOf(calendar.get(Calendar.YEAR)).substring(2), 2));
					break;
				}
				case 'M': {
					formatted.append(padLeft(String.valueOf(calendar.get(Calendar.MONTH) + 1), 2));
					break;
				}
				case 'D': {
					formatted.append(padLeft(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), 2));
					break;
				}
				case 'h': {
					formatted.append(padLeft(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), 2));
					break;
				}
				case 'm': {
					formatted.append(padLeft(String.valueOf(calendar.get(Calendar.MINUTE)), 2));
					break;
				}
				case 's': {
					formatted.append(padLeft(String.valueOf(calendar.get(Calendar.SECOND)), 2));
					break;
				}
				default: {
					// Any other pattern character, separators included, is copied unchanged; there
					// is no escaping.
					formatted.append(character);
				}
			}
		}
		return formatted.toString();
	}
}
