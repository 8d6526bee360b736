/*
 * A non-selectable text item that word-wraps its text to the content width and paints it as black
 * lines on white. measureHeight rewraps only when the width has changed, storing the lines and
 * setting the height from their count. paintItem returns early until lines exist; otherwise it
 * remeasures, which rewraps if the width changed.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextBlock extends TextListItem {
	private String[] lines;
	private int width = 0;

	public TextBlock(String text) {
		super(text, 0);

		selectable = false;
	}


	private void wrapText(int containerWidth) {
		// When text is null, the height becomes 0 and width is left unstored, so this check is
		// repeated on every call.
		if (containerWidth == width) return;
		if (null == text) {
			setHeight(0);
			return;
		}

		width = containerWidth;

		int lineStart = 0;
		int i = 0;
		int x = 0;

		Vector wrapped = new Vector();

		while (i < text.length()) {
			final char ch = text.charAt(i++);

			// Codes at or below 0x1f add no width. A newline or carriage return after visible text
			// pushes x past the limit, forcing a break right after it.
			if (ch > 0x1f) {
				x += font.charWidth(ch);
			} else {
				if (ch == '\n' || ch == '\r') {
					if (x > 0) {
						x = containerWidth + 100;
					}
				}
			}

			// The line breaks at the character that crosses 10 pixels short of the width, not at a
			// space. With width 100, a line ends at the first character that takes it past 90
			// pixels.
			if (x > containerWidth - 10) {
				wrapped.addElement(text.substring(lineStart, i).trim());
				lineStart = i;
				x = 0;
			}
		}

		// Leftover text is kept only if it has visible width.
		if (lineStart < i && x > 0) {
			wrapped.addElement(text.substring(lineStart).trim());
		}

		// The array is sized to the wrapped lines, so the height counts only those.
		if (null == lines || lines.length != wrapped.size()) {
			lines = new String[wrapped.size()];
		}

		for (int j = 0; j < lines.length; j++) {
			lines[j] = Strings.EMPTY;
		}

		wrapped.copyInto(lines);

		// Each line takes the font height plus 1, with 1 more pixel overall: 3 lines of a 12-pixel
		// font give 40.
		setHeight((font.getHeight() + 1) * lines.length + 1);
	}

	protected int measureHeight() {
		wrapText(ItemListCanvas.getContentWidth());

		return super.measureHeight();
	}

	protected void paintItem(Graphics g, int yPosition, int contentWidth, boolean hasFocus) {
		if (null == lines) return;

		g.setFont(font);

		int w = ItemListCanvas.getContentWidth();
		g.setClip(0, yPosition, w, measureHeight());
		g.setColor(0xffffff);
		g.fillRect(0, yPosition, w, measureHeight());
		g.setColor(0x000000);

		int offsetY = yPosition;

		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], leftPadding, offsetY, Graphics.TOP | Graphics.LEFT);

			offsetY += font.getHeight() + 1;
		}
	}
}
