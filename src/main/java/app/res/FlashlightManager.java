/*
 * Switches a torch on or off through reflection on platform internals. The static initializer
 * looks up the hardware service and its setFlashlightEnabled method once, when the class is first
 * used. Either one stays null when the lookup fails, and setFlashlight then does nothing.
 * enableFlashlight and disableFlashlight are the only entry points.
 */
package app.res;

import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Switches the weak light that some camera phones have for scanning. There is no public API for
 * it: it is the hardware service's setFlashlightEnabled, where the platform has that service; on
 * other devices both calls do nothing.
 */
public final class FlashlightManager {

	private static final String TAG = "FlashlightManager";

	private static final Object iHardwareService;
	private static final Method setFlashEnabledMethod;

	static {
		iHardwareService = getHardwareService();
		setFlashEnabledMethod = getSetFlashEnabledMethod(iHardwareService);
		if (iHardwareService == null) {
			Log.v(TAG, "This device does not support control of a flashlight");
		}
	}

	private FlashlightManager() {
	}

	private static Object getHardwareService() {
		try {
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
			// getService is static, hence the null receiver; a null result means the platform has
			// no service by this name.
			Object hardwareService = getServiceMethod.invoke(null, "hardware");
			if (hardwareService == null) {
				return null;
			}
			Class<?> iHardwareServiceStubClass = Class.forName("android.os.IHardwareService$Stub");
			Method asInterfaceMethod = iHardwareServiceStubClass.getMethod("asInterface", IBinder.class);
			// asInterface wraps the binder in an object whose class is then searched for
			// setFlashlightEnabled.
			return asInterfaceMethod.invoke(null, hardwareService);
		} catch (Exception e) {
			// Any reflection failure, such as a missing class or method, is treated as no
			// flashlight support.
			return null;
		}
	}

	private static Method getSetFlashEnabledMethod(Object iHardwareService) {
		if (iHardwareService == null) {
			return null;
		}
		try {
			return iHardwareService.getClass().getMethod("setFlashlightEnabled", boolean.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static void setFlashlight(boolean active) {
		if (iHardwareService != null && setFlashEnabledMethod != null) {
			try {
				// The boolean is boxed for invoke; failures are only logged, so callers never see
				// an exception from here.
				setFlashEnabledMethod.invoke(iHardwareService, active);
			} catch (Exception e) {
				Log.w(TAG, "Unexpected error while invoking " + setFlashEnabledMethod, e);
			}
		}
	}

	public static void enableFlashlight() {
		setFlashlight(true);
	}

	public static void disableFlashlight() {
		setFlashlight(false);
	}
}
