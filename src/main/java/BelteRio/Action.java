/*
 * Component callback base; the press and release hooks do nothing unless overridden.
 */
package BelteRio;

public abstract class Action {
	public Action () {}
	
	public void onPress (Component src) {}
	public void onRelease (Component src) {}
}
