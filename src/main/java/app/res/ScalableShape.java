/*
 * Adds only a public selection flag to the stroke base; drawing and geometry stay abstract.
 */
package app.res;

/**
 * A shape resized by dragging its corner rather than scaled; inside is set when a touch selects it.
 */
public abstract class ScalableShape extends StrokeSegment {
	public boolean inside;
}
