/*
 * Link label whose press reopens the launcher through RefreshAction instead of opening a browser.
 */
package BelteRio;

import Drawing.InteractiveScreen;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;

public final class TopLinkLabel extends LinkLabel {
	public TopLinkLabel(InteractiveScreen host, JPanel panel, String linkText, String link, int centerX, int textY, Font font, Color color) {
		super(host, panel, linkText, link, centerX, textY, font, color, new RefreshAction());
	}
}
