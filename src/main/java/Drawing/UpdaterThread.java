package Drawing;

import Tools.SoundPlayer;

final class UpdaterThread extends Thread {
	
	UpdaterThread(final DummyChallenge owner) {
	}
	
	@Override
	public final void run() {
		SoundPlayer.playFinish();
	}
	
} // End of class UpdaterThread
