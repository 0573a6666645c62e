/*
 * Base for widgets that hold a layer, an enabled flag and an optional action; subclasses supply
 * hit testing and drawing, and may handle keys.
 */
package BelteRio;

import Drawing.InteractiveScreen;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

public abstract class Component {
	public boolean enabled;
	public int layer;
	
	public boolean selected = false;
	public Action action = null;
	
	public Component (InteractiveScreen host, int layer) {
		this.enabled = true;
		this.layer = 0;
		
		this.layer = layer;
		// Registration runs before any subclass constructor body, so subclass fields are still
		// unset at this point.
		host.addComponent(this);
	}

	public abstract boolean isHit();
	
	public abstract void draw (Graphics2D gfx);
	public void onKey (KeyEvent e) {}
	
}
