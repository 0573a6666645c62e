/*
 * Button action that forwards every press to the owning DummyChallenge's onButtonPressed, without
 * passing which component fired.
 */
package Drawing;

import BelteRio.Action;
import BelteRio.Component;

final class RedrawListener extends Action {

	private DummyChallenge owner;
	
	RedrawListener(final DummyChallenge owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onPress(final Component button) {
		owner.onButtonPressed();
	}
	
} // End of class RedrawListener
