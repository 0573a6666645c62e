/*
 * Press action that calls MainPanel.openLauncher; TopLinkLabel uses it.
 */
package BelteRio;

import Drawing.MainPanel;

final class RefreshAction extends Action {
	public final void onPress(Component src) {
		MainPanel.openLauncher();
	}
}
