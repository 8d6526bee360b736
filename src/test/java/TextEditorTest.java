/*
 * Drives TextEditor directly with masks such as <d{0,8}> and checks what text survives typing and
 * where the cursor lands. The helper typed mimics a text box by resetting the segments before
 * inserting the whole string at once. One test also paints a TextField after Phone.start to check
 * that a cursor inside fixed mask text can be drawn.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The input masks of the text fields (TextEditor with MaskedInput segments). */
public class TextEditorTest {
	/** What a field keeps of the text typed into its text box (TextInputScreen.applyTextBox). */
	private static String typed(String mask, String text) {
		TextEditor editor = new TextEditor(mask, ' ', "");
		editor.resetSegments();
		editor.insertAndMoveToEnd(text);
		return editor.getFullText();
	}

	@Test
	public void textBoxInputIsCutToTheMask() {
		// Input longer than the maximum is cut, and digits stop at the first non-digit, so 12ab34
		// keeps only 12.
		assertEquals("Main office acc", typed("<.{0,15}>", "Main office account"));
		assertEquals("12", typed("<d{0,8}>", "12ab34"));
		assertEquals("12345678", typed("<d{0,8}>", "123456789"));
		// A leading character outside the mask keeps nothing at all, not even the digits after it.
		assertEquals("", typed("<d{0,20}>", "x7001"));
		assertEquals(" a b ", typed("<.{0,20}>", " a b "));
		assertEquals(8, new TextEditor("<d{0,8}>", ' ', "").visibleLength(true));
		TextEditor editor = new TextEditor("<d{0,20}>", ' ', "7001");
		editor.resetSegments();
		editor.insertAndMoveToEnd("7002");
		// resetSegments drops the initial 7001, so the inserted text replaces it instead of being
		// appended.
		assertEquals("7002", editor.getVisibleText());
		// A segment cut short of its minimum is padded with the mask character.
		editor = new TextEditor("<d{2,5}>", '0', "");
		// Insertion stops at x after one digit, the segment is padded with 0 up to its minimum of
		// two, and 2 is returned.
		assertEquals(2, editor.insertAndMoveToEnd("1x99"));
		assertEquals("10", editor.getFullText());
	}

	@Test
	public void cursorCountsTheFixedTextOfTheMask() throws Exception {
		TextEditor editor = new TextEditor("<ddd>-<dd>", ' ', "123-45");
		editor.moveToEnd(true);
		// The cursor at 6 counts the dash of the mask as well as the five digits.
		assertEquals(6, editor.getCursorPosition());
		editor.deleteChar();
		assertEquals("123-4", editor.getFullText());
		assertEquals(5, editor.getCursorPosition());
		// A field draws its cursor within the text it shows.
		Phone.start();
		editor = new TextEditor("+7(<ddd>)", ' ', "");
		TextField field = new TextField(0, editor, 141);
		editor.insertChar('1');
		// After one digit the cursor is at 4: the three fixed characters +7( plus the digit.
		assertEquals(4, editor.getCursorPosition());
		field.paintItem(Image.createImage(240, 320).getGraphics(), 0, 240, true);
	}

	@Test
	public void keypadTypesAndClearsAtTheCursor() {
		TextEditor editor = new TextEditor("<d{0,6}>", ' ', "1234");
		editor.moveToEnd(true);
		editor.insertChar('5');
		// x is refused by the digit mask, so only 5 is added.
		editor.insertChar('x');
		assertEquals("12345", editor.getFullText());
		editor.deleteChar();
		assertEquals("1234", editor.getFullText());
		assertEquals(4, editor.getCursorPosition());
		editor.moveToStart(true);
		editor.insertChar('8');
		editor.insertChar('9');
		editor.insertChar('0');
		// Six digits fill the d{0,6} segment, so the 0 is refused.
		assertEquals("891234", editor.getFullText());
		editor.deleteChar();
		assertEquals("81234", editor.getFullText());
		// deleteChar removes the digit before the cursor, here 9, leaving the cursor at 1.
		assertEquals(1, editor.getCursorPosition());
		editor.moveToStart(true);
		editor.deleteChar();
		// At the start there is nothing before the cursor, so deleting changes nothing.
		assertEquals("81234", editor.getFullText());
	}
}
