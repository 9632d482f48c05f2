package app.res;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The platform side of ViewAccessibilityCompat: delegates are View.AccessibilityDelegate objects,
 * passed around as Object. A bridge delegate hands each platform callback to a BridgeListener.
 */
class IcsAccessibilityBridge {

	interface BridgeListener {
		boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event);

		void onInitializeAccessibilityEvent(View host, AccessibilityEvent event);

		void onInitializeAccessibilityNodeInfo(View host, Object info);

		void sendAccessibilityEvent(View host, AccessibilityEvent event);

		boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event);

		void notifyAccessibilityStateChanged(View host, int eventType);

		void populateAccessibilityEvent(View host, AccessibilityEvent event);
	}

	/** The platform's default behaviour. */
	public static Object createAccessibilityDelegate() {
		return new View.AccessibilityDelegate();
	}

	public static Object createAccessibilityDelegate(final BridgeListener listener) {
		return new View.AccessibilityDelegate() {
			@Override
			public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
				return listener.dispatchPopulateAccessibilityEvent(host, event);
			}

			@Override
			public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
				listener.onInitializeAccessibilityEvent(host, event);
			}

			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
				listener.onInitializeAccessibilityNodeInfo(host, info);
			}

			@Override
			public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
				listener.populateAccessibilityEvent(host, event);
			}

			@Override
			public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
				return listener.onRequestSendAccessibilityEvent(host, child, event);
			}

			@Override
			public void sendAccessibilityEvent(View host, int eventType) {
				listener.notifyAccessibilityStateChanged(host, eventType);
			}

			@Override
			public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
				listener.sendAccessibilityEvent(host, event);
			}
		};
	}

	public static boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
		return ((View.AccessibilityDelegate) delegate).dispatchPopulateAccessibilityEvent(host, event);
	}

	public static void sendAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
		((View.AccessibilityDelegate) delegate).sendAccessibilityEventUnchecked(host, event);
	}

	public static void setNodeInfo(Object delegate, View host, Object info) {
		((View.AccessibilityDelegate) delegate).onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) info);
	}

	public static void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
		((View.AccessibilityDelegate) delegate).onInitializeAccessibilityEvent(host, event);
	}

	public static boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child,
			AccessibilityEvent event) {
		return ((View.AccessibilityDelegate) delegate).onRequestSendAccessibilityEvent(host, child, event);
	}

	public static void setAccessibilityFocus(Object delegate, View host, int eventType) {
		((View.AccessibilityDelegate) delegate).sendAccessibilityEvent(host, eventType);
	}

	public static void populateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event) {
		((View.AccessibilityDelegate) delegate).onPopulateAccessibilityEvent(host, event);
	}
}
