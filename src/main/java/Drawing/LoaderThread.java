package Drawing;

import Tools.ProcessGuard;

final class LoaderThread extends Thread {

	private DummyChallenge owner;
	
	LoaderThread(final DummyChallenge owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.orbusRunning = ProcessGuard.validateEnvironment();
		owner.playerJson = ProcessGuard.fetchCharacter(
			DummyChallenge.currentPlayer.registry
		);
		owner.equipmentCheckPending = true;
	}
	
} // End of class LoaderThread
