import java.io.IOException;
import java.util.Hashtable;

/**
 * Forward-only XML pull reader. It stops on start tags, end tags and non-blank text, and skips
 * the declaration and comments. A self-closing tag gives its start tag, then its end tag.
 * Attributes of the current start tag are read by key.
 */
public class KeyValueReader {
	private static final int START_TAG = 1;
	private static final int END_TAG = 2;
	private static final int TEXT = 3;
	private static final int END_DOCUMENT = 4;

	private StreamSource source;
	private int event;
	private String name;
	private String text;
	private Hashtable attributes = new Hashtable();
	private boolean emptyElement;
	// The char that ended a text run, or -2 when none is held back.
	private int peeked = -2;

	public KeyValueReader(StreamSource source) {
		this.source = source;
	}

	/**
	 * Name of the current tag.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Null when the key is missing or the reader is not on a start tag.
	 */
	public String getString(String key) {
		return event == START_TAG ? (String)attributes.get(key) : null;
	}

	public int getInt(String key, int def) {
		String value = getString(key);

		if (value != null) {
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
			}
		}

		return def;
	}

	public long getLong(String key, long def) {
		String value = getString(key);

		if (value != null) {
			try {
				return Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
			}
		}

		return def;
	}

	/**
	 * Moves to the next start tag. Returns false instead on the end tag of enclosing or at the end
	 * of the document; names are matched, not depth.
	 */
	public boolean seekTag(String enclosing) {
		while (true) {
			next();

			if (event == START_TAG) {
				return true;
			}

			if (event == END_DOCUMENT || (event == END_TAG && name.equals(enclosing))) {
				return false;
			}
		}
	}

	public boolean isTag(String tag) {
		return event == START_TAG && name.equals(tag);
	}

	/**
	 * Reads the text of the current element, trimmed, and stops on its end tag.
	 */
	public String getText() {
		StringBuffer buffer = new StringBuffer();

		while (next() == TEXT) {
			buffer.append(text);
		}

		return buffer.toString().trim();
	}

	public void close() throws IOException {
		source.close();
	}

	private int next() {
		if (emptyElement) {
			emptyElement = false;
			event = END_TAG;
			return event;
		}

		try {
			while (true) {
				int c = read();

				if (c == -1) {
					event = END_DOCUMENT;
					return event;
				}

				StringBuffer buffer = new StringBuffer();

				if (c != '<') {
					boolean blank = true;

					while (c != -1 && c != '<') {
						if (c == '&') {
							readEntity(buffer);
							blank = false;
						} else {
							buffer.append((char)c);
							blank &= c <= ' ';
						}

						c = read();
					}

					peeked = c;

					if (!blank) {
						text = buffer.toString();
						event = TEXT;
						return event;
					}

					continue;
				}

				c = readMarkup();

				if (c == '?') {
					skipPast('?', 1);
					continue;
				}

				if (c == '!') {
					if (readMarkup() == '-') {
						readMarkup();
						skipPast('-', 2);
					} else {
						skipPast('>', 0);
					}

					continue;
				}

				boolean end = c == '/';

				if (end) {
					c = readMarkup();
				}

				while (c > ' ' && c != '/' && c != '>') {
					buffer.append((char)c);
					c = readMarkup();
				}

				name = buffer.toString();

				if (end) {
					while (c != '>') {
						c = readMarkup();
					}

					event = END_TAG;
					return event;
				}

				attributes.clear();

				while (c != '>') {
					if (c <= ' ') {
						c = readMarkup();
						continue;
					}

					if (c == '/') {
						emptyElement = true;
						c = readMarkup();
						continue;
					}

					buffer.setLength(0);

					while (c > ' ' && c != '=') {
						buffer.append((char)c);
						c = readMarkup();
					}

					String key = buffer.toString();

					while (c != '"' && c != '\'') {
						c = readMarkup();
					}

					int quote = c;
					buffer.setLength(0);

					while ((c = readMarkup()) != quote) {
						if (c == '&') {
							readEntity(buffer);
						} else {
							buffer.append((char)c);
						}
					}

					attributes.put(key, buffer.toString());
					c = readMarkup();
				}

				event = START_TAG;
				return event;
			}
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	private int read() throws IOException {
		int c = peeked;

		if (c != -2) {
			peeked = -2;
			return c;
		}

		return source.read();
	}

	// for chars inside markup, where the document may not end
	private int readMarkup() throws IOException {
		int c = read();

		if (c == -1) {
			throw new RuntimeException("Unexpected end of document");
		}

		return c;
	}

	// skips to a '>' that follows at least count copies of mark
	private void skipPast(char mark, int count) throws IOException {
		int run = 0;

		while (true) {
			int c = readMarkup();

			if (c == '>' && run >= count) {
				return;
			}

			run = c == mark ? run + 1 : 0;
		}
	}

	// decodes the reference after '&' up to ';'
	private void readEntity(StringBuffer out) throws IOException {
		StringBuffer buffer = new StringBuffer();
		int c;

		while ((c = readMarkup()) != ';') {
			buffer.append((char)c);
		}

		String ref = buffer.toString();

		if (ref.equals("amp")) {
			out.append('&');
		} else if (ref.equals("lt")) {
			out.append('<');
		} else if (ref.equals("gt")) {
			out.append('>');
		} else if (ref.equals("quot")) {
			out.append('"');
		} else if (ref.equals("apos")) {
			out.append('\'');
		} else if (ref.startsWith("#")) {
			int code = ref.startsWith("#x") ? Integer.parseInt(ref.substring(2), 16)
					: Integer.parseInt(ref.substring(1));

			if (code > 0xffff) {
				code -= 0x10000;
				out.append((char)(0xd800 | (code >> 10)));
				code = 0xdc00 | (code & 0x3ff);
			}

			out.append((char)code);
		} else {
			out.append('&').append(ref).append(';');
		}
	}
}
