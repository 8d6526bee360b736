/*
 * Draws a blue panel listing one "amount currency" line per currency, with an optional stacker
 * image at the right. Labels and height are computed once in the constructor; paint only draws
 * them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows balance totals per currency next to a stacker image.
 */
public class StackerItem extends TextListItem {
    private CashOutCurrency[] items;
    private String[] labels;
    private Image stackImage;

    public void release() {
        stackImage = null;
        items = null;
        labels = null;
        super.release();
    }

    public StackerItem(CashOutCurrency[] items) {
        super("", 0);

        this.items = items;

        // Each row takes the font height plus 2, plus 4 overall; for example, 3 rows at font
        // height 12 give 3 * 14 + 4 = 46.
        int rowsHeight = this.items.length * (font.getHeight() + 2) + 4;
        int height = 0;
        try {
            this.stackImage = ImageCache.loadImage("/stacker.png");
            height = this.stackImage.getHeight();
        } catch (Exception e) {
            // If the image fails to load, height stays 0, so only the rows decide the item height.
            this.stackImage = null;
        }
        // The taller of the image and the rows wins, then 4 pixels of padding are added.
        if (rowsHeight > height) height = rowsHeight;
        height += 4;
        setHeight(height);

        labels = new String[this.items.length];
        for (int i = 0; i < this.items.length; i++) {
            this.labels[i] = MoneyUtil.formatAmount(this.items[i].getTotal())
                + " " + UiHelper.currencyCode(this.items[i].id);
        }
    }

    protected void paintItem(Graphics g, int y, int w, boolean sel) {
        g.setColor(0x2266bb);
        // The panel is inset by 3 pixels on each side.
        w -= 6;
        g.setClip(3, y, w, getHeight());
        g.fillRect(3, y, w, getHeight());

        int lineY = y + 5;
        g.setColor(0xffffff);
        for (int i = 0; i < this.items.length; i++) {
            g.drawString(this.labels[i], 5, lineY, Graphics.TOP | Graphics.LEFT);
            lineY += font.getHeight() + 2;
        }
        if (this.stackImage != null) {
            // The image is right-anchored at the reduced width and centered vertically in the
            // item.
            g.drawImage(this.stackImage, w, y + this.getHeight() / 2,
                Graphics.RIGHT | Graphics.VCENTER);
        }
    }
}
