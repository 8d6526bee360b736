import javax.microedition.lcdui.Graphics;

/**
 * Transaction item. Displays the destination and the amount in the top line,
 * the provider and the status in the bottom line.
 */
public class EntryItem extends TextListItem {
    private Transaction entry;
    private String title;
    private String rightTop;
    private String subtitle;
    private String rightBottom;
    private int lineHeight;
    private int valueColor;
    private int bottomWidth;
    private int topWidth;

    /**
     * Creates a new item with the specified flags and an associated transaction.
     * @param flags the flags
     * @param entry the associated transaction
     */
    public EntryItem(int flags, Transaction entry) {
        super("", flags);
        this.entry = entry;
        data = this.entry;

        // status color
        valueColor = UiHelper.colorFor(this.entry.status);

        // adjust the height
        setHeight((lineHeight = font.getHeight()) * 2 + 3);

        this.title = this.entry.getDestination();

        this.subtitle = this.entry.toProviderShortName;
        this.rightTop = MoneyUtil.formatAmount(this.entry.toAmount);

        // Status text IDs start at 41, so status 2 reads string 43.
        this.rightBottom = Strings.get(41 + this.entry.status);
        this.bottomWidth = font.stringWidth(rightBottom);
        this.topWidth = font.stringWidth(this.rightTop);
    }

	protected void paintItem(Graphics g, int y, int w, boolean sel) {
        g.setFont(font);

        prepareContent(); 

        // paint the background
        g.setClip(0, y, w, getHeight());
        g.setColor(sel ? 0xff9900 : 0xffffff);
        g.fillRect(0, y, w, getHeight());

        g.setColor(0);
        // The clip keeps the destination 6 px clear of the amount on the right.
        g.setClip(0, y, w - topWidth - 6, getHeight());
        g.drawString(title, 3, y + 2, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, y, w - bottomWidth - 6, getHeight());
        g.drawString(subtitle, 3, y + 2 + lineHeight, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, y, w, getHeight());
        g.drawString(rightTop, w - 3, y + 2, Graphics.TOP | Graphics.RIGHT);
 
        // Selected rows draw the status in black on the selection background instead of its status
        // color.
        g.setColor(sel ? 0 : valueColor);
        g.drawString(rightBottom, w - 3, y + 2 + lineHeight, Graphics.TOP | Graphics.RIGHT);
        g.setFont(font);
    }
}
