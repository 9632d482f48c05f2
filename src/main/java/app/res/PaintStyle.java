package app.res;

import android.graphics.Paint;

/**
 * The paint a page layer is drawn with.
 */
public final class PaintStyle extends Paint {
}
