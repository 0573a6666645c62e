/*
 * Single-line editable text box built on Button. It reuses Button's background, text drawing and
 * text position, and adds a dim hint when empty and a blinking caret while focused. Clicks go
 * through CaretPlacementAction, keys are applied at caretIndex in onKey, and Enter fires the
 * submit action's onRelease. The font metrics captured in draw are shared with caret placement,
 * and the blink timer only moves forward when isHit is called.
 */
package BelteRio;

import Drawing.InteractiveScreen;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.io.IOException;

public final class TextField extends Button {
	boolean caretVisible = false;
	long lastBlink = 0L;
	private String hint;
	private int caretX = 0;
	int caretIndex = 0;
	FontMetrics metrics;
	private Action submit;

	public TextField(InteractiveScreen host, int x, int y, int width, int height, String hint, Font font, Action a) {
		super(0, host, "", x, y, width, height, null, font);
		this.submit = a;
		this.hint = hint;
		// The press action is always caret placement; the caller's action runs only on Enter.
		this.action = new CaretPlacementAction(this);
	}

	public final boolean isHit() {
		// The caret toggles at most once per 500 ms, and only during isHit calls while focused.
		if (Focus.focused == this && System.currentTimeMillis() - this.lastBlink >= 500L) {
			this.caretVisible = !this.caretVisible;
			this.lastBlink = System.currentTimeMillis();
		}

		return super.isHit();
	}

	public final void draw(Graphics2D gfx) {
		super.draw(gfx);
		gfx.setFont(this.font);
		this.metrics = gfx.getFontMetrics();
		if (this.text.length() == 0) {
			gfx.setColor(this.textColor.darker().darker());
			if (this.align == TextAlign.MIDDLE) {
				// Under MIDDLE with empty text, textX is the box centre, so half the hint width is
				// subtracted to centre the hint.
				gfx.drawString(this.hint, this.textX - this.metrics.stringWidth(this.hint) / 2, this.textY);
			} else if (this.align == TextAlign.LEFT) {
				gfx.drawString(this.hint, this.x + this.metrics.charWidth('i'), this.textY);
			}
		}

		gfx.setColor(this.textColor);
		if (Focus.focused == this && this.caretVisible) {
			// For non-empty text, the width of the text before caretIndex is added, less half a
			// bar; at index 0 the bar sits half its width left of textX.
			this.caretX = this.textX;
			if (this.text.length() > 0) {
				this.caretX += this.metrics.stringWidth(this.text.substring(0, this.caretIndex)) - this.metrics.stringWidth("|") / 2;
			}

			gfx.drawString("|", this.caretX, this.textY);
		}

	}

	public final void onKey(KeyEvent e) {
		super.onKey(e);
		char keyChar = e.getKeyChar();
		// Keys are checked in order: Enter, Ctrl combinations (only Ctrl+V acts), left, right,
		// backspace, then any defined character.
		if (e.getExtendedKeyCode() == KeyEvent.VK_ENTER) {
			this.submit.onRelease(this);
		} else if (e.isControlDown()) {
			if (e.getKeyCode() == KeyEvent.VK_V) {
				try {
					Clipboard clipboard;
					if ((clipboard = Toolkit.getDefaultToolkit().getSystemClipboard()).isDataFlavorAvailable(DataFlavor.stringFlavor)) {
						String clip = (String)clipboard.getData(DataFlavor.stringFlavor);
						// Pasted text goes in at the caret, and the caret moves past it.
						this.text = this.text.substring(0, this.caretIndex) + clip + this.text.substring(this.caretIndex);
						this.caretIndex += clip.length();
					}
				} catch (HeadlessException | UnsupportedFlavorException | IOException ex) {
					ex.printStackTrace();
				}
			}
		} else if (e.getExtendedKeyCode() == KeyEvent.VK_LEFT) {
			if (this.caretIndex > 0) {
				--this.caretIndex;
			}
		} else if (e.getExtendedKeyCode() == KeyEvent.VK_RIGHT) {
			if (this.caretIndex < this.text.length()) {
				++this.caretIndex;
			}
		} else if (e.getExtendedKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if (this.caretIndex > 0) {
				--this.caretIndex;
				// The caret steps back first, so this removes the character that was before it.
				this.text = this.text.substring(0, this.caretIndex) + this.text.substring(this.caretIndex + 1);
			}
		} else if (keyChar != KeyEvent.CHAR_UNDEFINED) {
			// Any other key with a defined character is inserted at the caret, which then moves on
			// by one.
			this.text = this.text.substring(0, this.caretIndex) + e.getKeyChar() + this.text.substring(this.caretIndex);
			++this.caretIndex;
		}

	}
}
