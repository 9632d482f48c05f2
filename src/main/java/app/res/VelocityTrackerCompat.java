/*
 * Returns the tracker's horizontal velocity for the given pointer id.
 */
package app.res;

import android.view.VelocityTracker;

class VelocityTrackerCompat
{
  public static float getVelocityX(VelocityTracker paramVelocityTracker, int paramInt)
  {
    return paramVelocityTracker.getXVelocity(paramInt);
  }
}
