package app.res;

import android.view.ViewConfiguration;

class ViewConfigHelper {
    /**
     * Returns the paging touch slop in pixels, already scaled for the display density.
     */
    public static int getPagingTouchSlop(ViewConfiguration configuration) {
        return configuration.getScaledPagingTouchSlop();
    }
}
