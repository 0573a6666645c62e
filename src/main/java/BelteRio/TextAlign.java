/*
 * Horizontal text placement for buttons: centred, or padded from the left.
 */
package BelteRio;

public enum TextAlign {    
	MIDDLE, LEFT
}
