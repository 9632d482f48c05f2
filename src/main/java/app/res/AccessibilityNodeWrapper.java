package app.res;

/**
 * Carries a platform AccessibilityNodeInfo as Object; AccessibilityNodeInfoHelper reads and sets it.
 */
public class AccessibilityNodeWrapper {
	private final Object info;

	public AccessibilityNodeWrapper(Object info) {
		this.info = info;
	}

	public Object getInfo() {
		return info;
	}
}
