package Drawing;

import java.awt.image.BufferedImage;

/**
 * Image information and state.
 */
public final class ImageInfo {
	BufferedImage image;
	String title, subtitle;
	boolean enabled;
	boolean selected = false;
	public ImageInfo(BufferedImage image, String title, String subtitle, boolean enabled) {
		this.image = image;
		this.title = title;
		this.subtitle = subtitle;
		this.enabled = enabled;
	}
}
