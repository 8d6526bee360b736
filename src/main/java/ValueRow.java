import javax.microedition.lcdui.Graphics;

/**
 * Descriptor of the agent which is shown in the agent list.
 */
public class ValueRow extends TitledItem {

    private AgentBalance balance;

    /**
     * Creates a new item for the given agent; the balance is read from the
     * given record, if any.
     */
    public ValueRow(Agent agent, AgentBalance balance) {
        super("", 0, agent.getDisplayName(), agent);
        this.balance = balance;
        // With no balance record, the text keeps the empty string passed to super.
        if (balance != null) this.setText(MoneyUtil.formatAmount(balance.getBalance()));
    }

    protected void paintItem(Graphics g, int y, int w, boolean sel) {
        super.paintItem(g, y, w, sel);
        int rightMargin = 5;
        int lineBottom = y + font.getHeight() + 2;
        // With no record, the strip below covers only the right margin.
        String timestamp = balance != null ? balance.getTimestampText() : "";
        int timestampWidth = font.stringWidth(timestamp);
        g.setColor(sel ? 0xff9900 : 0xffffff);
        // Clears a right-aligned strip one font line plus 2 px tall, covering what the super paint
        // drew there, before drawing the timestamp.
        g.setClip(w - timestampWidth - rightMargin, y, w, lineBottom - y);
        g.fillRect(w - timestampWidth - rightMargin, y, w, lineBottom - y);
        g.setColor(0);
        g.drawString(timestamp, w - rightMargin - timestampWidth, y + 2,
                Graphics.TOP | Graphics.LEFT);      
    }
}
