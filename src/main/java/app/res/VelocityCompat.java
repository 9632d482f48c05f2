/*
 * Reads a pointer's horizontal velocity from a VelocityTracker, choosing one strategy when the
 * class loads. API 11 and later use the per-pointer lookup; older releases return the tracker's
 * single x velocity and ignore pointerId.
 */
package app.res;

import android.os.Build;
import android.view.VelocityTracker;

public class VelocityCompat {
	// Gets x velocity
	public static float getXVelocity(VelocityTracker tracker, int pointerId) {
		return impl.getXVelocity(tracker, pointerId);
	}

	interface VelocitySource {
		float getXVelocity(VelocityTracker tracker, int pointerId);
	}

	static class VelocityLegacy implements VelocitySource {
		@Override
		public float getXVelocity(VelocityTracker tracker, int pointerId) {
			return tracker.getXVelocity();
		}
	}

	static class VelocityApi11 implements VelocitySource {
		@Override
		public float getXVelocity(VelocityTracker tracker, int pointerId) {
			return VelocityTrackerCompat.getVelocityX(tracker, pointerId);
		}
	}

	static VelocitySource impl;
	static {
		if (Build.VERSION.SDK_INT >= 11) {
			impl = new VelocityApi11();
		} else {
			impl = new VelocityLegacy();
		}
	}
}
