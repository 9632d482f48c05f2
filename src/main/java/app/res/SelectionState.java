/*
 * Two public flags, both false on creation, which callers change directly.
 */
package app.res;

/**
 * The state of one thumbnail slot: whether its file exists and whether it is selected.
 */
public final class SelectionState {

	public boolean exists;
	public boolean selected;
}
