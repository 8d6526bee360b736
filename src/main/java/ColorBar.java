import javax.microedition.lcdui.Graphics;

/**
 * A bar filled with a single color.
 */
public class ColorBar extends BarBase {
    private int color;

	/**
	 * Creates a new color bar of the given height and color.
	 * @param height the new height
	 * @param color background color
	 */
	public ColorBar(int height, int color) {
		setHeight(height);
		this.color = color;
	}

    protected void paintItem(Graphics g, int y, int w, boolean sel) {
		// The clip keeps the fill inside the bar's own row.
		g.setClip(0, y, w, getHeight());
		g.setColor(this.color);
		g.fillRect(0, y, w, getHeight());
	}

	protected void release() {
		// With zero height, the released bar takes no space.
		setHeight(0);
		color = 0;
		super.release();
	}
}
