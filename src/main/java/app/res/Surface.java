package app.res;

/** Abstract base class to implement concrete surface classes.
*
*/
public abstract class Surface {

  // Getters
  public abstract int getWidth();

  public abstract int getHeight();

  // Methods
  public abstract void drawQuad(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3);

  public abstract void release();

  // Essential properties
  public abstract boolean isValid();

  public abstract boolean isReady();

}
