package Drawing;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import BelteRio.Component;
import BelteRio.Focus;

/**
 * Abstract class to deal with all the screens that are different from the game and must have interactive components in them.
 */
public abstract class InteractiveScreen implements KeyListener, MouseListener, MouseWheelListener {
	
	/**
	 * Kept sorted by ascending layer. Drawing walks forward, so higher layers paint on top, and
	 * hit tests walk backward, so the topmost component wins.
	 */
	private List components = new ArrayList();
	public boolean hovering = false;
	public boolean pressed = false;
	protected MainPanel panel;
	/**
	 * Static, so all screens share it. It maps extended key codes to 1 when pressed and 0 when
	 * released.
	 */
	private static Map keyStates = new HashMap();
	
	protected InteractiveScreen(MainPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * The addComponent method is used to add an interaction component to the screen.
	 * @param c The Component that is going to interact with the screen.
	 */
	public final void addComponent(Component c) {
		
		// Inserts before the first strictly higher layer, so a component with an equal layer goes
		// after the existing ones.
		for (int i = 0; i < components.size(); ++i) {
			
			if (((Component) components.get(i)).layer > c.layer) {
				components.add(i, c);
				return;
			}
		}
		
		components.add(c);
	}
	
	/**
	 * The removeComponent method is used to remove an interaction component from the screen.
	 * @param c The Component that is going to be removed from the screen.
	 */
	public final void removeComponent(Component c) {
		components.remove(c);
	}
	
	/**
	 * Abstract method to be implemented by all the subclasses that is used to reset the screen.
	 */
	public abstract void reset();
	
	/**
	 * Method used to update the screen.
	 */
	public void update() {}
	
	/**
	 * Used to update which component the mouse is hovering over.
	 */
	public final void updateHover() {
	
		// Every selection is cleared first, so at most one component ends up selected.
		for (int i = components.size() - 1; i >= 0; i--) {
			((Component) components.get(i)).selected = false;
		}
		
		hovering = false;
		
		for (int i = components.size() - 1; i >= 0; i--) {
			
			if (((Component) components.get(i)).enabled) {
				((Component) components.get(i)).selected = ((Component) components.get(i)).isHit();
				
				if (((Component) components.get(i)).selected) {					
					hovering = true;
					break;
				}
			}
		}
	}
	
	/**
	 * Used to draw all the components of the screen.
	 * @param g The Graphics2D.
	 */
	public void draw(Graphics2D g) {
		
		for (Object c: components) {
			
			if (((Component) c).enabled) {
				((Component) c).draw(g);
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Focus is cleared on every press, so pressing empty space unfocuses. This relies on
		// updateHover having already set selected.
		pressed = false;
		Focus.focused = null;
		
		for (int i = components.size() - 1; i >= 0; i--) {
			
			if (((Component) components.get(i)).selected) {
				Focus.focused = ((Component) components.get(i));
				Focus.count = -1;
				
				if (((Component) components.get(i)).action != null) {
					((Component) components.get(i)).action.onPress(((Component) components.get(i)));
					pressed = true;
					break;
				}
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		keyStates.put(e.getExtendedKeyCode(), 1);
		
		if (Focus.focused != null) {
			Focus.focused.onKey(e);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		keyStates.put(e.getExtendedKeyCode(), 0);
	}
}
