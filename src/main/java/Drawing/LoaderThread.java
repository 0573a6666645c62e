/*
 * Background thread that checks the Orbus environment and fetches the current player's character
 * into the owner, setting equipmentCheckPending only after both results are stored.
 */
package Drawing;

import Tools.Orbus;

final class LoaderThread extends Thread {

	private DummyChallenge owner;
	
	LoaderThread(final DummyChallenge owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.orbusRunning = Orbus.validateEnvironment();
		owner.playerJson = Orbus.fetchCharacter(
			DummyChallenge.currentPlayer.name
		);
		owner.equipmentCheckPending = true;
	}
	
} // End of class LoaderThread
