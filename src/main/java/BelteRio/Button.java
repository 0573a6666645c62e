/*
 * Draws a filled rectangle with one line of text, and reports whether the shared mouse position
 * lies inside it. The text position is worked out again on every draw and kept in textX/textY, so
 * subclasses can place more text relative to it.
 */
package BelteRio;

import Drawing.InteractiveScreen;
import Drawing.MainPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class Button extends Component {
	public int x, y, width, height;
	public String text;
	public Font font;
	
	public Color textColor = Color.WHITE;
	public Color background = Color.BLACK;
	
	public TextAlign align = TextAlign.MIDDLE;
	
	protected int textX, textY;
	
	public Button (int layer, InteractiveScreen host, String text, int x, int y, int w, int h, Action onClick, Font f) {
		super(host, layer);
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.action = onClick;
		this.font = f;
	}

	@Override
	public boolean isHit() {
		// Edges are inclusive, so a button at x 10 with width 100 is hit from mouse x 10 through
		// 110.
		if (MainPanel.mouseX >= this.x && MainPanel.mouseX <= this.x + this.width && MainPanel.mouseY >= this.y && MainPanel.mouseY <= this.y + this.height)
			return true;
		return false;
	}
	
	@Override
	public void draw(Graphics2D gfx) {
		gfx.setColor(background);
		gfx.fillRect(this.x, this.y, this.width, this.height);
		
		gfx.setFont(this.font);
		gfx.setColor(this.textColor);
		
		if (this.align == TextAlign.MIDDLE) {
			int textWidth = gfx.getFontMetrics(this.font).stringWidth(this.text);
			this.textX = this.x + (this.width - textWidth) / 2;
		} else if (this.align == TextAlign.LEFT) {
			// LEFT pads the text by the width of one 'i' from the left edge, measured with the
			// font set just above.
			this.textX = this.x + gfx.getFontMetrics().charWidth('i');
		}
		// The baseline centres the ascent within the height and moves up by the descent; for
		// ascent 12, descent 3 and height 30 at y 0, this gives 0+12-3+9 = 18.
		this.textY = this.y + gfx.getFontMetrics(this.font).getAscent() - gfx.getFontMetrics(this.font).getDescent() + (this.height - gfx.getFontMetrics(this.font).getAscent()) / 2;
		gfx.drawString(this.text, this.textX, this.textY);
	}
}
