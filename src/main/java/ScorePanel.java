import javax.microedition.lcdui.Graphics;

/**
 * A terminal row in a group: the terminal name and id, then its summary lines. Selecting it sends
 * the row id with the record.
 */
public class ScorePanel extends TextListItem {
	private StatusRecord record;

	private String[] lines;

	private int lineHeight;

	public ScorePanel(int id, StatusRecord record) {
		super(record.displayName, id, record);
		this.record = record;
		lineHeight = font.getHeight();
		loadEntries(TimeUtil.getLocalTimeMillis());
	}

	/**
	 * Rebuilds the summary lines for the given time. The lines shown depend on settings 628-632
	 * and 644.
	 */
	public void loadEntries(long now) {
		lines = record.getDisplayLines(now, true);
		// One title row plus one row per line, and 4 px around them.
		setHeight((lines.length + 1) * lineHeight + 4);
	}

	protected void paintItem(Graphics g, int y, int w, boolean sel) {
		paintBackground(g, y, w, sel);

		String number = "#" + record.getId();
		g.setColor(0);
		// The name is clipped 6 px before the id on the right.
		g.setClip(0, y, w - font.stringWidth(number) - 6, getHeight());
		if (text != null) g.drawString(text, 3, y + 2, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, y, w, getHeight());
		g.drawString(number, w - 3, y + 2, Graphics.TOP | Graphics.RIGHT);

		// The summary lines are indented and grey, black on the selection background.
		g.setColor(sel ? 0 : 0x666666);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 8, y + 2 + (i + 1) * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
