import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row showing one image centred, as tall as the image. Without an image the row has no height.
 */
public class ImagePanel extends BarBase {
	private Image image;

	public ImagePanel(Image image) {
		this.image = image;
		setHeight(image != null ? image.getHeight() : 0);
	}

	protected void paintItem(Graphics g, int y, int width, boolean selected) {
		if (image == null) return;
		g.setClip(0, y, width, getHeight());
		g.setColor(0xFFFFFF);
		g.fillRect(0, y, width, getHeight());
		g.drawImage(image, width / 2, y, Graphics.TOP | Graphics.HCENTER);
	}
}
