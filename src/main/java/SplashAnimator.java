/**
 * Runs the splash animation: every 100 ms it advances the frame, wraps it to 0 at frameCount and
 * repaints, until running is cleared.
 */
class SplashAnimator implements Runnable {

	private final SplashScreen owner;

	SplashAnimator(SplashScreen owner) {
		this.owner = owner;
	}

	public void run() {
		while (SplashScreen.isRunning(owner)) {
			SplashScreen.advanceFrame(owner);
			if (SplashScreen.getFrame(owner) >= SplashScreen.getFrameCount(owner)) {
				SplashScreen.setFrame(owner, 0);
			}
			owner.repaint();

			try {
				Thread.sleep(100L);
			} catch (Exception e) {
			}
		}
	}

}
