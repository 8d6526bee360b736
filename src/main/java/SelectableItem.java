import javax.microedition.lcdui.Graphics;

/**
 * Check-box row. An id above 0 binds the state to that boolean setting; FIRE toggles it in memory
 * and the screen saves Settings. Other ids keep the state in the row only.
 */
public class SelectableItem extends TextListItem {
	protected boolean selected;

	public SelectableItem(String text, int id) {
		this(text, id, true);
	}

	public SelectableItem(String text, int id, boolean defaultState) {
		super(text, id);
		selected = id > 0 ? Settings.getInstance().getBoolean(id, defaultState) : defaultState;
		// Keeps the text clear of the box drawn at the right edge.
		rightPadding = font.getHeight();
	}

	public boolean isSelected() {
		return selected;
	}

	public void deactivate() {
		selected = false;
	}

	protected void paintItem(Graphics g, int y, int width, boolean focused) {
		super.paintItem(g, y, width, focused);
		// The box is 4 px shorter than the font, 3 px below the row top and 4 px from the right.
		int box = font.getHeight() - 4;
		int x = width - box - 4;
		int top = y + 3;
		g.setClip(0, y, width, getHeight());
		g.setColor(0x000000);
		g.drawRect(x, top, box, box);
		if (selected) {
			g.drawLine(x + 2, top + box / 2, x + box / 2, top + box - 2);
			g.drawLine(x + box / 2, top + box - 2, x + box - 2, top + 2);
		}
	}

	/**
	 * FIRE runs toggle before the canvas dispatches the id, so the setting is already written.
	 */
	protected void onActivated() {
		toggle();
	}

	protected void toggle() {
		selected = !selected;
		if (id > 0) {
			Settings.getInstance().setBoolean(id, selected);
		}
		notifyListener();
	}
}
