/*
 * Immutable pair of a kind tag and a value of any type.
 */
package app.res;

/**
 * A value with its kind, as HttpResult.DrawableIds holds its items.
 */
public final class ValueEntry<T> {

	public final EntryKind kind;
	public final T value;

	public ValueEntry(EntryKind kind, T value) {
		this.kind = kind;
		this.value = value;
	}
}
