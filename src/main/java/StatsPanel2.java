/*
 * Renders a terminal's status as seven text lines on a blue panel: last activity, last payment,
 * note and coin counts, first-currency total, agent id and cash-in capacity. refresh(currentTime)
 * rebuilds the lines with durations measured from the given time, and paintItem only draws what
 * refresh stored.
 */
import javax.microedition.lcdui.Graphics;

public class StatsPanel2 extends TextListItem {
	
	private String lines[] = new String[7];
	
	private StatusRecord terminal;
	
	private int lineHeight;

	public StatsPanel2(StatusRecord terminal, long currentTime) {
		super("", 0);
		lineHeight = TextListItem.font.getHeight();
		// Seven lines plus four pixels; a 14 pixel font gives 4 + 98 = 102.
		setHeight(4 + (7 * lineHeight));
		this.terminal = terminal;
		refresh(currentTime);
	}
	
	public void release() {
		terminal = null;
		lines = null;
		super.release();
	}
	
	public void refresh(long currentTime) {
		// A zero timestamp means no value and shows placeholder text 178 instead of a duration.
		lines[0] = Strings.get(171) + ": " + (terminal.lastActivityTime != 0 ? DiskDetailScreen.formatDuration(currentTime, terminal.lastActivityTime) :
				Strings.get(178));
		lines[1] = Strings.get(172) + ": " + (terminal.lastPaymentTime != 0 ? DiskDetailScreen.formatDuration(currentTime, terminal.lastPaymentTime) :
				Strings.get(178));
		// Counts are summed only when at least one currency entry exists.
		if ((terminal.cashState != null) && (terminal.cashState.cashOuts.size() > 0)) {
			lines[2] = Strings.get(173) + ": " + String.valueOf(sumNotes(terminal.cashState));
			lines[3] = Strings.get(174) + ": " + String.valueOf(sumCoins(terminal.cashState));
		} else {
			lines[2] = Strings.get(173) + ": " + Strings.get(178);
			lines[3] = Strings.get(174) + ": " + Strings.get(178);
		}
		// A null cashState or an empty cashOuts throws here and falls back to the placeholder.
		// Only the first currency's total is shown.
		try {
			lines[4] = Strings.get(175) + ": " + MoneyUtil.formatFixed(((CashOutCurrency)terminal.cashState.cashOuts.elementAt(0)).getTotal()) + " " + 
				UiHelper.currencyCode(((CashOutCurrency)terminal.cashState.cashOuts.elementAt(0)).id);
		} catch (Exception e) {
			lines[4] = Strings.get(175) + ": " + Strings.get(178);
		}
		try {
			// If getSettings() throws or returns null, the line falls back to the placeholder.
			lines[5] = Strings.get(176) + ": " + terminal.getSettings().agentId;
		} catch (Exception e) {
			lines[5] = Strings.get(176) + ": " + Strings.get(178);
		}
		try {
			lines[6] = Strings.get(177) + ": " + terminal.getSettings().cashInCapacity;
		} catch (Exception e) {
			lines[6] = Strings.get(177) + ": " + Strings.get(178);
		}
	}
	
	/**
	 * Adds coinsCount over all currencies; an exception stops the loop and returns the partial
	 * sum, 0 at worst.
	 */
	private int sumCoins(TerminalCashState state) {
		int sum = 0;
		try {
			for (int i = 0; i < state.cashOuts.size(); i++) {
				sum += ((CashOutCurrency)state.cashOuts.elementAt(i)).coinsCount;
			}
		} catch (Exception e) {
		}
		return sum;
	}
	
	private int sumNotes(TerminalCashState state) {
		int sum = 0;
		try {
			for (int i = 0; i < state.cashOuts.size(); i++) {
				sum += ((CashOutCurrency)state.cashOuts.elementAt(i)).notesCount;
			}
		} catch (Exception e) {
		}
		return sum;
	}

	protected void paintItem(Graphics g, int y, int width, boolean highlight) {
		g.setColor(0x2266bb);
		g.setClip(0, y, width, getHeight());
		// The fill leaves a 3 pixel margin at each side, while text starts at x = 5.
		g.fillRect(3, y, width - 6, getHeight());
		g.setColor(0xffffff);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 5, y, Graphics.TOP | Graphics.LEFT);
			y += lineHeight;
		}
	}

}
