/*
 * Mutable static screen dimensions, 1600 by 1000 by default, with zero offsets.
 */
package Settings;

public final class Resolution {

	public static int width = 1600;
	public static int height = 1000;
	public static int offsetX = 0;
	public static int offsetY = 0;
	
}
