import javax.microedition.lcdui.Graphics;

/**
 * The title bar of a screen: white text on the tab blue. It is never selectable.
 */
public class HeaderPanel extends TextListItem {

	public HeaderPanel(String title) {
		super(title, 0);
	}

	protected void paintItem(Graphics g, int y, int width, boolean focused) {
		g.setFont(font);
		g.setClip(0, y, width, getHeight());
		g.setColor(0x2266BB);
		g.fillRect(0, y, width, getHeight());
		if (text != null) {
			drawText(g, text, 0xFFFFFF, y, width);
		}
	}
}
