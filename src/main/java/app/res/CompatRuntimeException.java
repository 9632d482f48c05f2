/*
 * Unchecked Android runtime exception that carries only the message passed to its constructor.
 */
package app.res;

import android.util.AndroidRuntimeException;

final class CompatRuntimeException extends AndroidRuntimeException
{
  public CompatRuntimeException(String paramString)
  {
    super(paramString);
  }
}
