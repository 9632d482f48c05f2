/*
 * Mutable start and end pair that defaults to 0 and 1.
 */
package app.res;

public final class Span {
	public int start = 0;
	public int end = 1;
}
