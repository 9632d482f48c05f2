package app.res;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class DuplicateEntryFilter extends EntryFilter {
	
	private final Pattern pattern;
	
	public DuplicateEntryFilter(){
		this(null);
	}
	
	public DuplicateEntryFilter(final FilterOptions options) {
		super();
		this.configure(options);
		
		// Matches "name;version" with optional trailing text, for example "foo;12 x" gives base
		// "foo" and version 12. Because the first group is greedy, "a;1;2" gives base "a;1".
		final String regex = "(.*);([0-9]+)\\s*.*";
		try {
			this.pattern = Pattern.compile(regex);
		} catch (PatternSyntaxException e) {
			throw new IllegalArgumentException(
					"Unparseable regex supplied:  " + regex);
		}
	}
	
	@Override
	protected final boolean shouldFilter() {
		return true;
	}
	
	@Override
	public final List<String> keepLatestVersions(final List<String> extendedEntries) {
		final Map<String, Integer> filterMap = new HashMap<String, Integer>();
		ListIterator<String> iterator = extendedEntries.listIterator();
		String extendedEntry;
		Matcher m;
		MatchResult result;
		
		// First cycle through, removing entries older than one already seen
		// and storing off the maximum version found for each entry.
		while (iterator.hasNext()) {
		// Trimming only affects matching. Kept entries stay in the list untrimmed.
		extendedEntry = iterator.next().trim();
		m = this.pattern.matcher(extendedEntry);

		if (m.matches()) {
			result = m.toMatchResult();
			final String baseEntry = result.group(1);
			// A version with too many digits for an int throws NumberFormatException.
			final Integer currentVersion = Integer.valueOf(result.group(2));
			final Integer priorVersion = filterMap.get(baseEntry);
	
			// An equal version is kept, so exact duplicates both survive.
			if (priorVersion == null || currentVersion >= priorVersion) {

			// Update the map with either a new or higher version.
			filterMap.put(baseEntry, currentVersion);
		} else {
			iterator.remove();
		}
	}
}
/**
* Now cycle in the opposite, removing entries whose versions are less
* than that which were not removed as a result of the first pass.
* This situation arises when the source list has versions out of order and
* an entry cannot be properly removed in the first pass.
*/

while (iterator.hasPrevious()) {
		// The reverse pass reuses the iterator left at the end of the list. For example, [a;1,
		// a;3, a;2]: the first pass removes a;2, then this pass removes a;1.
		extendedEntry = iterator.previous().trim();
		m = this.pattern.matcher(extendedEntry);

		if (m.matches()) {
			result = m.toMatchResult();
			String baseEntry = result.group(1);							
			final Integer currentVersion = Integer.valueOf(result.group(2));
			final Integer priorVersion = filterMap.get(baseEntry);

			if (priorVersion != null && currentVersion < priorVersion) {
				iterator.remove();
			}
		}		
}
return extendedEntries;
}
}
