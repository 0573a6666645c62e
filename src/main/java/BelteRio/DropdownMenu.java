/*
 * Builds a dropdown out of buttons registered on the host. A header button opens and closes the
 * menu, and each item button is enabled only while the menu is open. Choosing an item goes through
 * SelectDelegate, which records the item, copies its text to the header, runs the caller's action
 * and closes the menu. The menu itself is never hit; its draw only restyles the item buttons from
 * theme colours and paints an arrow over the header.
 */
package BelteRio;

import Drawing.InteractiveScreen;

import Converters.GraphicsUtil;
import Settings.Theme;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DropdownMenu extends Component {
	private List items;
	private Button header;
	private Font font;
	private Action selectAction;
	private Button selectedItem = null;
	private int x, y, itemWidth, itemHeight;
	private InteractiveScreen host;
	boolean open = false;

	public DropdownMenu(InteractiveScreen host, Font f, int startX, int startY, int w, int h, Action action) {
		// The menu sits on layer 1; the header button is on layer 0 and the items on layer 10.
		super(host, 1);
		this.items = new ArrayList();
		this.host = host;
		this.font = f;
		this.x = startX;
		this.y = startY;
		this.itemWidth = w;
		this.itemHeight = h;
		this.selectAction = new SelectDelegate(this, action);
		this.header = new Button(0, this.host, "", this.x, this.y, this.itemWidth, this.itemHeight, new MenuToggleAction(this), f);
		this.header.textColor = Color.LIGHT_GRAY;
	}

	public final void select(Button b) {
		this.selectedItem = b;
		// The header text mirrors the chosen item; getSelected returns null until the first
		// select.
		this.header.text = b.text;
	}

	public final Button getSelected() {
		return this.selectedItem;
	}

	public final void setOpen(boolean f) {
		this.open = f;

		Button b;
		// The loop's update clause sets each item's enabled flag after that item is fetched.
		for (Iterator iterator = this.items.iterator(); iterator.hasNext(); b.enabled = this.open) {
			b = (Button) iterator.next();
		}

	}

	public final Button addItem(String textContent) {
		int count = this.items.size();
		// Items stack below the header: the first at y + itemHeight, the third at y + 3 *
		// itemHeight.
		int y = (count + 1) * this.itemHeight;
		Button b = new Button(10, this.host, textContent, this.x, this.y + y, this.itemWidth, this.itemHeight, this.selectAction, this.font);
		b.enabled = this.open;
		this.items.add(b);
		return b;
	}

	public final boolean isHit() {
		return false;
	}

	public final void draw(Graphics2D gfx) {
		Iterator iterator = this.items.iterator();

		while (iterator.hasNext()) {
			Button b = (Button) iterator.next();
			// The selected flag takes priority over being the chosen item; in that branch the font
			// is left as it was, while the chosen item is bolded and every other item gets the
			// base font back.
			if (b.selected) {
				b.textColor = Theme.panelColor.brighter();
				b.background = Theme.accentColor.darker();
			} else if (b == this.selectedItem) {
				b.textColor = Theme.panelColor;
				b.background = Theme.accentColor.brighter().brighter();
				b.font = b.font.deriveFont(Font.BOLD);
			} else {
				b.textColor = Theme.panelColor;
				b.background = Theme.accentColor;
				b.font = this.font;
			}
		}

		gfx.setBackground(Theme.accentColor);
		gfx.setColor(Theme.accentColor);
		// The arrow sits 16 px in from the header's left edge, a third of the row height tall and
		// centred vertically; with height 30, size is 10 and cy is y + 10.
		int cx = this.x + 16;
		int size = this.itemHeight / 3;
		int cy = this.y + (this.itemHeight - size) / 2;
		GraphicsUtil.drawArrowHead(gfx, cx, cy, cx, cy + size, size, 8);
	}
}
