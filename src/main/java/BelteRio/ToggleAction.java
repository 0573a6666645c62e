/*
 * Press action for ToggleButton: when clickable, it flips the pressed state and then forwards the
 * press to the wrapped action; otherwise it does nothing.
 */
package BelteRio;

final class ToggleAction extends Action {
	private Action next;
	private ToggleButton toggle;

	ToggleAction(ToggleButton t, Action next) {
		this.toggle = t;
		this.next = next;
	}

	public final void onPress(Component src) {
		if (this.toggle.clickable) {
			this.toggle.setPressed(!this.toggle.pressed);
			this.next.onPress(src);
		}

	}
}
