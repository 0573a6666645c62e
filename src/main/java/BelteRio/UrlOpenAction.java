/*
 * Opens the stored URL in the system browser through Desktop when pressed; malformed URIs and I/O
 * failures are printed, not thrown.
 */
package BelteRio;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

final class UrlOpenAction extends Action {
	private String url;

	UrlOpenAction(LinkLabel label, String url) {
		this.url = url;
	}

	public final void onPress(Component src) {
		try {
			Desktop.getDesktop().browse(new URI(this.url));
		} catch (IOException | URISyntaxException e) {
			e.printStackTrace();
		}

	}
}
