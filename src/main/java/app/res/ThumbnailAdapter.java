/*
 * Backs a list of photo cells from file paths. For each position getView records in the caller's
 * SelectionState map whether the file exists, clearing selection when it does not; position 3 with
 * a missing file shows a take-more button, and every other position shows a thumbnail cell. A
 * thumbnail is rendered once per path, letterboxed to width by height, stored in IQLruCache, and
 * its key kept in thumbKeys so later calls only load it back. width and height size both the cells
 * and the thumbnails, so they need to be set before views are built.
 */
package app.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldarel.imagecache.IQLruCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ThumbnailAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {
	private ArrayList<String> paths;
	private View.OnClickListener clickListener;
	private View.OnClickListener moreListener;
	private Context context = null;
	private LayoutInflater inflater;

	public int width = 0;
	public int height = 0;
	private final int emptyValue = 0x0000FFFF;

	/**
	 * Supplied by the caller and keyed by position; getView reads the entry without a null check,
	 * so every shown position needs one.
	 */
	private Map<Integer, SelectionState> states;

	/**
	 * Maps a file path to its IQLruCache key; a path already present is never rendered again by
	 * this adapter.
	 */
	Map<String, String> thumbKeys;

	public ThumbnailAdapter(Context context, ArrayList<String> paths,
			Map<Integer, SelectionState> toggleStates,
			View.OnClickListener onClickListener,
			View.OnClickListener onClickListener0) {
		this.paths = new ArrayList<String>();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.paths = paths;
		this.states = toggleStates;
		clickListener = onClickListener;
		moreListener = onClickListener0;
		thumbKeys = new HashMap<String, String>();
	}

	@Override
	public final int getCount() {
		return paths.size();
	}

	@Override
	public final Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The state is changed in place, so the caller's map sees the updated exists and selected
		// flags.
		SelectionState state = states.get(position);
		state.exists = false;
		Object holderObject = null;

		String path = paths.get(position);
		if (path != null)
			state.exists = new File(path).exists();

		// For example, a recycled take-more cell (ButtonHolder tag) reused for position 5 gives
		// true against false, so a photo cell is inflated instead.
		if (convertView == null
				|| (convertView.getTag() instanceof ButtonHolder) != (position == 3 && !state.exists)) {

			// Rows are inflated with two layouts. A recycled view's tag may be the other holder
			// type, so such a view is inflated anew before the casts below.
			if (position == 3 && !state.exists) {
				convertView = inflater.inflate(
						R.layout.takemorepicitem, null);
				AbsListView.LayoutParams par = new AbsListView.LayoutParams(
						width, height);

				convertView.setLayoutParams(par);

				ButtonHolder holder = new ButtonHolder();
				holder.button = (Button) convertView
						.findViewById(R.id.btnMorePhoto);
				
				convertView.setTag(holder);
				holderObject = holder;
			} else {
				convertView = inflater.inflate(
						R.layout.photopreviewitem, null);
				AbsListView.LayoutParams par = new AbsListView.LayoutParams(
						width, height);
				convertView.setLayoutParams(par);

				PaintToolbarViews holder = new PaintToolbarViews();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.imgvThumb);
				holder.badgeView = (ImageView) convertView
						.findViewById(R.id.imgvClose);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.rltMask);
				convertView.setTag(holder);
				holderObject = holder;
			}
		} else {
			holderObject = convertView.getTag();
		}

		// A missing file cannot remain selected.
		if (!state.exists) {
			state.selected = false;
		}

		if (convertView != null && holderObject != null) {

			int visibility = View.GONE;

			if (path != null && state.exists && !thumbKeys.containsKey(path)) {

				int thumbWidth = width;
				int thumbHeight = height;
				Bitmap bitmap;
				if (!new File(path).exists()) {
					bitmap = null;
				} else {
					// Blank canvas at cell size; the decoded picture is drawn into it rather than
					// shown directly.
					bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight,
							Bitmap.Config.ARGB_8888);
					Bitmap source = BitmapLoader.decodeSampledBitmap(path,
							thumbWidth, thumbHeight);
					if (source != null && !source.isRecycled()) {
						// draw the picture centered, keeping its aspect ratio
						Rect target = new Rect(0, 0, 0, 0);
						float scaleX = (source.getWidth() + 1e-09F)
								/ bitmap.getWidth();
						float scaleY = (source.getHeight() + 1e-09F)
								/ bitmap.getHeight();
						float aspect = (source.getWidth() + 1e-09F)
								/ source.getHeight();
						// The side that needs more shrinking decides the fit. Cell 200x200, source
						// 400x800: scaleX 2 is below scaleY 4, aspect 0.5, so scaledWidth is 100
						// and the picture fills left 50 to right 150 at full height.
						if (scaleX - scaleY <= 1e-09F) {
							int targetHeight = bitmap.getHeight();
							int scaledWidth = (int) (bitmap.getHeight() * aspect);
							target.left = (bitmap.getWidth() - scaledWidth) / 2;
							target.right = target.left + scaledWidth;
							target.bottom = targetHeight;
						} else {
							// Source 800x400 in a 200x200 cell: aspect 2, scaledHeight 100, drawn
							// at full width from top 50 to bottom 150.
							int targetWidth = bitmap.getWidth();
							int scaledHeight = (int) (bitmap.getWidth() / aspect);
							target.right = target.left + targetWidth;
							target.top = (bitmap.getHeight() - scaledHeight) / 2;
							target.bottom = target.top + scaledHeight;
						}
						Canvas canvas = new Canvas();
						canvas.setBitmap(bitmap);
						canvas.drawBitmap(source, new Rect(0, 0,
								source.getWidth(), source.getHeight()), target,
								null);
						// Detaches the canvas; only the rendered copy is kept, so the decoded
						// source is recycled.
						canvas.setBitmap(null);
						if (source != null && !source.isRecycled()) {
							source.recycle();
						}
					}
				}
				String key = IQLruCache.getInstance().addBitmap(bitmap);
				thumbKeys.put(path, key);
			}

			// Position 3 without a file gets the take-more button; other cells wire the badge
			// click and tag the badge with its position as a string, keyed by its own id, for
			// clickListener to read.
			if (position == 3 && !state.exists) {
				
				((ButtonHolder) holderObject).button
						.setOnClickListener(moreListener);
				String text = LocaleStrings.get("takemore");
				((ButtonHolder)holderObject).button.setText(text);
				
			} else {
				((PaintToolbarViews) holderObject).badgeView
						.setOnClickListener(clickListener);
				((PaintToolbarViews) holderObject).badgeView.setTag(
						((PaintToolbarViews) holderObject).badgeView.getId(),
						Integer.toString(position));

				// The mask shows only on selected cells.
				if (states.get(position).selected) {
					((PaintToolbarViews) holderObject).container
							.setVisibility(View.VISIBLE);
				} else {
					((PaintToolbarViews) holderObject).container
							.setVisibility(View.GONE);
				}

				// visibility stays GONE for missing files, hiding both icon and badge.
				if (state.exists) {
					visibility = View.VISIBLE;
				}
				
				if (path != null) {
					String key = thumbKeys.get(path);
					if (key != null) {
						// If the cache returns nothing, the recycled icon keeps whatever bitmap it
						// already showed.
						Bitmap thumb = IQLruCache.getInstance().loadBitmaps(key, width, height);
						if (thumb != null && !thumb.isRecycled()) {

							((PaintToolbarViews) holderObject).iconView
									.setImageBitmap(thumb);
						}
					}
				}

				((PaintToolbarViews) holderObject).iconView
						.setVisibility(visibility);
				((PaintToolbarViews) holderObject).badgeView
						.setVisibility(visibility);
			}

		}
		return convertView;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
}
