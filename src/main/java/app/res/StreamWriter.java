/*
 * Declares a sink that writes one Frame and can fail with IOException.
 */
package app.res;

import java.io.IOException;

public abstract interface StreamWriter {
  public abstract void write(Frame frame)
    throws IOException;
}
