/*
 * Holds one public static int, z, initialised to zero.
 */
package Extra;

public class Vars {
	
	public static int z = 0;
	
}
