/*
 * Starts the challenge on its own thread, but only if canStartChallenge allows it.
 */
package Drawing;

final class FightStarter extends Thread {

	private DummyChallenge owner;
	
	FightStarter(final DummyChallenge owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (owner.canStartChallenge()) owner.startChallenge();
	}
	
} // End of class FightStarter
