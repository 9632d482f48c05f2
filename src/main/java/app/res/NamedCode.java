package app.res;

import java.util.Hashtable;

public final class NamedCode extends IdentifiedItem {
	public static Hashtable byId;

	public static Hashtable byName;
	public final String name;

	public NamedCode(int id, String name) {
		super(id);
		this.name = name;
	}

	/**
	 * names needs at least two entries; both map to one code, whose name is names[0].
	 */
	public static void register(int id, String[] names) {
		NamedCode code = new NamedCode(id, names[0]);
		byId.put(id, code);

		// the first two names both map to the same entry
		for (int i = 0; i < 2; ++i) {
			byName.put(names[i], code);
		}

	}
}
