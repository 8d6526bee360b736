/*
 * Lists the settings entries, opens the matching sub-screen for each, and shows the stored time
 * zone as a GMT label. The time zone picker reports back with event 168, which re-reads setting
 * 625 and refreshes the label. Event 284 with no data starts an update check, and the checker's
 * result comes back as event 284 carrying a result object.
 */
import java.util.TimeZone;

public class SettingsScreen extends ItemListCanvas implements ActionHandler {

	private TitledItem gmtLabel;

	public SettingsScreen(ActionHandler parent) {
		super(parent);
		addItemById(131);
		addItemById(256);
		addItemById(257);
		addItemById(270);
		addItemById(289);
		addItem(gmtLabel = new TitledItem("", 268, 268, null));
		addItemById(292);
		addItemById(298);
		updateGmtLabel();
		setHeader(new HeaderPanel(Strings.get(137)));
		addItem(new SeparatorItem(UiHelper.createCommand(284), UiHelper.getOkCommand(), this));
	}

	private void updateGmtLabel() {
		// The raw offset in milliseconds becomes half hours: GMT+3 gives 10,800,000 / 1,800,000 =
		// 6.
		int defaultZone = TimeZone.getDefault().getRawOffset() / 1800000;
		int tz = Settings.getInstance().getInt(625, defaultZone);
		// Writing the value back stores the default when the setting was missing.
		Settings.getInstance().setInt(625, tz);
		TimeUtil.setTimezoneHalfHours(tz);
		gmtLabel.setText("GMT " + TimeUtil.formatTimezone(tz));
	}

	public void handleEvent(int event, Object data) {
		if (event == 131) {
			new ItemListScreen(this, 139).show();
		} else if (event == 256) {
			new SlotsScreen(this).show();
		} else if (event == 257) {
			new GeneralSettingsScreen(this).show();
		} else if (event == 270) {
			new LimitsScreen(this).show();
		} else if (event == 268) {
			new TimeZonePickerScreen(this).show();
		} else if (event == 292) {
			new PasswordScreen(this).show();
		} else if (event == 289) {
			new TreeScreen2(this).show();
		} else if (event == 298) {
			new FontSizeScreen(this).show();
		} else if (event == 168) {
			updateGmtLabel();
		} else if (event == 284) {
			if (data == null) {
				UiHelper.showBackDialog(this);
				new UpdateChecker(this, Strings.get(402), AppMain.appVersion);
			} else {
				clearStack();
				// Results are compared by identity, so only these three constants produce a
				// message.
				if (data == UpdateChecker.RESULT_UP_TO_DATE) {
					UiHelper.showMessage(Strings.get(285));
				} else if (data == UpdateChecker.RESULT_ERROR) {
					UiHelper.showMessage(Strings.get(286));
				} else if (data == UpdateChecker.RESULT_UPDATE) {
					UiHelper.showCommandDialog(Strings.get(287), Strings.get(288), 288, this);
				}
			}
		} else if (event == 288) {
			AppMain.openPlatformLink();
		} else if (event == 73) {
			// ignored
		} else if (event == 4) {
			pop();
			super.handler.handleEvent(13, null);
		} else {
			super.handler.handleEvent(event, data);
		}
	}
}
