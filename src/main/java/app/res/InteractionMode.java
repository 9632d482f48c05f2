package app.res;

/** Specifies the current UI transformation mode. */

public final class InteractionMode {

  private InteractionMode() {
  }

  public final static InteractionMode IDLE = new InteractionMode();
  public final static InteractionMode DRAG = new InteractionMode();
  public final static InteractionMode ROTATE = new InteractionMode();
  public final static InteractionMode SCALE = new InteractionMode();
  public final static InteractionMode MOVE = new InteractionMode();
  public final static InteractionMode RESIZE = new InteractionMode();
  public final static InteractionMode SELECT = new InteractionMode();

  // Further keys of the barcode readers' hint tables (IDLE, ROTATE and SELECT serve them too).
  public final static InteractionMode TRY_HARDER = new InteractionMode();
  public final static InteractionMode RETRY_HINT = new InteractionMode();
  public final static InteractionMode POSSIBLE_FORMATS = new InteractionMode();
  public final static InteractionMode ALLOWED_LENGTHS = new InteractionMode();

}
