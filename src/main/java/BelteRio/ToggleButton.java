/*
 * Button that keeps a pressed state, shown as bold italic text, and recolours itself from theme
 * colours on each hit test. Presses go through ToggleAction, so the caller's action runs only
 * while clickable.
 */
package BelteRio;

import Drawing.InteractiveScreen;
import Settings.Theme;

import java.awt.Font;

public final class ToggleButton extends Button {
	boolean pressed = false;
	public boolean clickable = true;

	public ToggleButton(InteractiveScreen host, String text, int x, int y, int w, int h, Action onPress, Font f) {
		super(0, host, text, x, y, w, h, null, f);
		// The button starts plain whatever the style of the given font.
		this.font = f.deriveFont(Font.PLAIN);
		this.action = new ToggleAction(this, onPress);
	}

	public final void setPressed(boolean f) {
		this.pressed = f;
		if (this.pressed) {
			this.font = this.font.deriveFont(Font.BOLD | Font.ITALIC);
		} else {
			this.font = this.font.deriveFont(Font.PLAIN);
		}

	}

	public final boolean isPressed() {
		return this.pressed;
	}

	public final boolean isHit() {
		boolean isHit = super.isHit();
		// Colour priority is: not clickable, then hovered, then pressed, then normal; the colours
		// update only when isHit is called.
		if (!this.clickable) {
			this.textColor = Theme.panelColor.darker();
			this.background = Theme.accentColor.darker().darker();
		} else if (isHit) {
			this.textColor = Theme.panelColor.brighter();
			this.background = Theme.accentColor.darker();
		} else if (this.pressed) {
			this.textColor = Theme.panelColor;
			this.background = Theme.accentColor.brighter();
		} else {
			this.textColor = Theme.panelColor;
			this.background = Theme.accentColor;
		}

		return isHit;
	}
}
