/*
 * Writes the simple class name and identity hash in hex; the brace is left open.
 */
package app.res;

/**
 * Appends an object's short class tag, "SimpleName{hash", for toString methods.
 */
public final class ClassTag {

	public static void appendTo(Object object, StringBuilder buf) {
		buf.append(object.getClass().getSimpleName()).append('{')
				.append(Integer.toHexString(System.identityHashCode(object)));
	}
}
