package app.res;

/**
 * The bridge from SDK 16 on. Its listener has the same callbacks as the Ics one, so it makes the
 * same delegate.
 */
class JellyBeanAccessibilityBridge {

	interface BridgeListener extends IcsAccessibilityBridge.BridgeListener {
	}

	public static Object createAccessibilityDelegate(BridgeListener listener) {
		return IcsAccessibilityBridge.createAccessibilityDelegate(listener);
	}
}
