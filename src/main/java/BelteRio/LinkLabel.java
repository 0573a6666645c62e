/*
 * Draws centred, underlined text and, when pressed, opens a link or runs a supplied action. Hit
 * testing uses the half-width and height measured in the last draw, so before the first draw the
 * hit box is the single point at centreX, textY. Each hit test also sets the hover colour and the
 * panel's mouse cursor as a side effect.
 */
package BelteRio;

import Drawing.InteractiveScreen;
import Drawing.MainPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class LinkLabel extends Component {
	private JPanel panel;
	private String text;
	private int x;
	private int y;
	private Font font;
	private Color color;
	private Color hoverColor;
	private int textHalfWidth;
	private int textHeight;
	private boolean visible = true;

	public LinkLabel(InteractiveScreen host, JPanel p, String linkText, String link, int centerX, int textY, Font font, Color color, Action a) {
		super(host, 0);
		this.panel = p;
		this.text = linkText;
		this.x = centerX;
		this.y = textY;
		this.font = font;
		this.color = color;
		this.hoverColor = color;
		if (a != null) {
			this.action = a;
		} else {
			// With no custom action, a press opens the link in the desktop browser.
			this.action = new UrlOpenAction(this, link);
		}

	}

	public LinkLabel(InteractiveScreen host, JPanel p, String linkText, String link, int centerX, int textY, Font font, Color color) {
		this(host, p, linkText, link, centerX, textY, font, color, null);
	}

	public final boolean isHit() {
		boolean isHit;
		// The box spans centreX plus or minus the half width, and from textY down to textY +
		// height.
		if (isHit = MainPanel.mouseX >= this.x - this.textHalfWidth && MainPanel.mouseX <= this.x + this.textHalfWidth && MainPanel.mouseY >= this.y && MainPanel.mouseY <= this.y + this.textHeight) {
			this.hoverColor = this.color.brighter();
			this.panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		} else {
			this.hoverColor = this.color;
			this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		return isHit;
	}

	public final void draw(Graphics2D gfx) {
		if (this.visible) {
			gfx.setFont(this.font);
			gfx.setColor(this.hoverColor);
			FontMetrics metrics = gfx.getFontMetrics(this.font);
			this.textHalfWidth = metrics.stringWidth(this.text) / 2;
			// Height is ascent minus descent; the baseline is drawn at y + height and the
			// underline 2 px below it.
			this.textHeight = metrics.getAscent() - metrics.getDescent();
			int lineX = this.x - this.textHalfWidth;
			int lineY = this.y + this.textHeight;
			gfx.drawString(this.text, lineX, lineY);
			gfx.drawLine(lineX, lineY + 2, lineX + metrics.stringWidth(this.text), lineY + 2);
		}

	}

	/**
	 * Hiding only skips drawing; isHit still uses the last measured box.
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
}
