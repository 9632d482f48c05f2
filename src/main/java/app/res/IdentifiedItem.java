package app.res;

/**
 * An item known by a number, such as an ECI character set designator.
 */
public abstract class IdentifiedItem {

	public final int id;

	IdentifiedItem(int id) {
		this.id = id;
	}
}
