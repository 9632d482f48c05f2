package app.res;

/**
 * Receives drawing steps as line, arc and quadratic segments.
 */
public interface GestureListener {
    void lineTo(float x, float y);
    void arcTo(float radius, float angle, float size);
    void quadraticTo(float path, float x_end, float y_end, float r);

    /** A drag by dx, dy since the last one (GestureHandler). */
    void onScroll(float dx, float dy);

    /** The finger left at x, y with the given velocity. */
    void onFling(float x, float y, float velocityX, float velocityY);
}
