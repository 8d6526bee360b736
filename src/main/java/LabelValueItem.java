/*
 * Read-only row that draws a black label with a colored value immediately after it on the same
 * line, over the standard background.
 */
import javax.microedition.lcdui.Graphics;

/**
 * This is readonly item to show the name of some feature and its value.
 */
public class LabelValueItem extends TextListItem {
    private String label;
    private String value;
    private int labelWidth;
    private int valueColor;

    public LabelValueItem(String label, String value, int color) {
        super(label, 0);
        this.label = label;
        // The label width is measured once, so the value's x position is fixed at construction.
        this.labelWidth = font.stringWidth(label);
        this.value = value;
        this.valueColor = color;
    }

    protected void paintItem(Graphics g, int y, int w, boolean sel) {
        paintBackground(g, y, w, sel);
        g.setColor(0);
        g.drawString(this.label, leftPadding, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(this.valueColor);
        // The value starts 4 pixels past the end of the label.
        g.drawString(this.value, leftPadding + this.labelWidth + 4, y, Graphics.TOP | Graphics.LEFT);
    }
}
