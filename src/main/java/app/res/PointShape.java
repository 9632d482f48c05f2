package app.res;

/**
 * A shape made of one point, which a resize leaves as it is.
 */
public abstract class PointShape extends StrokeSegment {
}
