/*
 * A Page that shows an image file, optionally over a background bitmap named by tag, and carries
 * child TransformShapes that move and scale with it. Both bitmaps are fetched through IQLruCache
 * by key. The path is kept in text and its cache key in imageKey, and the constructor, setPath and
 * finish set that key only when the file exists. draw paints the page itself, drawTo adds the
 * children on top, and reset clears the selection of children and points.
 */
package app.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.veldarel.imagecache.IQLruCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public final class ImageLayer extends Page {

    @Override
    public final Object clone() {
        return super.clone();
    }

    @Override
    public final void moveBy(float dx, float dy, Boolean offsetOnly) {
        for (TransformShape child : this.children) {
            child.translate(dx, dy);
        }

        this.endX += dx;
        this.translateY += dy;
        if (!offsetOnly) {
            this.scale += dx;
            this.opacity += dy;
        }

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

    @Override
    public final boolean hitTest(PointF pivot, float factor) {
        this.onDragged(pivot);
        for (TransformShape child : this.children) {
            RectF rect = new RectF();
            rect.set(child.bounds.left, child.bounds.top, child.bounds.right, child.bounds.bottom);
            float rotation = child.rotation;
            float growWidth = rect.width() * (factor - 1.0F);
            float growHeight = rect.height() * (factor - 1.0F);
            // resize in the unrotated frame, then restore the rotation
            child.rotate(Float.valueOf(-rotation));
            child.resize(growWidth, growHeight);
            child.rotate(Float.valueOf(rotation));
            child.translate(rect.left * (factor - 1.0F), rect.top * (factor - 1.0F));
        }

        this.onPressed(pivot);
        return true;
    }

    public ImageLayer(String path, int areaWidth, int areaHeight) {
        this.children = new ArrayList<>();
        this.points = new ArrayList<>();
        this.layer = 1;
        this.style = -1;
        this.left = 1.0F;
        this.top = 0.0F;
        this.label = Long.toString((new Date()).getTime());
        this.paint = new PaintStyle();
        File file = new File(path);
        this.text = path;
        // Only an existing file is put in the image cache; otherwise imageKey stays unset and draw
        // skips the image.
        if (file.exists()) {
            String key = IQLruCache.getInstance().addURLToCache(path);
            this.imageKey = key;
        }

        // The area size is kept in alpha and zOrder, and draw centres the image inside it.
        this.alpha = areaWidth;
        this.zOrder = areaHeight;
    }

    public final void setPath(String path, boolean cache) {
        // A null path becomes the empty string. The old cache key is always dropped, and a new one
        // is made only when cache is true and the file exists. With cache false, draw shows no
        // image until finish sets a key.
        String value = path;
        if (path == null) {
            value = "";
        }

        this.text = value;
        this.imageKey = null;
        if ((new File(this.text)).exists() && cache) {
            String key = IQLruCache.getInstance().addURLToCache(this.text);
            this.imageKey = key;
        }

    }

    @Override
    public final void finish() {
        File file = new File(this.text);
        // Caches the file only when no key is set, so a layer that already has a key is left as it
        // is.
        if ((this.imageKey == null || this.imageKey == "") && file.exists()) {
            String key = IQLruCache.getInstance().addURLToCache(this.text);
            this.imageKey = key;
        }

    }

    @Override
    public final ArrayList<TransformShape> getChildren() {
        return this.children;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The page is first filled with style, then the background named by tag is drawn, then the
        // image; each bitmap is passed the area size.
        canvas.drawColor(this.style);
        if (this.tag != null && this.tag.trim() != "") {
            Bitmap background = IQLruCache.getInstance().loadBitmaps(this.tag, this.color, this.order);
            if (background != null && !background.isRecycled()) {
                BitmapUtils.drawBitmap(canvas, background, this.alpha, this.zOrder);
            }
        }

        if (this.imageKey != null && this.imageKey.trim() != "") {
            Bitmap image = IQLruCache.getInstance().loadBitmaps(this.imageKey, this.color, this.order);
            if (image != null && !image.isRecycled()) {
                if (this.imageKey != null && this.imageKey.trim() != "") {
                    Bitmap sized = IQLruCache.getInstance().loadBitmaps(this.imageKey, this.color, this.order);
                    int imageWidth = sized.getWidth();
                    int imageHeight = sized.getHeight();
                    // height and width receive the offsets that centre the image in the area,
                    // clamped at 0. An area of 800 and an image of 600 give 100, and an image
                    // wider than the area gives 0.
                    this.height = (this.alpha - imageWidth) / 2;
                    this.width = (this.zOrder - imageHeight) / 2;
                    if (this.height < 0) {
                        this.height = 0;
                    }

                    if (this.width < 0) {
                        this.width = 0;
                    }
                }

                BitmapUtils.drawBitmap(canvas, image, this.alpha, this.zOrder);
            }
        }

    }

    @Override
    public final void drawTo(Canvas canvas) {
        this.draw(canvas);
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                this.children.get(i).draw(canvas, true);
            }
        }

    }

    @Override
    public final void reset() {
        // Both lists must exist; if either is null, nothing is deselected.
        if (this.points != null && this.children != null) {
            for (int i = 0; i < this.children.size(); ++i) {
                this.children.get(i).selected = false;
            }

            for (int i = 0; i < this.points.size(); ++i) {
                this.points.get(i).selected = false;
            }
        }

    }
}
