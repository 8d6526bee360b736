/**
 * Lists zones from -24 to 24 half hours as toggles bound to setting 625, applies and saves the
 * chosen one, and reports event 168 to the parent.
 */
public class TimeZonePickerScreen extends ItemListCanvas implements ActionHandler {

	public TimeZonePickerScreen(ActionHandler parent) {
		super(parent);
		int currentZone = Settings.getInstance().getInt(625, 0);
		Settings.getInstance().setInt(625, currentZone);
		for (int i = -24; i < 25; i++) {
			addItem(new ToggleItem(TimeUtil.formatTimezone(i), i, 625));
			if (i < currentZone) {
				// moveNext runs once per zone below the current one, for example 30 times for zone
				// 6 (-24 through 5).
				moveNext();
			}
		}
		ToggleItem.restore(625);
		scrollBy(getHeight() / 2 + 10);
		repaint();
		setHeader(new HeaderPanel(Strings.get(268)));
		addItem(new SeparatorItem(null, UiHelper.getOkCommand(), this));
	}

	public void handleEvent(int event, Object data) {
		if (event == 4) {
			pop();
			super.handler.handleEvent(168, null);
		} else if (event == 625) {
			TimeUtil.setTimezoneHalfHours(Settings.getInstance().getInt(625, 0));
			Settings.save();
			super.handler.handleEvent(168, null);
			pop();
		}
	}
}
