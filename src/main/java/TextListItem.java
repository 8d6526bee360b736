/*
 * Basic list row: one line of text over a background that turns orange when focused. paintItem
 * calls the prepareContent hook, paints the background, then clips and draws the text. Subclasses
 * shift textX or refresh text through that hook.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextListItem extends BarBase {
	public static Font font = Font.getDefaultFont();

	protected String text;

	protected int textX = 3;

	private int leftLabel;

	protected int leftPadding = 2;

	protected int rightPadding = 2;

	private ItemChangeListener listener;

	public TextListItem(String text, int id) {
		this(text, id, null);
	}

	public TextListItem(String text, int id, Object data) {
		// Id 0 marks a row that cannot be selected; the height is one font line plus 2 px.
		selectable = id != 0;
		this.text = text;
		setHeight(font.getHeight() + 2);
		this.id = id;
		this.data = data;
	}

	public void release() {
		super.release();
		text = null;
		listener = null;
	}

	protected void paintItem(Graphics g, int y, int width, boolean focused) {
		prepareContent();
		paintBackground(g, y, width, focused);
		if (text != null) {
			drawText(g, text, 0x000000, y, width);
		}
	}

	protected void drawText(Graphics g, String text, int color, int y, int w) {
		g.setColor(color);
		// The clip keeps text inside the paddings, with 3 px more taken on the right, so long text
		// is cut off rather than wrapped.
		g.setClip(leftPadding, y, w - leftPadding - rightPadding - 3,
				getHeight());
		g.drawString(text, textX, y + 2, Graphics.LEFT | Graphics.TOP);
	}

	protected void paintBackground(Graphics g, int y, int width, boolean focused) {
		g.setFont(font);
		g.setClip(0, y, width, getHeight());
		g.setColor(focused ? 0xFF9900 : 0xFFFFFF);
		g.fillRect(0, y, width, getHeight());
	}

	protected void prepareContent() {
	}

	protected int getLeftLabel() {
		return leftLabel;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Activation notifies the ItemChangeListener after the base handling.
	 */
	protected void onActivated() {
		super.onActivated();
		notifyListener();
	}

	protected void notifyListener() {
		if (listener != null) {
			listener.onItemChanged(this);
		}
	}
}
