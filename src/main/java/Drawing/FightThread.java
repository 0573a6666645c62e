package Drawing;

final class FightThread extends Thread {

	private DummyChallenge owner;
	
	FightThread(final DummyChallenge owner) {
		this.owner = owner;
	}
	
	// Countdown text and alerts while the fight runs
	@Override
	public final void run() {
		while (owner.fighting) {
			long remaining = DummyChallenge.getRemainingFightTime();
			owner.updateCountdownStatus(remaining, Math.round(remaining / 1000.0 + 0.39));
			owner.playCountdownAlerts(remaining);
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
} // End of class FightThread
