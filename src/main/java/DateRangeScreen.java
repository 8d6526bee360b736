/**
 * Lets the user pick a statistics period and reports it to the parent as event 106 with a
 * StatsPeriod. Items 95 to 98 send presets 1 to 4 at once. Item 99 opens a second list with start
 * and end selectors, seeded from the initial range, and its event 94 builds a custom period of
 * kind 5. Events this screen doesn't handle go up to the parent.
 */
public class DateRangeScreen extends ItemListCanvas implements ActionHandler {

	/**
	 * Both selectors exist only while the custom picker built by event 99 is open; event 94 reads
	 * them, so that picker must have been opened first.
	 */
	private DateTimeSelector startPicker;
	private DateTimeSelector endPicker;
	private boolean showTime;
	private StatsPeriod initialRange;

	public void dispose() {
		if (startPicker != null) {
			startPicker.release();
		}
		if (endPicker != null) {
			endPicker.release();
		}
		startPicker = null;
		endPicker = null;
		super.dispose();
	}

	public DateRangeScreen(ActionHandler parent, boolean showTime, StatsPeriod initial) {
		super(parent);
		this.showTime = showTime;
		initialRange = initial;

		setHeader(new HeaderPanel(Strings.get(94)));
		addItemById(95);
		addItemById(96);
		addItemById(97);
		addItemById(98);
		addItemById(99);
		addItem(new CommandBar(null, UiHelper.getOkCommand(), this));
	}

	public void handleEvent(int event, Object data) {
		if (event == 99) {
			ItemListCanvas picker = new ItemListCanvas(this);
			picker.setHeader(new HeaderPanel(Strings.get(94)));
			picker.addItem(startPicker = new DateTimeSelector(100, 1, 37, showTime));
			picker.addItem(endPicker = new DateTimeSelector(101, 0, 38, showTime));
			picker.addItem(new CommandBar(UiHelper.createCommand(94), UiHelper.getOkCommand(), this));
			if (initialRange != null) {
				// The stored start and end are day boundaries plus a time of day, so their sum
				// restores each full timestamp.
				startPicker.setTimestamp(initialRange.start + initialRange.startTimeOfDay);
				endPicker.setTimestamp(initialRange.end + initialRange.endTimeOfDay);
			}
			picker.show();
		} else if (event == 94) {
			StatsPeriod range = new StatsPeriod(5, showTime);
			// Splits each timestamp into a day boundary and milliseconds into that day. For
			// example, 90,000,000 gives start 86,400,000 and startTimeOfDay 3,600,000.
			range.start = (((Long) startPicker.data).longValue() / 86400000) * 86400000L;
			range.startTimeOfDay = ((Long) startPicker.data).longValue() % 86400000;
			range.end = (((Long) endPicker.data).longValue() / 86400000) * 86400000L;
			range.endTimeOfDay = ((Long) endPicker.data).longValue() % 86400000;
			// Only a period for which isOngoing returns true goes up; otherwise error 993 is shown
			// and the picker stays open.
			if (range.isOngoing()) {
				// Closes the picker, then this screen, as the presets do.
				pop();
				pop();
				super.handler.handleEvent(106, range);
			} else {
				UiHelper.showMessage(UiHelper.errorText(993));
			}
		} else if (event == 4) {
			pop();
		} else if (event == 95) {
			StatsPeriod range = new StatsPeriod(1, showTime);
			pop();
			super.handler.handleEvent(106, range);
		} else if (event == 96) {
			StatsPeriod range = new StatsPeriod(2, showTime);
			pop();
			super.handler.handleEvent(106, range);
		} else if (event == 97) {
			StatsPeriod range = new StatsPeriod(3, showTime);
			pop();
			super.handler.handleEvent(106, range);
		} else if (event == 98) {
			StatsPeriod range = new StatsPeriod(4, showTime);
			pop();
			super.handler.handleEvent(106, range);
		} else {
			super.handler.handleEvent(event, data);
		}
	}
}
