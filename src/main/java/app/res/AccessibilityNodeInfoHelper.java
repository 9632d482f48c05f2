package app.res;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Static wrappers that take the node as Object and cast it to AccessibilityNodeInfo. Passing any
 * other type throws ClassCastException, and passing null throws NullPointerException.
 */
class AccessibilityNodeInfoHelper {
    public static void addAction2(Object obj, int i) {
        ((AccessibilityNodeInfo) obj).addAction(i);
    }

    public static int getActions2(Object obj) {
        // The result is a bitmask of action flags, so test it with a bitwise AND rather than with
        // equality.
        return ((AccessibilityNodeInfo) obj).getActions();
    }

    /**
     * Fills the caller's Rect in place and returns nothing, so the caller must supply a non-null
     * Rect.
     */
    public static void getBoundsInParent2(Object obj, Rect rect) {
        ((AccessibilityNodeInfo) obj).getBoundsInParent(rect);
    }

    /**
     * Like getBoundsInParent2, this writes into the supplied Rect, but in screen coordinates.
     */
    public static void getBoundsInScreen2(Object obj, Rect rect) {
        ((AccessibilityNodeInfo) obj).getBoundsInScreen(rect);
    }

    public static CharSequence getClassName2(Object obj) {
        return ((AccessibilityNodeInfo) obj).getClassName();
    }

    public static CharSequence getContentDescription2(Object obj) {
        return ((AccessibilityNodeInfo) obj).getContentDescription();
    }

    public static CharSequence getPackageName2(Object obj) {
        return ((AccessibilityNodeInfo) obj).getPackageName();
    }

    public static CharSequence getText2(Object obj) {
        return ((AccessibilityNodeInfo) obj).getText();
    }

    public static boolean isCheckable2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isCheckable();
    }

    public static boolean isChecked2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isChecked();
    }

    public static boolean isClickable2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isClickable();
    }

    public static boolean isEnabled2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isEnabled();
    }

    public static boolean isFocusable2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isFocusable();
    }

    public static boolean isFocused2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isFocused();
    }

    public static boolean isLongClickable2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isLongClickable();
    }

    public static boolean isPassword2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isPassword();
    }

    public static boolean isScrollable2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isScrollable();
    }

    public static boolean isSelected2(Object obj) {
        return ((AccessibilityNodeInfo) obj).isSelected();
    }

    public static void setClassName2(Object info, CharSequence className) {
        ((AccessibilityNodeInfo)info).setClassName(className);
    }

    public static void setScrollable2(Object info, boolean scrollable) {
    	((AccessibilityNodeInfo)info).setScrollable(scrollable);
    }
}
