/**
 * An about screen of fixed text, an image and the application version. Its handler pops on 4,
 * opens the website on 155, dials the phone on 216 and ignores every other command rather than
 * passing it up.
 */
public class MainMenuScreen extends ItemListCanvas implements ActionHandler {
	
	public MainMenuScreen(ActionHandler handler) {
		super(handler);
		
		setHeader(new HeaderPanel(Strings.get(8)));
		
		addItem(new ColorBar(5, 0xffffff));
		addItem(new ImagePanel(ImageCache.loadImage("/about.png")));
		addItem(new TextListItem(Strings.get(8), 0));
		addItem(UiHelper.createIndexedItem(216));
		addItem(new TextBlock(Strings.get(217)));
		// The version text comes from AppMain.appVersion.
		addItem(new TextListItem(Strings.get(154) +
				" " + AppMain.appVersion, 0));
		addItem(new TextBlock(Strings.get(152)));
		addItem(new TextBlock(Strings.get(226)));
		addItem(new CommandBar(UiHelper.createCommand(155), 
				UiHelper.getOkCommand(), this));
	}	
	
	/**
	 * Global command handler
	 */
	public void handleEvent(int command, Object data) {
		//Handle commands
		if (command == 4) {
			//To previous menu
			pop();
		} else if (command == 155) {
			AppMain.openWebsite();
		} else if (command == 216) {
			AppMain.dialPhone();
		}
	}
	
}
