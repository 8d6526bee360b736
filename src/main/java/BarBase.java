import javax.microedition.lcdui.Graphics;

/**
 * Base of every list row, header and footer. An activated row sends its id and data as a command;
 * every key hook defaults to "not handled".
 */
public abstract class BarBase {
	public int id;

	public Object data;

	public boolean selectable;

	protected int width;

	protected int highlightOffset;

	private int height;

	/**
	 * Rows that re-measure themselves override measureHeight, so the height is always asked from
	 * it.
	 */
	public int getHeight() {
		return measureHeight();
	}

	protected void setHeight(int h) {
		height = h;
	}

	protected int measureHeight() {
		return height;
	}

	protected void paintItem(Graphics g, int y, int width, boolean selected) {
	}

	protected void release() {
	}

	protected boolean onLeftPressed() {
		return false;
	}

	protected boolean onRightPressed() {
		return false;
	}

	protected boolean handleKey(int keyCode, int gameAction) {
		return false;
	}

	protected void onActivated() {
	}

	/**
	 * The string id of the left soft-key label while this row is selected; 0 for none.
	 */
	protected int getLeftLabel() {
		return 0;
	}

	/**
	 * The string id of the right soft-key label while this row is selected; 0 for none.
	 */
	protected int getRightLabel() {
		return 0;
	}
}
