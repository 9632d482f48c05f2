package app.res;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This filter looks at entries of the form <code>name;version</code> and removes every entry whose
 * version is lower than that of another entry with the same name.
 */
public final class DuplicateVersionFilter extends HeaderFilter {

    private final Pattern versionPattern;


    public DuplicateVersionFilter() {
        this(null);
    }


    public DuplicateVersionFilter(FilterRules filterRules) {
        configure(filterRules);

        try {
            // The greedy first group ends at the last ';' that is followed by digits, so "a;b;12
            // x" gives name "a;b" and version 12. Entries without that form are never removed.
            versionPattern = Pattern.compile("(.*);([0-9]+)\\s*.*");
        } catch (PatternSyntaxException e) {
            throw new IllegalArgumentException("Unparseable regex supplied:  " + "(.*);([0-9]+)\\s*.*");
        }
    }

    /**
     * Removes the lower-versioned duplicates from the given list and returns it.
     */
    @Override
    public final List<String> filter(List<String> packageList) {

        final Map<String, Integer> seenPkgs = new HashMap<String, Integer>();
        ListIterator<String> pkgIter;
        Integer pkgVersion;
        Integer prevVersion;
        String pkg;

        // for each package, record the highest version seen so far and drop lower ones.
        for (pkgIter = packageList.listIterator(); pkgIter.hasNext();) {
            // Trimming only affects matching; the list entry itself keeps its whitespace.
            pkg = (pkgIter.next()).trim();
            final Matcher matcher = versionPattern.matcher(pkg);
            if (matcher.matches()) {
                final MatchResult matchResult = matcher.toMatchResult();
                pkg = matchResult.group(1);
                // Digits beyond the int range, as in "x;99999999999", make Integer.valueOf throw
                // NumberFormatException.
                pkgVersion = Integer.valueOf(matchResult.group(2));

                prevVersion = seenPkgs.get(pkg);
                // Equal versions are both kept. A lower version placed before its higher one
                // survives this pass: for "a;1, a;3" both stay until the backward pass removes
                // "a;1".
                if ((prevVersion != null) && (pkgVersion.intValue() < prevVersion.intValue())) {
                    pkgIter.remove();
                } else {
                    seenPkgs.put(pkg, pkgVersion);
                }
            }
        }

        // walk back and remove the entries below the highest version found.
        for (; pkgIter.hasPrevious();) {
            pkg = (pkgIter.previous()).trim();
            final Matcher matcher = versionPattern.matcher(pkg);
            if (matcher.matches()) {
                final MatchResult matchResult = matcher.toMatchResult();
                pkg = matchResult.group(1);
                pkgVersion = Integer.valueOf(matchResult.group(2));

                prevVersion = seenPkgs.get(pkg);
                if ((prevVersion != null) && (pkgVersion.intValue() < prevVersion.intValue())) {
                    pkgIter.remove();
                }
            }
        }

        // The list is changed in place and returned, so it must support removal through its
        // iterator.
        return packageList;
    }


    @Override
    protected final boolean isActive() {
        return true;
    }

}
