/*
 * Mutable data holder for one gallery picture, with public fields set by whoever builds it.
 */
package app.res;

/**
 * 相册中的一张图片: the image path, the path of its thumbnail and its rotation in degrees.
 */
public final class GalleryItem {

	public String path;
	public String filePath;
	public int rotation;
}
