/*
 * Restores the main window when the tray icon is clicked with the left mouse button; other buttons
 * are ignored.
 */
package Drawing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TrayClickListener extends MouseAdapter {
	
	private MainPanel panel;

	TrayClickListener(TrayIconManager o, MainPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		if (event.getButton() == MouseEvent.BUTTON1) {
			panel.setWindowVisible(true);
		}
	}
}
