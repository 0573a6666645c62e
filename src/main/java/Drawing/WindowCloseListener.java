/*
 * Window listener for the loadout panel: closing while editing parses the rule fields, since an
 * edited loadout is already in use.
 */
package Drawing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {

	private LoadoutConfigPanel owner;
	
	WindowCloseListener(final LoadoutConfigPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void windowClosing(final WindowEvent e) {
		if (owner.editing) owner.applyRules();
	}
	
} // End of class WindowCloseListener
