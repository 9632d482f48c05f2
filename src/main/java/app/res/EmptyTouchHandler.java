/*
 * A DrawController whose five touch callbacks (down, move, up, pointer down and pointer up) ignore
 * their event, so touches passed to it have no effect.
 */
package app.res;

import android.view.MotionEvent;

public final class EmptyTouchHandler extends DrawController {
    @Override
    public final void onTouchDown(MotionEvent event) {
    }

    @Override
    public final void onTouchMove(MotionEvent event) {
    }

    @Override
    public final void onTouchUp(MotionEvent event) {
    }

    @Override
    public final void onPointerDown(MotionEvent event) {
    }

    @Override
    public final void onPointerUp(MotionEvent event) {
    }
}
