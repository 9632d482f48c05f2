package app.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.veldarel.imagecache.IQLruCache;

import java.io.File;
import java.util.ArrayList;

/**
 * Page of the mark screen: a picture drawn in its area of alpha x zOrder pixels at
 * (height + endX, width + translateY), which the screen pans (moveBy) and zooms (hitTest, scale).
 */
public final class ImagePage extends Page {

	public ImagePage(String path) {
		this.children = new ArrayList<>();
		this.points = new ArrayList<>();
		this.style = -1;
		this.scale = 1.0F;
		this.paint = new PaintStyle();
		setImagePath(path);
	}

	/**
	 * Shows the picture at path; a path with no file shows none.
	 */
	public final void setImagePath(String path) {
		this.text = path == null ? "" : path;
		this.imageKey = null;
		finish();
	}

	@Override
	public final void finish() {
		if ((this.imageKey == null || this.imageKey.isEmpty()) && new File(this.text).exists()) {
			this.imageKey = IQLruCache.getInstance().addURLToCache(this.text);
		}
	}

	@Override
	public final void moveBy(float dx, float dy, Boolean offsetOnly) {
		for (TransformShape child : this.children) {
			child.translate(dx, dy);
		}
		this.endX += dx;
		this.translateY += dy;
	}

	@Override
	protected final void onDragged(PointF point) {
		for (TransformShape child : this.children) {
			child.translate(-point.x, -point.y);
		}
	}

	@Override
	protected final void onPressed(PointF point) {
		for (TransformShape child : this.children) {
			child.translate(point.x, point.y);
		}
	}

	/**
	 * Zooms the page and its shapes by factor about pivot.
	 */
	@Override
	public final boolean hitTest(PointF pivot, float factor) {
		this.onDragged(pivot);
		for (TransformShape child : this.children) {
			RectF rect = new RectF(child.bounds);
			float rotation = child.rotation;
			child.rotate(Float.valueOf(-rotation));
			child.resize(rect.width() * (factor - 1.0F), rect.height() * (factor - 1.0F));
			child.rotate(Float.valueOf(rotation));
			child.translate(rect.left * (factor - 1.0F), rect.top * (factor - 1.0F));
		}
		this.onPressed(pivot);
		float left = this.height + this.endX;
		float top = this.width + this.translateY;
		this.endX += (left - pivot.x) * (factor - 1.0F);
		this.translateY += (top - pivot.y) * (factor - 1.0F);
		this.alpha = Math.round(this.alpha * factor);
		this.zOrder = Math.round(this.zOrder * factor);
		this.scale *= factor;
		return true;
	}

	@Override
	public final ArrayList<TransformShape> getChildren() {
		return this.children;
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.drawColor(this.style);
		if (this.imageKey != null && !this.imageKey.isEmpty()) {
			Bitmap image = IQLruCache.getInstance().loadBitmaps(this.imageKey, this.alpha, this.zOrder);
			if (image != null && !image.isRecycled()) {
				float left = this.height + this.endX;
				float top = this.width + this.translateY;
				canvas.drawBitmap(image, null, new RectF(left, top, left + this.alpha, top + this.zOrder), null);
			}
		}
	}

	@Override
	public final void drawTo(Canvas canvas) {
		this.draw(canvas);
		for (int i = 0; i < this.children.size(); ++i) {
			this.children.get(i).draw(canvas, true);
		}
	}

	@Override
	public final void reset() {
		for (int i = 0; i < this.children.size(); ++i) {
			this.children.get(i).selected = false;
		}
	}
}
