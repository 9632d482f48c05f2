/*
 * Holds one shared, mutable drawing setting as a static field.
 */
package app.res;

/**
 * 显示参数: the radius of a drawn point, set by the slide show from its dimensions.
 */
public final class DisplayConfig {

	public static int pointRadius = 10;

	private DisplayConfig() {
	}
}
