/*
 * Bundles an image with its title, subtitle and hidden flag; unlocked starts false and is
 * package-visible, so code in the same package can change it.
 */
package Drawing;

import java.awt.image.BufferedImage;

/**
 * Image information and state.
 */
public final class ImageInfo {
	BufferedImage image;
	String title, subtitle;
	boolean hidden;
	boolean unlocked = false;
	public ImageInfo(BufferedImage image, String title, String subtitle, boolean hidden) {
		this.image = image;
		this.title = title;
		this.subtitle = subtitle;
		this.hidden = hidden;
	}
}
