/*
 * Background thread that plays the finish sound once when started.
 */
package Drawing;

import Tools.Sounds;

final class UpdaterThread extends Thread {
	
	UpdaterThread(final DummyChallenge owner) {
	}
	
	@Override
	public final void run() {
		Sounds.playFinish();
	}
	
} // End of class UpdaterThread
