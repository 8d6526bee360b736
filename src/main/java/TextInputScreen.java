/*
 * Editable text row backed by a TextEditor. Keypad presses insert multi-tap characters at the
 * cursor, the right soft key deletes, and FIRE opens a system TextBox whose OK result replaces the
 * editor content. When the id is positive, each change is saved in Settings under that id; every
 * change is reported to the EntryListener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextInputScreen extends TextListItem implements CommandListener {

	protected TextEditor editor;
	protected String hint;
	private EntryListener listener;
	private Settings store;
	protected TextBox textBox;

	/**
	 * The row is selectable even for id 0, unlike the base rule, and 4 extra px leave room for the
	 * border.
	 */
	public TextInputScreen(int id, TextEditor editor) {
		super("", id);
		selectable = true;
		this.editor = editor;
		setHeight(getHeight() + 4);
		editor.moveToEnd(true);
		editor.moveToStart(true);
		// Ids of 0 or less skip saving and leave store null; notifyChanged checks the id before
		// using it.
		if (id <= 0) {
			return;
		}
		store = Settings.getInstance();
		String saved = store.getString(id);
		// Saved text other than Strings.EMPTY is loaded into the editor, and the resulting full
		// text is written back.
		if (saved != Strings.EMPTY) {
			editor.insertAndMoveToEnd(saved);
		}
		if (id > 0) {
			store.setValue(id, editor.getFullText());
		}
	}

	public void setHint(String text) {
		hint = text;
	}
	
	/**
	 * Discards the current editor's segments and installs a fresh editor with a fixed pattern. The
	 * listener and the saved value are not updated.
	 */
	public void resetEditor() {
		editor.resetSegments();
		editor = null;
		editor = new TextEditor("<d{0,20}>", ' ', ""); 
	}

	public void setListener(EntryListener listener) {
		this.listener = listener;
	}

	public String getText() {
		return editor.getFullText();
	}

	public String getDisplayText() {
		return editor.getVisibleText();
	}

	/**
	 * Called from the base paintItem, so the painted text is always the editor's current full
	 * text.
	 */
	protected void prepareContent() {
		text = getText();
	}

	protected void paintItem(Graphics g, int y, int itemWidth, boolean focused) {
		super.paintItem(g, y, itemWidth, focused);
		int w = ItemListCanvas.getContentWidth();
		g.setClip(0, y, w, getHeight());
		g.drawRect(1, y + 1, w - 3, getHeight() - 3);
		// The cursor's x is the pixel width of the text before the cursor, 2 px inside the border.
		if (focused && editor.getEditable()) {
			int c = font.substringWidth(text, 0, editor.getCursorPosition());
			g.drawLine(2 + c, y + 3, 2 + c, y + getHeight() - 4);
		}
		// The hint shows in grey only while the text is empty.
		if (text.length() == 0 && hint != null) {
			drawText(g, hint, 0x7F7F7F, y, w);
		}
	}

	protected void onActivated() {
		super.onActivated();
		// The TextBox starts with the trimmed visible text and is limited to
		// editor.visibleLength(true) characters. commandAction tells OK from Back by priority 1.
		textBox = new TextBox(Strings.EMPTY,
				editor.getVisibleText().trim(), editor.visibleLength(true), 0);
		textBox.setCommandListener(this);
		textBox.addCommand(new Command("OK", Command.OK, 1));
		textBox.addCommand(new Command("Back", Command.CANCEL, 2));
		ScreenStack.getInstance().show(textBox);
		textBox.setCommandListener(this);
	}

	/**
	 * When moveToStart(false) returns the current cursor position, nothing is deleted and false
	 * lets the footer handle the key. Otherwise one character is deleted, saved and reported.
	 */
	protected boolean onRightPressed() {
		int p = editor.getCursorPosition();
		if (editor.moveToStart(false) == p) {
			return false;
		}
		editor.deleteChar();
		notifyChanged();
		return true;
	}

	/**
	 * Same test as onRightPressed, so the footer shows a label only when the key will delete.
	 */
	protected int getRightLabel() {
		int p = editor.getCursorPosition();
		if (editor.moveToStart(false) == p) {
			return 0;
		}
		return 10001;
	}

	protected boolean handleKey(int code, int action) {
		super.handleKey(code, action);
		// LEFT and RIGHT game keys jump to the start or end instead of moving the list selection.
		if (code < 32 && action == Canvas.RIGHT) {
			editor.moveToEnd(true);
		} else if (code < 32 && action == Canvas.LEFT) {
			editor.moveToStart(true);
		} else if (code == -8 || code == 8) {
			// clear or backspace key
			editor.deleteChar();
			notifyChanged();
		} else if (code > 31) {
			// Raw digits are used when the current segment kind is 1. A repeat tap that is not
			// pending first deletes the character inserted before it, so the new one replaces it.
			char c = MultiTapKeys.keyToChar(code, (editor.getCurrentSegmentKind() == 1));
			if (!MultiTapKeys.isPending() && editor.getEditable()) {
				editor.deleteChar();
			}
			editor.insertChar(c);
			notifyChanged();
		} else {
			// Unhandled keys return false so the canvas can move the selection.
			return false;
		}
		return true;
	}

	private void notifyChanged() {
		if (id > 0) {
			store.setValue(id, editor.getFullText());
		}
		if (listener != null) {
			listener.onEntered(this, editor.getFullText());
		}
	}

	/**
	 * OK replaces the whole editor content with the TextBox string.
	 */
	protected void applyTextBox() {
		editor.resetSegments();
		editor.insertAndMoveToEnd(textBox.getString());
	}

	/**
	 * Both OK and Back pop the TextBox and notify, so Back also saves and reports the unchanged
	 * text.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command.getPriority() == 1) {
			applyTextBox();
		}
		ScreenStack.getInstance().pop();
		notifyChanged();
	}
}
