import javax.microedition.lcdui.Canvas;

/**
 * A number row moved with LEFT and RIGHT within its bounds: the title on the first line, the
 * value and unit on the second. It keeps its own value; the screen reads it with getValue.
 */
public class NumberSlider extends TitledItem {
	private String unit;

	private int min;

	private int max;

	private int value;

	protected int step = 1;

	public NumberSlider(String title, String unit, int min, int max, int value) {
		super(Strings.EMPTY, 0, title, null);
		// Id 0 sends no command on FIRE that a screen acts on, but the row can still be selected.
		selectable = true;
		this.unit = unit;
		this.min = min;
		this.max = max;
		this.value = value;
		// Steps run 1, 5, 10, 50, 100, ... while the range still holds 50 of them, so 50..2000
		// moves by 50 and 10..100 by 5.
		boolean five = true;
		while (step * 50 <= max - min) {
			step *= five ? 5 : 2;
			five = !five;
		}
	}

	public int getValue() {
		return value;
	}

	protected void prepareContent() {
		text = "< " + value + (unit.length() > 0 ? " " + unit : unit) + " >";
	}

	/**
	 * LEFT and RIGHT are consumed, so the list does not jump ten rows.
	 */
	protected boolean handleKey(int keyCode, int gameAction) {
		if (gameAction == Canvas.LEFT) {
			value = Math.max(min, value - step);
			return true;
		}
		if (gameAction == Canvas.RIGHT) {
			value = Math.min(max, value + step);
			return true;
		}
		return false;
	}
}
