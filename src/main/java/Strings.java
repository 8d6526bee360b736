import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The static string table, read from a UTF-8 resource of "id=value" lines. The value runs
 * verbatim to the end of the line; blank lines and lines starting with '#' are skipped, and the
 * only escapes are \n and \\. Arrays are values split on '|', numbers are 0xRRGGBB or decimal.
 */
public class Strings {
	public static final String EMPTY = "";

	private static final Hashtable table = new Hashtable();

	/**
	 * A missing id gives "[id]", never null.
	 */
	public static String get(int id) {
		String value = (String) table.get(new Integer(id));
		if (value == null) {
			return "[" + id + "]";
		}
		return value;
	}

	public static String[] getArray(int id) {
		String value = get(id);
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = value.indexOf('|', start)) >= 0) {
			parts.addElement(value.substring(start, end));
			start = end + 1;
		}
		parts.addElement(value.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Returns def when the id is missing or its value is not a number.
	 */
	public static int getInt(int id, int def) {
		String value = (String) table.get(new Integer(id));
		if (value == null) {
			return def;
		}
		try {
			return parseInt(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int[] getIntArray(int id) {
		String[] parts = getArray(id);
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = parseInt(parts[i]);
		}
		return result;
	}

	/**
	 * Adds the entries of the resource to the table. Throws when the resource is missing or
	 * unreadable.
	 */
	public static void load(String path) throws Exception {
		loadMap(true, table, path);
	}

	public static void reset() {
		table.clear();
	}

	/**
	 * Puts the entries of the resource into the given table, keyed by Integer when intKeys is
	 * set, otherwise by the id text.
	 */
	public static void loadMap(boolean intKeys, Hashtable map, String path) throws Exception {
		InputStream in = Strings.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("Resource not found: " + path);
		}
		String text;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, count);
			}
			text = new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			start = end + 1;
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			int separator = line.indexOf('=');
			String key = line.substring(0, separator);
			String value = unescape(line.substring(separator + 1));
			if (intKeys) {
				map.put(new Integer(Integer.parseInt(key)), value);
			} else {
				map.put(key, value);
			}
		}
	}

	private static int parseInt(String value) {
		if (value.startsWith("0x")) {
			return Integer.parseInt(value.substring(2), 16);
		}
		return Integer.parseInt(value);
	}

	private static String unescape(String value) {
		if (value.indexOf('\\') < 0) {
			return value;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				i++;
				c = value.charAt(i);
				if (c == 'n') {
					c = '\n';
				}
			}
			buffer.append(c);
		}
		return buffer.toString();
	}
}
