/*
 * Loads images by resource path and keeps each successful load in a static table; a failed load
 * returns null and is tried again on the next call.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageCache {
	private static Hashtable cache = new Hashtable();

	public ImageCache() {
	}

	public static Image loadImage(String path) {
		Image image = (Image)cache.get(path);
		if (image == null) {
			try {
				image = Image.createImage(path);
				cache.put(path, image);
			} catch (Exception e) {
			}
		}
		return image;
	}
}
