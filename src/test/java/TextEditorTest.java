import static org.junit.Assert.assertEquals;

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
		assertEquals("Main office acc", typed("<.{0,15}>", "Main office account"));
		assertEquals("12", typed("<d{0,8}>", "12ab34"));
		assertEquals("12345678", typed("<d{0,8}>", "123456789"));
		assertEquals("", typed("<d{0,20}>", "x7001"));
		assertEquals(" a b ", typed("<.{0,20}>", " a b "));
		assertEquals(8, new TextEditor("<d{0,8}>", ' ', "").visibleLength(true));
		TextEditor editor = new TextEditor("<d{0,20}>", ' ', "7001");
		editor.resetSegments();
		editor.insertAndMoveToEnd("7002");
		assertEquals("7002", editor.getVisibleText());
	}

	@Test
	public void keypadTypesAndClearsAtTheCursor() {
		TextEditor editor = new TextEditor("<d{0,6}>", ' ', "1234");
		editor.moveToEnd(true);
		editor.insertChar('5');
		editor.insertChar('x');
		assertEquals("12345", editor.getFullText());
		editor.deleteChar();
		assertEquals("1234", editor.getFullText());
		assertEquals(4, editor.getCursorPosition());
		editor.moveToStart(true);
		editor.insertChar('8');
		editor.insertChar('9');
		editor.insertChar('0');
		assertEquals("891234", editor.getFullText());
		editor.deleteChar();
		assertEquals("81234", editor.getFullText());
		assertEquals(1, editor.getCursorPosition());
		editor.moveToStart(true);
		editor.deleteChar();
		assertEquals("81234", editor.getFullText());
	}
}
