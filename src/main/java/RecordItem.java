import javax.microedition.lcdui.Graphics;

/**
 * Cash-out record item. Displays the date and the summary in the top line,
 * the record number and the terminal in the bottom line.
 */
public class RecordItem extends TextListItem {
    private CashOut cashOut;
    private String title;
    private String rightTop;
    private String subtitle;
    private String rightBottom;
    private int lineHeight;
    private int bottomWidth;
    private int topWidth;

    /**
     * Creates a new item with the specified flags and an associated record.
     * @param flags the flags
     * @param cashOut the associated record
     */
    public RecordItem(int flags, CashOut cashOut) {
        super("", flags);
        this.cashOut = cashOut;
        // The record is exposed as the item's data.
        data = this.cashOut;

        // adjust the height
        setHeight((lineHeight = font.getHeight()) * 2 + 3);

        // Must run before dateText and summary are read.
        this.cashOut.summarize();
        this.title = this.cashOut.dateText;
        this.rightTop = this.cashOut.summary;
        // Record 42 shows as "#42".
        subtitle = "#" + String.valueOf(this.cashOut.id);
        this.rightBottom = String.valueOf(this.cashOut.terminal);
       
        
        // Right-hand widths are measured once and used as clips in every paint.
        this.topWidth = font.stringWidth(this.rightTop);
        this.bottomWidth = font.stringWidth(rightBottom);
    }

    protected void paintItem(Graphics g, int y, int w, boolean sel) {
        g.setFont(font);

        prepareContent(); 

        // paint the background
        g.setClip(0, y, w, getHeight());
        g.setColor(sel ? 0xff9900 : 0xffffff);
        g.fillRect(0, y, w, getHeight());

        g.setColor(0);
        // The left text is clipped 6 px before the right-aligned text, which sits 3 px from the
        // edge, so the two never overlap.
        g.setClip(0, y, w - topWidth - 6, getHeight());
        g.drawString(title, 3, y + 2, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, y, w - bottomWidth - 6, getHeight());
        g.drawString(subtitle, 3, y + 2 + lineHeight, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, y, w, getHeight());
        g.drawString(rightTop, w - 3, y + 2, Graphics.TOP | Graphics.RIGHT);
 
        g.drawString(rightBottom, w - 3, y + 2 + lineHeight, Graphics.TOP | Graphics.RIGHT);
    }
}
