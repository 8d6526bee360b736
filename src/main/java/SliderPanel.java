/**
 * A number row for one stored limit, moved within the limit's bounds by its step. It does not
 * write the limit; the screen does on confirm.
 */
public class SliderPanel extends NumberSlider {

	public SliderPanel(int titleId, BoundedValue slot) {
		// The unit is part of the title text.
		super(Strings.get(titleId), Strings.EMPTY, slot.getMin(), slot.getMax(), slot.getValue());
		step = slot.getStep();
	}
}
