/*
 * Base for read results; subclasses set value, which cannot change afterwards.
 */
package app.res;

/**
 * Something read from a bit field, with an int its reader goes on from (the bit position after
 * it).
 */
public abstract class ValueHolder {

	public final int value;

	ValueHolder(int value) {
		this.value = value;
	}
}
