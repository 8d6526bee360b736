/*
 * Turns keypad presses into characters by multi-tap: quick repeated presses of one digit key cycle
 * through that key's string in keyChars. All state is static, so every caller shares one tap
 * sequence. isPending tells whether the last call began a new character rather than replacing the
 * previous one.
 */
import javax.microedition.lcdui.Canvas;

public class MultiTapKeys {
	public static final String[] keyCharsAlt = new String[] { "0+ #|[]{}<>'\"",
			"qz1.,-_*/\\()@", "abcABC2", "defDEF3", "ghiGHI4", "jklJKL5",
			"mnoMNO6", "prsPRS7", "tuvTUV8", "wxyWXY9" };

	public static final String[] keyChars = new String[] { "0+ #|[]{}<>'\"",
			"1.,-_*/\\()@", "abcABC2", "defDEF3", "ghiGHI4", "jklJKL5",
			"mnoMNO6", "pqrsPQRS7", "tuvTUV8", "wxyzWXYZ9" };

	public static long multiTapTimeout = 550;

	private static int lastKey = 0;
	private static long lastKeyTime = 0;
	private static int multiTapIndex = 0;

	private static boolean pending = false;

	public static boolean isPending() {
		return pending;
	}

	/**
	 * After another key, three presses of 2 within multiTapTimeout ms give a, b, c. A press after
	 * the timeout restarts at a, and the eighth quick press wraps back to a.
	 */
	public static char keyToChar(int keyCode, boolean rawAscii) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			pending = lastKey!= keyCode || rawAscii;
			if (pending) {
				multiTapIndex = -1;
			}
			// Raw mode returns the digit key's code itself as the character and always begins a
			// new character.
			if (rawAscii) {
				return (char) keyCode;
			} 
			lastKey = keyCode;
			long time = System.currentTimeMillis();
			String chars = keyChars[lastKey - Canvas.KEY_NUM0];
			if (time - lastKeyTime < multiTapTimeout) {
				multiTapIndex++;
				if (multiTapIndex >= chars.length()) {
					multiTapIndex = 0;
				}
				pending |= false;
			} else {
				multiTapIndex = 0;
				pending |= true;
			}
			lastKeyTime = time;
			return chars.charAt(multiTapIndex);
		}
		// Non-digit keys always begin a new character; in raw mode they yield 0.
		pending = true;
		if (rawAscii) {
			return 0;
		}
		return (char) keyCode;
	}
}
