package app.res;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds one compiled pattern; the result of the last successful full match is kept in lastMatch.
 */
abstract public class RegexMatcher extends PatternBase {
    private Pattern pattern = null;
    MatchResult lastMatch = null;
    private Matcher matcher = null;

    /**
     * Construct a matcher from the given regex
     */
    public RegexMatcher(String v) {
        compilePattern(v);
    }

    /**
     * @return true if matcher fully matches the given character sequence, false if not
     */
    public final boolean matchesInput(String charSequence) {
        // Cleared first, so a failed match never leaves the result of an earlier input in
        // lastMatch.
        lastMatch = null;

        matcher = pattern.matcher(charSequence);

        if (matcher.matches()) {
            lastMatch = matcher.toMatchResult();
        }

        return lastMatch != null;
    }

    /**
     * Compile a regular expression
     *
     * @param pat The regex to match with
     * @return true if successfully compiled.
     */
    public final boolean compilePattern(String pat) {
        // A bad regex comes out as an IllegalArgumentException that includes the pattern, so this
        // never returns false.
        try {
            pattern = Pattern.compile(pat);
        } catch (PatternSyntaxException e) {
            throw new IllegalArgumentException("Unparseable regex supplied: " + pat);
        }
        return pattern != null;
    }
}
