/*
 * Feeds an adapter view with one ImageView per page; bindHolder fills each cell from the page's
 * image path and the index-keyed selection map. Decoded thumbnails are cached by path for the
 * adapter's whole life, so each path is decoded once and reused as cells scroll, and pages with
 * the same path share one bitmap.
 */
package app.res;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 幻灯片页面缩略图: one cell per page, showing the page's image (Page.text) at thumbWidth x
 * thumbHeight once it has been downloaded; the page marked true in the selection map is
 * highlighted.
 */
public final class PageThumbAdapter extends BaseAdapter {

	private Activity activity;
	private LinkedList<Page> pages;
	/**
	 * Keyed by position; a missing entry counts as not selected.
	 */
	private Map<Integer, Boolean> selection;
	public int thumbWidth;
	public int thumbHeight;
	// 已解码的缩略图, 按图片路径
	private Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();

	public PageThumbAdapter(Activity activity, LinkedList<Page> pages, Map<Integer, Boolean> selection,
			int thumbWidth, int thumbHeight) {
		this.activity = activity;
		this.pages = pages;
		this.selection = selection;
		this.thumbWidth = thumbWidth;
		this.thumbHeight = thumbHeight;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when pages are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New cells get the thumbnail size and keep their holder in the view tag; recycled cells
		// reuse both.
		if (convertView == null) {
			ImageView image = new ImageView(activity);
			image.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			PageViewHolder holder = new PageViewHolder();
			holder.thumbnail = image;
			image.setTag(holder);
			convertView = image;
		}
		bindHolder((PageViewHolder) convertView.getTag(), convertView, position);
		return convertView;
	}

	/**
	 * Shows page index in the cell; a page whose image is not there yet stays blank.
	 */
	public final void bindHolder(PageViewHolder holder, View view, int index) {
		// An index outside the list leaves the cell as it was.
		if (index < 0 || index >= pages.size()) {
			return;
		}
		String path = pages.get(index).text;
		Bitmap bitmap = thumbnails.get(path);
		// Decodes only when nothing is cached and the path is not empty; a failed decode is not
		// cached and is tried again on the next bind.
		if (bitmap == null && path != null && !"".equals(path)) {
			Bitmap source = BitmapLoader.decodeSampledBitmap(path, thumbWidth, thumbHeight);
			if (source != null) {
				bitmap = BitmapLoader.scaleBitmap(source, thumbWidth, thumbHeight);
				// The scaled copy is kept; the decoded source is recycled unless scaleBitmap
				// returned that same object.
				if (bitmap != source) {
					source.recycle();
				}
				thumbnails.put(path, bitmap);
			}
		}
		// A null bitmap clears any image left over from a recycled cell.
		holder.thumbnail.setImageBitmap(bitmap);
		Boolean selected = selection.get(index);
		// The background is always set, so a recycled cell drops an old highlight.
		view.setBackgroundColor(selected != null && selected ? Color.YELLOW : Color.TRANSPARENT);
	}
}
