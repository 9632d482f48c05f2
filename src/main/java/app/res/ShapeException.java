/*
 * Unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package app.res;

public final class ShapeException extends RuntimeException {

  public ShapeException(String message) {
    super(message);
  }

  public ShapeException(String message, Throwable cause) {
    super(message, cause);
  }

}
