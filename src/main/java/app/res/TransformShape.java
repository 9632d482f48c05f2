/*
 * Groups StrokeSegment shapes under one selection box and keeps the box in step with them as they
 * move, scale and rotate. The box is made of bounds, four padded corners, a rotate handle, a scale
 * handle and a center point. updateBounds derives it from the shapes' combined transform;
 * translate, resize and rotate then change the shapes and the box together. Every rotation pivots
 * on the top-left of bounds. The selection methods hit-test the corners, so updateBounds must run
 * after shapes are added. Until then every corner sits at 0,0. draw paints the shapes and, when
 * selected, a dashed frame.
 */
package app.res;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/** Container for shape data with geometric transformations. */
public final class TransformShape implements Serializable, Cloneable {

  // Contained shapes
  public ArrayList<StrokeSegment> shapes;
  /**
   * Written by selectAt, selectWithin and selectInRect. draw and getSelectionBounds add the frame
   * and handles only while it is true.
   */
  public boolean selected;
  /**
   * Together with handlesVisible this shows the center dot; getSelectionBounds also pads around
   * the center while it is true.
   */
  public boolean centerVisible = true;
  /**
   * draw sets this back to true after painting a frame, so clearing it hides the center dot for
   * one selected draw only.
   */
  public boolean handlesVisible = true;

  // Rotation angle in radians
  public float rotation;

  // Handles and corners of the rotated selection box
  public PointF rotateHandle;
  public PointF scaleHandle;
  public PointF center;
  public PointF[] corners;
  /**
   * Unrotated extents of the box; its left and top corner is the pivot for the rotations in
   * updateBounds, applyScale and updateCorners.
   */
  public RectF bounds;
  /**
   * Union of every shape's getBounds(1), rebuilt by updateContentBounds after each change.
   */
  private RectF contentBounds;

  private int state, mode;
  private int unitScale = 1;

  /**
   * Width over height of bounds, set only in updateBounds. A 200 by 100 box gives 2.0, and resize
   * keeps using it until updateBounds runs again.
   */
  private float aspectRatio;

  /**
   * Radius of the handle circles and part of each handle's offset from the box. It is a boxed
   * Byte, so arithmetic unboxes it to an int.
   */
  public static final Byte handleRadius = 15;
  /**
   * Distance that updateCorners pushes each corner outward from bounds.
   */
  private static Byte edgeMargin = 8;

  private boolean dirty = false;
  /**
   * Only translate and splitByRegion check this flag.
   */
  public boolean locked;

  // Constructor
  public TransformShape() {
    // bounds stays empty and every corner sits at 0,0 until updateBounds runs.
    initFields();
  }

  public TransformShape(StrokeSegment shape) {
    initFields();
    // The box is not recomputed here; call updateBounds before drawing or hit-testing.
    shapes.add(shape);
  }

  /**
   * Every point is allocated here because translate and the other transforms update these objects
   * in place with +=.
   */
  private void initFields() {
    shapes = new ArrayList<>();
    rotation = 0;
    rotateHandle = new PointF();
    scaleHandle = new PointF();
    center = new PointF();
    corners = new PointF[4];
    for (int i = 0; i < corners.length; i++) {
      corners[i] = new PointF();
    }
    bounds = new RectF();
    contentBounds = new RectF();
    state = 0;
    mode = 0;
  }

  /**
   * Returns a deep copy of the shapes, handles, corners and bounds.
   */
  @Override
  public final Object clone() {
    // super.clone copies flags, the rotation and references. Each mutable field is then replaced
    // so the copy shares no points, rects or shapes with this object. A CloneNotSupportedException
    // returns null. A NullPointerException returns whatever was copied up to that point.
    Object o = null;
    try {
      o = super.clone();
      ((TransformShape) o).shapes = new ArrayList<>();
      for (StrokeSegment p : this.shapes) {
        ((TransformShape) o).shapes.add((StrokeSegment) p.clone());
      }
      ((TransformShape) o).rotateHandle = new PointF(rotateHandle.x, rotateHandle.y);
      ((TransformShape) o).scaleHandle = new PointF(scaleHandle.x, scaleHandle.y);
      ((TransformShape) o).center = new PointF(center.x, center.y);
      ((TransformShape) o).corners = new PointF[4];
      ((TransformShape) o).corners[0] = new PointF(corners[0].x, corners[0].y);
      ((TransformShape) o).corners[1] = new PointF(corners[1].x, corners[1].y);
      ((TransformShape) o).corners[2] = new PointF(corners[2].x, corners[2].y);
      ((TransformShape) o).corners[3] = new PointF(corners[3].x, corners[3].y);
      ((TransformShape) o).bounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
      ((TransformShape) o).contentBounds = new RectF(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    return o;
  }  // end clone

  /**
   * Draws the shapes and, when selected, the frame and handles.
   */
  public final void draw(Canvas canvas, boolean drawSelection) {
    // Each shape is drawn inside its own try block, so an exception from one shape does not stop
    // the others.
    for (int i = 0; i < shapes.size(); i++) {
      try {
        shapes.get(i).draw(canvas);
      } catch (Exception e) {
      }
    }
    if (selected && drawSelection) {
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(0xff000000);
      Path path = new Path();
      // Traces corners 0, 1, 2 and 3 and back to 0, which outlines the rotated box and not the
      // axis-aligned bounds.
      path.moveTo(corners[0].x, corners[0].y);
      for (int i = 1; i < 4; i++) {
        path.lineTo(corners[i].x, corners[i].y);
      }
      path.lineTo(corners[0].x, corners[0].y);
      // Both handle circles join the same path, so they share the frame's dashed black stroke.
      path.addOval(new RectF(rotateHandle.x - handleRadius, rotateHandle.y - handleRadius, rotateHandle.x + handleRadius, rotateHandle.y + handleRadius), Path.Direction.CW);
      path.addOval(new RectF(scaleHandle.x - handleRadius, scaleHandle.y - handleRadius, scaleHandle.x + handleRadius, scaleHandle.y + handleRadius), Path.Direction.CW);
      // Dashes 3 units on and 3 off, starting 1 unit into the pattern.
      paint.setPathEffect(new DashPathEffect(new float[]{3, 3, 3, 3}, 1));
      canvas.drawPath(path, paint);
      if (centerVisible && handlesVisible) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff0000ff);
        // handleRadius / 2 is integer division, so 15 gives 7 and the dot is 14 units wide.
        canvas.drawOval(new RectF(center.x - handleRadius / 2, center.y - handleRadius / 2, center.x + handleRadius / 2, center.y + handleRadius / 2), paint);
      }
      handlesVisible = true; //for later draws
    }

  }

  /**
   * Recomputes rotation, bounds, handles and corners from the contained shapes.
   */
  public final void updateBounds() {
    // With no shapes the method returns and the box keeps its previous values.
    if (shapes.size() == 0) {
      return;
    }
    Transform transform = new Transform();
    Transform next = new Transform();
    PointF origin = new PointF();
    // The first shape's transform is copied into a local Transform, and each later one is folded
    // in through mapBounds.
    transform.copyFrom(shapes.get(0).getTransform());
    for (int i = 1; i < shapes.size(); i++) {
      next.copyFrom(shapes.get(i).getTransform());
      transform.mapBounds(next);
    }
    rotation = transform.rotation;
    float left = transform.bounds.left;
    float top = transform.bounds.top;
    // Width and height are multiplied by the scale factors. Bounds 40 wide with scaleX 2 give
    // right = left + 80.
    float right = transform.bounds.left + transform.bounds.width() * transform.scaleX;
    float bottom = transform.bounds.top + transform.bounds.height() * transform.scaleY;
    bounds = new RectF(left, top, right, bottom);
    // Avoid degenerate bounds
    if (Math.abs(bounds.width()) < 0.01) {
      bounds.right = bounds.left + 0.5F;
    }
    if (Math.abs(bounds.height()) < 0.01) {
      bounds.bottom = bounds.top + 0.5F;
    }
    origin.x = bounds.left;
    origin.y = bounds.top;
    // The rotate handle sits centered 15 + 15 = 30 units above the top edge, and is then rotated
    // about the top-left pivot.
    rotateHandle.x = (left + right) / 2.0F;
    rotateHandle.y = top - 15.0F - handleRadius;
    rotateHandle = PathUtils.rotatePoint(rotateHandle, origin, rotation);
    // The scale handle sits 30 units right of and 30 below the bottom-right corner.
    scaleHandle.x = 15.0F + right + handleRadius;
    scaleHandle.y = 15.0F + bottom + handleRadius;
    scaleHandle = PathUtils.rotatePoint(scaleHandle, origin, rotation);
    center.x = (left + right) / 2.0F;
    center.y = (top + bottom) / 2.0F;
    center = PathUtils.rotatePoint(center, origin, rotation);
    updateCorners(origin);
    // Absolute values keep the ratio positive even when the bounds are flipped.
    aspectRatio = Math.abs(bounds.width()) / Math.abs(bounds.height());
    updateContentBounds();
  }

  /**
   * Corners are used to determine selection. They must rotate along with the selection box.
   *
   * @param center Local center of rotation.
   */
  private void updateCorners(PointF center) {
    // Builds the four corners padded by edgeMargin and rotates each one about center by the total
    // rotation. In the unrotated frame the order is top-left, bottom-left, bottom-right,
    // top-right.
    float rx1, ry1;
    float ry2;
    float rx2;

    float x1 = bounds.left;
    float y1 = bounds.top;
    float x2 = bounds.right;
    float y2 = bounds.bottom;

    // The sign test keeps the padding outward on flipped bounds. Left 10 and right 50 give 2 and
    // 58, while left 50 and right 10 give 58 and 2.
    if (x1 <= x2) {
      rx1 = x1 - edgeMargin;
      rx2 = x2 + edgeMargin;
    } else {
      rx1 = x1 + edgeMargin;
      rx2 = x2 - edgeMargin;
    }
    if (y1 <= y2) {
      ry1 = y1 - edgeMargin;
      ry2 = y2 + edgeMargin;
    } else {
      ry1 = y1 + edgeMargin;
      ry2 = y2 - edgeMargin;
    }

    corners[0].x = rx1;
    corners[0].y = ry1;
    corners[1].x = rx1;
    corners[1].y = ry2;
    corners[2].x = rx2;
    corners[2].y = ry2;
    corners[3].x = rx2;
    corners[3].y = ry1;

    for (int i = 0; i < 4; i++) {
      corners[i] = PathUtils.rotatePoint(corners[i], center, rotation);
    }
  }

  // Recomputes the union of all shapes' bounds
  private void updateContentBounds() {
    // With no shapes, contentBounds keeps its last value.
    if (shapes == null || shapes.size() == 0) {
      return;
    }
    contentBounds = shapes.get(0).getBounds(1);
    for (int i = 1; i < shapes.size(); i++) {
      RectF temp = shapes.get(i).getBounds(1);
      contentBounds = PathUtils.union(contentBounds, temp);
    }
  }

  /**
   * Refines bounding rectangle for selection.
   */
  public final RectF getSelectionBounds() {
    // Recalculate if needed
    if (shapes.size() == 1 && shapes.get(0) instanceof ScalableShape) {
      // Only a single ScalableShape has its content bounds rebuilt here; all other cases use the
      // cached value.
      updateContentBounds();
    }
    RectF result = new RectF(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
    if (selected) {
      // Adds all four corners and both handles. The two sets of unions below add each handle
      // circle with a margin of 5, and the center with a margin of 15 when the center is visible.
      result = PathUtils.union(result, PathUtils.pointBounds(scaleHandle, rotateHandle, corners[1]));
      RectF anotherCorners = PathUtils.pointBounds(corners[0], corners[2], corners[3]);
      result = PathUtils.union(result, anotherCorners);
      anotherCorners.set(scaleHandle.x - handleRadius - 5, scaleHandle.y - handleRadius - 5, scaleHandle.x + handleRadius + 5, scaleHandle.y + handleRadius + 5);
      result = PathUtils.union(result, anotherCorners);
      anotherCorners.set(rotateHandle.x - handleRadius - 5, rotateHandle.y - handleRadius - 5, rotateHandle.x + handleRadius + 5, rotateHandle.y + handleRadius + 5);
      result = PathUtils.union(result, anotherCorners);
      if (centerVisible) {
        anotherCorners.set(center.x - handleRadius - 15, center.y - handleRadius - 15, center.x + handleRadius + 15, center.y + handleRadius + 15);
        result = PathUtils.union(result, anotherCorners);
      }
    }
    // Pad the result
    RectF result2 = new RectF();
    // The padding is not symmetric: 11 units on the left and top, 22 on the right and bottom. A
    // result of 0 to 100 becomes -11 to 122.
    result2.left = result.left - 11.0F;
    result2.top = result.top - 11.0F;
    result2.right = result.right + 22.0F;
    result2.bottom = result.bottom + 22.0F;
    return result2;
  }

  /**
   * Selects the object if pan begins on or near it.
   */
  public final void selectAt(float x, float y) {
    // Hit-tests the rotated box as a polygon. Region.setPath needs a clip region, so the corners'
    // integer bounding box is used. The point is rounded to whole units before the test.
    Path sample = new Path();
    sample.moveTo(corners[0].x, corners[0].y);
    float left, top, right, bottom;
    left = right = corners[0].x;
    top = bottom = corners[0].y;
    for (int i = 1; i < 4; i++) {
      sample.lineTo(corners[i].x, corners[i].y);
      if (corners[i].x < left) {
        left = corners[i].x;
      }
      if (corners[i].x > right) {
        right = corners[i].x;
      }
      if (corners[i].y < top) {
        top = corners[i].y;
      }
      if (corners[i].y > bottom) {
        bottom = corners[i].y;
      }
    }
    sample.close();
    Region r = new Region();
    r.setPath(sample, new Region(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom)));
    // Each call overwrites selected, so a point outside the box deselects.
    selected = r.contains(Math.round(x), Math.round(y));
    // For a single PolygonSelection or ScalableShape, that shape's own flag is kept in step with
    // selected.
    if (shapes.size() == 1 && shapes.get(0) instanceof PolygonSelection) {
      ((PolygonSelection) shapes.get(0)).showHandles = selected;
    }
    if (shapes.size() == 1 && shapes.get(0) instanceof ScalableShape) {
      ((ScalableShape) shapes.get(0)).inside = selected;
    }
  }

  /**
   * Selects the object if its selection box contains the whole rect or the given point.
   */
  public final void selectWithin(RectF rect, PointF center) {
    // Builds the same corner polygon as selectAt. The parameter center shadows the field and is
    // only used for the alternative point test.
    Path selectionAreaPath = new Path();
    selectionAreaPath.moveTo(corners[0].x, corners[0].y);
    float left, top, right, bottom;
    left = right = corners[0].x;
    top = bottom = corners[0].y;
    for (int i = 1; i < 4; i++) {
      selectionAreaPath.lineTo(corners[i].x, corners[i].y);
      if (corners[i].x < left) {
        left = corners[i].x;
      }
      if (corners[i].x > right) {
        right = corners[i].x;
      }
      if (corners[i].y < top) {
        top = corners[i].y;
      }
      if (corners[i].y > bottom) {
        bottom = corners[i].y;
      }
    }
    selectionAreaPath.close();
    Region r = new Region();
    r.setPath(selectionAreaPath, new Region(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom)));
    Point lt = new Point(Math.round(rect.left), Math.round(rect.top));
    Point lb = new Point(Math.round(rect.left), Math.round(rect.bottom));
    Point rb = new Point(Math.round(rect.right), Math.round(rect.bottom));
    Point rt = new Point(Math.round(rect.right), Math.round(rect.top));
    // Selected when all four rounded corners of rect lie inside the box, or when the rounded
    // center point does.
    selected = (r.contains(lt.x, lt.y) && r.contains(lb.x, lb.y) && r.contains(rb.x, rb.y) && r.contains(rt.x, rt.y)) || r.contains(Math.round(center.x), Math.round(center.y));
  }

  /**
   * Selects the object if more than one of its corners lies inside the rect.
   */
  public final void selectInRect(RectF rect) {
    // Counts how many box corners rect contains; RectF.contains treats the right and bottom edges
    // as outside.
    int count = 0;
    for (int i = 0; i < 4; i++) {
      if (rect.contains(corners[i].x, corners[i].y)) count++;
    }
    // Two or more corners inside selects the box, so a rect covering only one corner does not.
    selected = (count > 1);
    if (shapes.size() == 1 && shapes.get(0) instanceof PolygonSelection) {
      ((PolygonSelection) shapes.get(0)).showHandles = selected;
    }
  }

  /**
   * Moves the shape unless it is locked.
   */
  public final void translate(float x, float y) {
    if (locked) {
      return;
    }

    // x and y are deltas. Every point of the box moves by the same amount, so updateBounds is not
    // needed afterwards.
    for (int i = 0; i < shapes.size(); i++) {
      shapes.get(i).moveTo(x, y);
    }
    for (int i = 0; i < 4; i++) {
      corners[i].x += x;corners[i].y += y;
    }
    rotateHandle.x += x;rotateHandle.y += y;
    scaleHandle.x += x;scaleHandle.y += y;
    center.x += x;center.y += y;
    bounds.left += x; bounds.top += y; bounds.right += x; bounds.bottom += y;
    updateContentBounds();
  }

  /**
   * Applies the drag through applyScale first. A single PointShape stops there. A single shape of
   * any other kind also gets no second pass, because singular is then false. With more than one
   * shape, a second applyScale keeps the aspectRatio from the last updateBounds while keeping the
   * sum of width and height.
   */
  public final void resize(float x, float y) {
    applyScale(x, y);
    PointF corner1 = new PointF();
    PointF corner2 = new PointF();
    PointF corner3 = new PointF();
    PointF newCorner2 = new PointF();
    PointF w = new PointF();
    PointF h = new PointF();
    PointF scaleCenter = new PointF();
    PointF translation = new PointF();

    boolean singular = shapes.size() == 1 && shapes.get(0) instanceof PointShape || shapes.size() > 1;
    if (singular && shapes.size() == 1 && shapes.get(0) instanceof PointShape) {
      return;
    }
    if (singular) {
      // Works in the box's rotated frame: corner1 is the pivot, corner2 the bottom-left, corner3
      // the bottom-right and newCorner2 the top-right.
      corner1.x = bounds.left;
      corner1.y = bounds.top;
      corner2.x = bounds.left;
      corner2.y = bounds.top + bounds.height();
      corner3.x = bounds.left + bounds.width();
      corner3.y = bounds.top + bounds.height();
      newCorner2.x = bounds.left + bounds.width();
      newCorner2.y = bounds.top;
      corner2 = PathUtils.rotatePoint(corner2, corner1, rotation);
      corner3 = PathUtils.rotatePoint(corner3, corner1, rotation);
      newCorner2 = PathUtils.rotatePoint(newCorner2, corner1, rotation);
      scaleCenter.x = corner3.x;
      scaleCenter.y = corner3.y;
      w.x = newCorner2.x - corner1.x;
      w.y = newCorner2.y - corner1.y;
      singular = true;
      // w and h become unit vectors along the top and left edges. A zero-length edge sets singular
      // to false and skips the second pass.
      float s = (float) PathUtils.distance(corner1, newCorner2);
      if (s > 0.000001) {
        w.x /= s;
        w.y /= s;
      } else {
        singular = false;
      }
      h.x = corner2.x - corner1.x;
      h.y = corner2.y - corner1.y;
      s = (float) PathUtils.distance(corner1, corner2);
      if (s > 0.000001) {
        h.x /= s;
        h.y /= s;
      } else {
        singular = false;
      }
      // s is now height plus width.
      s += (float) PathUtils.distance(corner1, newCorner2);
      float aw = 0.5f;
      float ah = 0.5f;
      if (!(shapes.size() == 1 && shapes.get(0) instanceof PointShape) && singular) {
        // The sum is split by the stored ratio. Say ratio 2 and a box of 300 by 120 after the
        // first pass: s = 420, so the target is 280 by 140.
        aw = aspectRatio / (aspectRatio + 1);
        ah = 1 / (aspectRatio + 1);
      }
      if (singular) {
        w.x *= s * aw;
        w.y *= s * aw;
        h.x *= s * ah;
        h.y *= s * ah;
        translation.x = w.x + h.x;
        translation.y = w.y + h.y;
        newCorner2.x = corner1.x + translation.x;
        newCorner2.y = corner1.y + translation.y;
        // tx and ty move the current bottom-right corner to the target corner, and applyScale
        // applies that move.
        float tx = newCorner2.x - scaleCenter.x;
        float ty = newCorner2.y - scaleCenter.y;
        //and now, rescale the shapes
        applyScale(tx, ty);
      }
    }
  }

  /**
   * Scales the box about its top-left pivot so that the bottom-right follows a screen-space drag.
   * The drag is first rotated into the box frame. At rotation π/2, dx 10 and dy 0 give rdx 0 and
   * rdy -10. The arguments are boxed, so a null throws on unboxing.
   */
  private void applyScale(Float dx, Float dy) {
    PointF scaleCenter = new PointF();
    float sr = (float) Math.sin(rotation);
    float cr = (float) Math.cos(rotation);
    float rdx = dx * cr + dy * sr;
    float rdy = -dx * sr + dy * cr;
    // A drag that would take the width or height to exactly zero is shortened by one unit on
    // that side.
    if (Math.abs(bounds.width() + rdx) < 0.0001) rdx -= 1;
    if (Math.abs(bounds.height() + rdy) < 0.0001) rdy -= 1;
    // The factors are relative to the current size. Width 100 with rdx 50 gives 1.5, and a drag to
    // zero width (rdx -100) becomes -101 and gives -0.01, which flips the box.
    float xScaling = (bounds.width() + rdx) / bounds.width();
    float yScaling = (bounds.height() + rdy) / bounds.height();
    // A factor near zero leaves the shapes and the box unchanged.
    if (Math.abs(xScaling) < 0.0001F || Math.abs(yScaling) < 0.0001F) {
      return;
    }
    scaleCenter.x = bounds.left;
    scaleCenter.y = bounds.top;
    for (int i=0; i<shapes.size(); i++) {
      StrokeSegment s = shapes.get(i);
      // A single ScalableShape gets the raw deltas. Every other shape gets quadTo with -rotation,
      // then lineTo with the factors, then quadTo with rotation, all about the pivot.
      if (shapes.size() == 1 && shapes.get(0) instanceof ScalableShape) {
        s.lineTo(rdx, rdy, scaleCenter);
      } else {
        s.quadTo(-rotation, scaleCenter);
        s.lineTo(xScaling, yScaling, scaleCenter);
        s.quadTo(rotation, scaleCenter);
      }
    }
    // The pivot stays put, and only the right and bottom edges grow. The handles are then placed
    // with the same offsets as in updateBounds.
    bounds.right += rdx;
    bounds.bottom += rdy;
    rotateHandle.x = (bounds.left + bounds.left + bounds.width()) / 2;
    rotateHandle.y = bounds.top - 15.0F - handleRadius;
    rotateHandle = PathUtils.rotatePoint(rotateHandle, scaleCenter, rotation);
    scaleHandle.x = bounds.left + bounds.width() + 15.0F + handleRadius;
    scaleHandle.y = bounds.top + bounds.height() + 15.0F + handleRadius;
    scaleHandle = PathUtils.rotatePoint(scaleHandle, scaleCenter, rotation);

    // The center is moved into the unrotated frame, scaled about the pivot, and rotated back.
    // Offset 50,25 with factors 1.5 and 2 becomes 75,50.
    center = PathUtils.rotatePoint(center, scaleCenter, -rotation);
    center.x = (center.x - scaleCenter.x)*xScaling + scaleCenter.x;
    center.y = (center.y - scaleCenter.y)*yScaling + scaleCenter.y;
    center = PathUtils.rotatePoint(center, scaleCenter, rotation);

    // aspectRatio is not updated here.
    updateCorners(scaleCenter);
    updateContentBounds();
  }

  /**
   * Accumulates total rotation, required for shape and selection box rotation.
   */
  public final void rotate(Float angle) {
    // Shapes turn about center by the raw angle, before it is normalized.
    for (int i = 0; i < shapes.size(); i++) {
      shapes.get(i).quadTo(angle, center);
    }
    //relative angle normalization
    while (angle > Math.PI) {
      // 6.2831855F is 2π as a float. These loops keep the angle within π of zero.
      angle -= 6.2831855F;
    }
    while (angle < -Math.PI) {
      angle += 6.2831855F;
    }
    //absolute rotation angle normalization
    rotation += angle;
    // The total wraps the same way: 3.0 plus 0.5 gives 3.5, which becomes about -2.78.
    while (rotation > Math.PI) {
      rotation -= 6.2831855F;
    }
    while (rotation < -Math.PI) {
      rotation += 6.2831855F;
    }
    // The top-left of bounds turns about center, and the width and height are kept, so bounds
    // stays an unrotated-size box whose top-left is the new pivot. center itself does not move.
    PointF lt = new PointF();
    lt.x = bounds.left; lt.y = bounds.top;
    PointF lt2 = PathUtils.rotatePoint(lt, center, angle);
    float w = bounds.width(), h = bounds.height();
    bounds.left = lt2.x; bounds.top = lt2.y; bounds.right = bounds.left + w; bounds.bottom = bounds.top + h;
    rotateHandle = PathUtils.rotatePoint(rotateHandle, center, angle);
    scaleHandle = PathUtils.rotatePoint(scaleHandle, center, angle);
    // The corners are rebuilt around the new pivot using the new total rotation.
    updateCorners(lt2);
    //and the content bounds:
    updateContentBounds();
  }

  /**
   * Returns 'true' when there are shapes and all of them are StrokeSegment instances.
   */
  public final boolean containsLine() {
    // Elements are typed StrokeSegment, so the test fails only for a null element. The result is
    // true for a non-empty list with no nulls and false for an empty list.
    boolean result = false;
    for (StrokeSegment b : shapes) {
      result = b instanceof StrokeSegment;
      if (!result) break;
    }
    return result;
  }

  /**
   * Removes degenerate shapes; returns 'true' when none remain.
   */
  public final boolean removeEmpty() {
    // A null list counts as empty.
    if (shapes == null) {
      return true;
    }
    Iterator<StrokeSegment> i1 = shapes.iterator();
    while (i1.hasNext()) {
      if (i1.next().isDot()) {
        // Iterator.remove deletes during the loop without causing a
        // ConcurrentModificationException.
        i1.remove();
      }
    }
    return shapes.size() == 0;
  }

  /**
   * Splits the shape into parts if an obstacle appears within its bounds.
   */
  public final boolean splitByRegion(Region obstacle) {
    // A locked shape returns false and keeps its shapes.
    if (locked) {
      return false;
    }
    ArrayList<StrokeSegment> partitions = new ArrayList<>();
    ArrayList<StrokeSegment> remnants = new ArrayList<>();
    boolean result = false;
    // Walks the shapes from last to first. partitions is cleared for each shape, so it holds only
    // the parts that intersect produced for that shape.
    for (int i=shapes.size()-1; i>=0; i--) {
      partitions.clear();
      StrokeSegment b1 = shapes.get(i);
      if (b1.intersect(obstacle, partitions)) {
        result = true;
        for (int j=partitions.size()-1; j>=0; j--) {
          remnants.add(partitions.get(j));
        }
      } else {
        remnants.add(b1);
      }
    }
    // The list is replaced only when some shape was split. The new list holds the remnants in
    // reverse of the original order, and the bounds are not recomputed here.
    if (result) {
      shapes.clear();
      for (int i = 0; i < remnants.size(); i++) {
        shapes.add(remnants.get(i));
      }
    }
    return result;
  }

  /**
   * Sets the selection flags for all contained shapes.
   */
  public final void setAllSelected(boolean value) {
    // Sets only each contained shape's flag; this object's own selected field does not change.
    int count = shapes.size();
    for (int i = 0; i < count; i++) {
      shapes.get(i).selected = value;
    }
  }

}
