/*
 * Base for line filters over a listing; subclasses supply filter and isActive.
 */
package app.res;

import java.util.List;

/**
 * Filter over the lines of a listing, set up with {@link FilterRules}.
 */
public abstract class HeaderFilter {

	/**
	 * Null until configure is called, and never null after that.
	 */
	protected FilterRules rules;

	/** A null rule set keeps the defaults. */
	public void configure(FilterRules rules) {
		this.rules = rules != null ? rules : new FilterRules();
	}

	/** Returns the list with the filtered lines removed. */
	public abstract List<String> filter(List<String> lines);

	protected abstract boolean isActive();
}
