/*
 * Wraps an item action: it records the pressed Button as the selection, runs the caller's action,
 * then closes the menu.
 */
package BelteRio;

final class SelectDelegate extends Action {
	private Action delegate;
	private DropdownMenu menu;

	SelectDelegate(DropdownMenu m, Action a) {
		this.menu = m;
		this.delegate = a;
	}

	public final void onPress(Component src) {
		this.menu.select((Button)src);
		this.delegate.onPress(src);
		this.menu.setOpen(false);
	}
}
