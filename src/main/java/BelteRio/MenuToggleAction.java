/*
 * Header action that switches the dropdown between open and closed.
 */
package BelteRio;

final class MenuToggleAction extends Action {
	private DropdownMenu menu;

	MenuToggleAction(DropdownMenu m) {
		this.menu = m;
	}

	public final void onPress(Component src) {
		this.menu.setOpen(!this.menu.open);
	}
}
