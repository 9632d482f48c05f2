package app.res;

/**
 * Kind of a {@link ValueEntry}.
 */
public enum EntryKind {
	DEFAULT
}
