import javax.microedition.lcdui.Graphics;

/**
 * A list item painted by 2 text rows within its height.
 */
public class TitledItem extends TextListItem {
    private String label;
    private int lineHeight;

    public TitledItem(int titleId, int id, int labelId, Object userData) {
        this(Strings.get(titleId), id, labelId, userData);
	}

    public TitledItem(String text, int id, int labelId, Object userData) {
        this(text, id, Strings.get(labelId), userData);
	}

    /**
     * The other constructors resolve string IDs and end here.
     */
    public TitledItem(String text, int id, String label, Object userData) {
        super(text, id, userData);
	    this.label = label;
	    // Two font lines plus 3 px, one for the label and one for the text.
	    setHeight((lineHeight = font.getHeight()) * 2 + 3);
    }

    protected void paintItem(Graphics g, int y, int w, boolean sel) {
        g.setFont(font);

        prepareContent();

        // paint the background
        g.setClip(0, y, w, getHeight());
        g.setColor(sel ? 0xff9900 : 0xffffff);
        g.fillRect(0, y, w, getHeight());

        // draw the label
        if (this.label != null) drawText(g, this.label, 0, y, w);

        // draw main text in the second line
        y += lineHeight + 1;
        if (this.text != null) drawText(g, this.text, 0, y, w);
    }
}
