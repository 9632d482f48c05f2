/*
 * Returns the touch slop for a ViewConfiguration, using a strategy chosen once by SDK level when
 * the class loads.
 */
package app.res;

import android.os.Build;
import android.view.ViewConfiguration;

public class ViewConfigCompat
{
    static ViewConfigImpl IMPL;

    static class LegacyViewConfigImpl
            implements ViewConfigCompat.ViewConfigImpl
    {
        @Override
        public int getTouchSlop(ViewConfiguration paramViewConfiguration)
        {
            // Below Honeycomb, the scaled touch slop is used.
            return paramViewConfiguration.getScaledTouchSlop();
        }
    }

    static class HoneycombViewConfigImpl
            implements ViewConfigCompat.ViewConfigImpl
    {
        @Override
        public int getTouchSlop(ViewConfiguration paramViewConfiguration)
        {
            // From Honeycomb on, the paging touch slop is taken from ViewConfigHelper.
            return ViewConfigHelper.getPagingTouchSlop(paramViewConfiguration);
        }
    }

    static interface ViewConfigImpl
    {
        public abstract int getTouchSlop(ViewConfiguration paramViewConfiguration);
    }

    static
    {
        // IMPL is set before any call to getTouchSlop, because static initialisation completes
        // first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            IMPL = new LegacyViewConfigImpl();
        else
            IMPL = new HoneycombViewConfigImpl();
    }

    public static int getTouchSlop(ViewConfiguration paramViewConfiguration)
    {
        return IMPL.getTouchSlop(paramViewConfiguration);
    }
}
