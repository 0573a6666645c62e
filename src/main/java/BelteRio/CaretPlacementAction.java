/*
 * Puts a text field's caret at the character gap nearest the mouse x, and restarts the blink so
 * the caret shows at once. It relies on the metrics stored by the field's last draw.
 */
package BelteRio;

import Drawing.MainPanel;

final class CaretPlacementAction extends Action {
	private TextField textField;

	CaretPlacementAction(TextField tf) {
		this.textField = tf;
	}

	public final void onPress(Component src) {
		int textCursor = this.textField.textX;
		this.textField.caretIndex = -1;

		for(int i = 0; i < this.textField.text.length(); ++i) {
			int w = this.textField.metrics.charWidth(this.textField.text.charAt(i));
			// A click left of a character's midpoint puts the caret before that character; for
			// text starting at x 10 whose first char is 8 wide, the split is at 14.
			int hit = textCursor + w / 2;
			if (MainPanel.mouseX < hit) {
				this.textField.caretIndex = i;
				break;
			}

			textCursor = hit + w / 2;
		}

		// A click past every midpoint leaves -1 here, so the caret goes to the end.
		if (this.textField.caretIndex == -1) {
			this.textField.caretIndex = this.textField.text.length();
		}

		this.textField.lastBlink = System.currentTimeMillis();
		this.textField.caretVisible = true;
	}
}
