/*
 * Converts the window's current display rotation into degrees shifted by a quarter turn. It also
 * holds a BitMatrix and a ResultPoint array, set through the public fields or the two-argument
 * constructor. getDisplayRotation needs an Activity to reach the WindowManager and does not use
 * those fields.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

public final class DisplayUtil {

    public BitMatrix layout;

    public ResultPoint[] items;

    public static int getDisplayRotation(Activity activity) {
        int rotation;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Display.getRotation exists only from API level 8, so older platforms fall back to the
        // deprecated getOrientation.
        if( Build.VERSION.SDK_INT < 8 ) {
            rotation = wm.getDefaultDisplay().getOrientation();
        } else {
            rotation = wm.getDefaultDisplay().getRotation();
        }

        // Each step is shifted by 90 degrees and wraps: ROTATION_0 gives 90 and ROTATION_90 gives
        // 0, and any unknown value yields 0.
        switch( rotation ) {
            case Surface.ROTATION_0:
                rotation = 90;
                break;
            case Surface.ROTATION_90:
                rotation = 0;
                break;
            case Surface.ROTATION_180:
                rotation = 270;
                break;
            case Surface.ROTATION_270:
                rotation = 180;
                break;
            default:
                rotation = 0;
                break;
        }

        return rotation;
    }

    // ----------------------------------------------------------------------
    //
    //  Constructor
    //
    // ----------------------------------------------------------------------

    public DisplayUtil() { }

    /**
     * 构造函数
     */
    public DisplayUtil(BitMatrix layout, ResultPoint[] items) {
        this.layout = layout;
        this.items = items;
    }

}
