package Drawing;

final class AlertThread extends Thread {

	private DummyChallenge owner;
	
	AlertThread(final DummyChallenge owner) {
		this.owner = owner;
	}
	
	// After a red message the challenge can be started again
	@Override
	public final void run() {
		owner.resetState(true);
	}
	
} // End of class AlertThread
