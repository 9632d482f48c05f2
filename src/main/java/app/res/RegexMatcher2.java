/*
 * Compiles a regular expression at construction and tests whole strings against it, keeping the
 * last match in result for package code and subclasses.
 */
package app.res;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class RegexMatcher2 extends LineSource {

  private Pattern pattern = null;
  MatchResult result = null;

  private Matcher matcher = null;

  /**
   * The entire string must match. result is cleared first, so a failed call leaves it null.
   */
  public final boolean matchesInput(String str) {
    result = null;
    matcher = pattern.matcher(str);
    if (matcher.matches())
      result = matcher.toMatchResult();
    return result != null;
  }

  /**
   * A bad expression throws IllegalArgumentException and keeps the previous pattern.
   */
  public final boolean setPattern(String newPattern) {
    boolean isValid = true;
    try {
      pattern = Pattern.compile(newPattern);
    } catch (PatternSyntaxException e) {
      // Throw a runtime exception on an unparseable regex
      throw new IllegalArgumentException("Unparseable regex supplied: " + newPattern);
    }
    return isValid;
  }

  public RegexMatcher2(String pattern) {
    setPattern(pattern);
  }

}
