/*
 * Holds one toolbar entry's views, a container, an icon and a badge, as plain public fields.
 */
package app.res;

import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class PaintToolbarViews {

    /**
     * 放置将要函数的view
     */
    public RelativeLayout container;
    /**
     * 图标
     */
    public ImageView iconView;
    /**
     * 作用标记
     */
    public ImageView badgeView;

}
