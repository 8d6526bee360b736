/**
 * Stores the chosen font size in setting 643, where 8, 0 and 16 are Font.SIZE_SMALL, SIZE_MEDIUM
 * and SIZE_LARGE. It then rebuilds the list font, saves, closes and tells the parent with event
 * 302.
 */
public class FontSizeScreen extends ItemListCanvas implements ActionHandler {

	public FontSizeScreen(ActionHandler parent) {
		super(parent);
		addItemById(299);
		addItemById(300);
		addItemById(301);
		addItem(new CommandBar(null, UiHelper.getOkCommand(), this));
		setHeader(new HeaderPanel(Strings.get(298)));
	}

	public void handleEvent(int event, Object data) {
		Settings settings = Settings.getInstance();
		switch (event) {
			case 299:
				settings.setInt(643, 8);
				break;
			case 300:
				settings.setInt(643, 0);
				break;
			case 301:
				settings.setInt(643, 16);
				break;
			// Any other event keeps the stored size but still reapplies it and closes the screen.
			default:
				break;
		}
		TextListItem.font = javax.microedition.lcdui.Font.getFont(
				javax.microedition.lcdui.Font.FACE_SYSTEM,
				javax.microedition.lcdui.Font.STYLE_PLAIN,
				settings.getInt(643, 0));
		Settings.save();
		pop();
		super.handler.handleEvent(302, null);
	}
}
