import javax.microedition.lcdui.Graphics;

/**
 * Descriptor of the agent which is shown in the agent list.
 */
public class ValueRow extends TitledItem {

    private AgentBalance item;

    /**
     * Creates a new item for the given agent; the balance is read from the
     * given record, if any.
     */
    public ValueRow(Agent agent, AgentBalance item) {
        super("", 0, agent.getDisplayName(), agent);
        this.item = item;
        // With no balance record, the text keeps the empty string passed to super.
        if (item != null) this.setText(MoneyUtil.formatAmount(item.getBalance()));
    }

    protected void paintItem(Graphics g, int y, int w, boolean sel) {
        super.paintItem(g, y, w, sel);
        int rightMargin = 5;
        int y0 = y + font.getHeight() + 2;
        // With no record, the strip below covers only the right margin.
        String right = item != null ? item.getTimestampText() : "";
        int stw = font.stringWidth(right);
        g.setColor(sel ? 16750848 : 16777215);
        // Clears a right-aligned strip one font line plus 2 px tall, covering what the super paint
        // drew there, before drawing the timestamp.
        g.setClip(w - stw - rightMargin, y, w, y0 - y);
        g.fillRect(w - stw - rightMargin, y, w, y0 - y);
        g.setColor(0);
        g.drawString(right, w - rightMargin - stw, y + 2,
                Graphics.TOP | Graphics.LEFT);      
    }
}
