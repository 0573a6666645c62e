/*
 * Global slot for the focused component, plus a shared static counter.
 */
package BelteRio;

public final class Focus {
	public static Component focused = null;
	public static int count;
}
