/**
 * Runs doWork when runIfDue is polled and a full interval has passed since the last run; the first
 * run becomes due about two seconds after construction.
 */
public abstract class PeriodicTask {

	private long interval;
	private long nextRunAt;

	public PeriodicTask(long interval) {
		this.interval = interval;
		nextRunAt = System.currentTimeMillis() - interval + 2000;
	}

	public void runIfDue() {
		if ((nextRunAt + interval < System.currentTimeMillis())) {
			nextRunAt = System.currentTimeMillis();
			doWork();
		}
	}

	protected abstract void doWork();
}
