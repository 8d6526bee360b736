import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. The first start builds AppMain and shows its start screen, so the
 * start-up password is asked there; a start after a pause only shows the current screen again.
 */
public class MainMidlet extends MIDlet {
	private static MainMidlet instance;

	private AppMain appMain;

	private boolean ended = false;

	protected void startApp() {
		if (appMain != null) {
			Display display = Display.getDisplay(this);
			display.setCurrent(display.getCurrent());
			return;
		}
		instance = this;
		appMain = new AppMain(this, new Form(""));
		appMain.showStartScreen();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		end();
	}

	public static void exit() {
		instance.end();
	}

	/**
	 * Ends the app once, through AppMain's event 5: resources released, then notifyDestroyed.
	 */
	private void end() {
		if (!ended) {
			ended = true;
			appMain.handleEvent(5, null);
		}
	}
}
