package app.res;

/**
 * Receives drawing steps as line, arc and quadratic segments.
 */
public interface GestureListener {
    void lineTo(float x, float y);
    void arcTo(float radius, float angle, float size);
    void quadraticTo(float path, float x_end, float y_end, float r);
}
