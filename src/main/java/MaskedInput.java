/**
 * One segment of a TextEditor mask. Text outside "<...>" is a literal (type 0). Inside, "d" takes
 * digits (type 1) and "." any character (type 3); "{min,max}" gives the length range, otherwise the
 * count of kind characters is both minimum and maximum, so "<ddd>" takes exactly three digits.
 */
public class MaskedInput {
	private int type;

	private int minLength;

	private int maxLength;

	private String literal;

	private StringBuffer text = new StringBuffer();

	/**
	 * The mask character is accepted for the editor's sake; no segment type pads with it.
	 */
	public MaskedInput(String segmentMask, char maskChar) {
		if (segmentMask.charAt(0) != '<') {
			literal = segmentMask;
			minLength = maxLength = segmentMask.length();
			return;
		}
		String body = segmentMask.substring(1, segmentMask.length() - 1);
		type = body.charAt(0) == 'd' ? 1 : 3;
		int brace = body.indexOf('{');
		if (brace < 0) {
			minLength = maxLength = body.length();
		} else {
			int comma = body.indexOf(',');
			minLength = Integer.parseInt(body.substring(brace + 1, comma));
			maxLength = Integer.parseInt(body.substring(comma + 1, body.indexOf('}')));
		}
	}

	static int getType(MaskedInput m) {
		return m.type;
	}

	static int getMaxLength(MaskedInput m) {
		return m.maxLength;
	}

	static int getMinLength(MaskedInput m) {
		return m.minLength;
	}

	/**
	 * Empties the typed text. A literal keeps its text.
	 */
	static void clearBuffer(MaskedInput m) {
		m.text.setLength(0);
	}

	/**
	 * For a literal: s starts the literal. Otherwise: s fits the maximum and every character suits
	 * the type.
	 */
	boolean isPrefixValid(String s) {
		if (type == 0) {
			return literal.startsWith(s);
		}
		if (s.length() > maxLength) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!accepts(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For a literal: s is the literal. Otherwise: a valid prefix of at least the minimum length.
	 */
	boolean isLengthValid(String s) {
		if (type == 0) {
			return literal.equals(s);
		}
		return s.length() >= minLength && isPrefixValid(s);
	}

	void setText(String s) {
		text.setLength(0);
		text.append(s);
	}

	String getText() {
		return type == 0 ? literal : text.toString();
	}

	/**
	 * Returns false when the segment is a literal or full, pos lies past the text, or the type
	 * rejects c.
	 */
	boolean insertChar(int pos, char c) {
		if (type == 0 || pos > text.length() || text.length() >= maxLength || !accepts(c)) {
			return false;
		}
		text.insert(pos, c);
		return true;
	}

	/**
	 * Returns false when there is no typed character at pos.
	 */
	boolean deleteChar(int pos) {
		if (type == 0 || pos >= text.length()) {
			return false;
		}
		text.deleteCharAt(pos);
		return true;
	}

	private boolean accepts(char c) {
		return type != 1 || (c >= '0' && c <= '9');
	}
}
