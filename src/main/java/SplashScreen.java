/*
 * Shows an animated splash with a caption and a footer command. One instance is shared: show
 * creates it when needed and points its handler and footer at the caller, and dispose clears it so
 * the next show builds a new one. The constructor starts SplashAnimator, which reads and changes
 * the frame through the static accessors.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends ItemListCanvas {

	/* loaded image */
	private Image splashImage;
	/* animation state */
	private int frame;
	private int frameCount;
	private int imageSize;

	private boolean running;

	private static SplashScreen instance;

	public static SplashScreen show(ActionHandler parent) {
		if (instance == null) {
			instance = new SplashScreen();
		}
		instance.handler = parent;
		// Every call replaces the footer with a new one that reports to this parent.
		instance.addItem(new SeparatorItem(null, new Command(Strings.get(6), Command.SCREEN, 6), parent));
		return instance;
	}

	public void dispose() {
		// Clearing instance makes the next show build a new screen. Clearing running ends
		// the animator loop after its current sleep.
		instance = null;
		splashImage = null;
		running = false;
		super.dispose();
	}

	private SplashScreen() {
		super(null);
		imageSize = 0;
		frameCount = 0;
		frame = 0;
		splashImage = ImageCache.loadImage("/splash.png");
		imageSize = splashImage.getHeight();
		// The image is a horizontal strip of square frames; a 400 by 100 pixel image gives 4
		// frames of 100.
		frameCount = splashImage.getWidth() / imageSize;
		running = true;
		new Thread(new SplashAnimator(this)).start();
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		int w = getWidth();
		int h = getHeight() - 30;
		g.fillRect(0, 0, w, getHeight());
		try {
			int cx = w / 2 - imageSize / 2;
			// Clipping to one square at the centre and drawing the strip shifted left by frame
			// times imageSize shows only the current frame; frame 2 of size 100 shifts it 200
			// pixels.
			g.setClip(cx, h / 2 - imageSize / 2, imageSize, imageSize);
			if (splashImage != null) {
				g.drawImage(splashImage, cx - frame * imageSize, h / 2, Graphics.VCENTER | Graphics.LEFT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		g.setColor(0x000000);
		g.setClip(0, 0, getWidth(), getHeight());
		g.drawString(Strings.get(7), getWidth() / 2, getHeight() - 30, Graphics.BOTTOM | Graphics.HCENTER);
		paintFooter(g, getHeight(), getWidth());

		super.paintLog(g);
	}

	static boolean isRunning(SplashScreen screen) {
		return screen.running;
	}

	static int advanceFrame(SplashScreen screen) {
		return screen.frame++;
	}

	static int getFrame(SplashScreen screen) {
		return screen.frame;
	}

	static int getFrameCount(SplashScreen screen) {
		return screen.frameCount;
	}

	static int setFrame(SplashScreen screen, int frame) {
		screen.frame = frame;
		return frame;
	}
}
