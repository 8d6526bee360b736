/*
 * Two-line text input: the label goes on the first line and the editor text on the second, inside
 * a drawn frame. When selected and editable, a cursor is drawn; when the text is empty, a grey
 * hint is drawn.
 */
import javax.microedition.lcdui.Graphics;

public class TextField extends TextInputScreen {
    private String label;
    private int lineHeight;

	public TextField(int id, TextEditor editor, int labelId) {
		super(id, editor);
		this.label = Strings.get(labelId);
        setHeight((lineHeight = font.getHeight()) * 2 + 3);
	}

    protected void paintItem(Graphics g, int y, int w, boolean sel) {
        paintBackground(g, y, w, sel);

        // The text is re-read from the editor on every paint, so it tracks edits made since the
        // last paint.
        this.text = getText();
        drawText(g, this.text, 0, y + lineHeight, w);

        // matches TitledItem
        drawText(g, label, 0, y, w);

        // draw the input frame around the second line
        int overlineWidth = ItemListCanvas.getContentWidth();
        g.setClip(0, y, overlineWidth, getHeight());
        g.drawRect(1, y + 1 + lineHeight, overlineWidth - 3, lineHeight);

        // draw cursor (if editable)
        if (sel && super.editor.getEditable()) {
            // The cursor x is the pixel width of the text up to the editor's cursor position.
            int curX = font.substringWidth(this.text, 0,
                    super.editor.getCursorPosition());
            g.drawLine(curX + 2, y + lineHeight + 3, curX + 2, y + getHeight() - 4);
        }
        
        // draw the hint
        if (this.text.length() == 0 && super.hint != null) {
            drawText(g, super.hint, 0x7f7f7f,
                    y + lineHeight, overlineWidth);
        }
    }
}
