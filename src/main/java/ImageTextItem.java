/*
 * List row that draws an optional icon at the left padding, vertically centred, and starts the
 * inherited text after it. Release drops the icon before the base release.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageTextItem extends TextListItem {
	private Image icon;

	public ImageTextItem(String text, int id, Image icon) {
		this(text, id, icon, null);
	}

	public ImageTextItem(String text, int id, Image icon, Object data) {
		super(text, id, data);
		setIcon(icon);
	}

	public void setIcon(Image icon) {
		this.icon = icon;
		if (icon != null) {
			// A 16 px wide icon puts the text at x = 21, leaving a 5 px gap. A null icon keeps the
			// previous textX.
			textX = icon.getWidth() + 5;
		}
	}

	protected void paintItem(Graphics g, int y, int width, boolean focused) {
		super.paintItem(g, y, width, focused);
		if (icon != null) {
			g.drawImage(icon, leftPadding, y + getHeight() / 2,
					Graphics.LEFT | Graphics.VCENTER);
		}
	}

	public void release() {
		icon = null;
		super.release();
	}
}
