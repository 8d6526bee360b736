import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a UTF-8 byte stream into chars for KeyValueReader. A null stream reads as empty.
 */
public class StreamSource {
	private InputStream in;
	private byte[] buffer = new byte[512];
	private int length;
	private int pos;
	// Low surrogate still owed after a four-byte sequence, or -1.
	private int pending = -1;

	public StreamSource(InputStream in) {
		this.in = in;
	}

	private int readByte() throws IOException {
		if (pos == length) {
			if (in == null) {
				return -1;
			}

			length = in.read(buffer, 0, buffer.length);
			pos = 0;

			if (length <= 0) {
				length = 0;
				return -1;
			}
		}

		return buffer[pos++] & 0xff;
	}

	/**
	 * Returns the next char, or -1 at the end of the stream.
	 */
	public int read() throws IOException {
		int c = pending;

		if (c != -1) {
			pending = -1;
			return c;
		}

		c = readByte();

		if (c < 0x80) {
			return c;
		}

		if (c >= 0xf0) {
			c = ((c & 0x07) << 18) | ((readByte() & 0x3f) << 12) | ((readByte() & 0x3f) << 6)
					| (readByte() & 0x3f);
			c -= 0x10000;
			pending = 0xdc00 | (c & 0x3ff);
			return 0xd800 | ((c >> 10) & 0x3ff);
		}

		if (c >= 0xe0) {
			return ((c & 0x0f) << 12) | ((readByte() & 0x3f) << 6) | (readByte() & 0x3f);
		}

		if (c >= 0xc0) {
			return ((c & 0x1f) << 6) | (readByte() & 0x3f);
		}

		return 0xfffd;
	}

	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
	}
}
