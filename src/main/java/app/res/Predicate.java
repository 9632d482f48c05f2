/*
 * Test that decides whether one FtpFileEntry is accepted.
 */
package app.res;

public interface Predicate {

	boolean matches(FtpFileEntry entry);
}
