/*
 * Binds a list of file paths to list rows, each showing a thumbnail, the file name, its
 * last-modified time, and send and preview buttons. getView reuses row views through a ViewHolder
 * kept in the view tag. It builds a file's thumbnail only the first time that path is bound: the
 * bitmap goes into the shared bitmap cache singleton, and the returned id is remembered per path
 * so later binds reload it by id. Both buttons carry a "path@position" tag for the click listeners
 * given at construction.
 */
package app.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldarel.imagecache.IQLruCache;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FileListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Maps a file path to the id the shared bitmap cache returned for its thumbnail. A path is
	 * added only after a usable bitmap was cached, so a failed load is tried again on the next
	 * bind of that path.
	 */
	private Map<String, String> thumbnailCache = new HashMap<String, String>();
	/**
	 * Held by reference as passed, so the owner's later changes to this list change what getCount,
	 * getItem and getView see.
	 */
	private ArrayList<String> files;
	private View.OnClickListener previewListener;
	private View.OnClickListener sendListener;
	private LayoutInflater inflater;

	public FileListAdapter(ArrayList<String> files, Context context,
			View.OnClickListener sendListener, View.OnClickListener previewListener) {
		this.files = files;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.sendListener = sendListener;
		this.previewListener = previewListener;
	}

	@Override
	public int getCount() {
		return this.files.size();
	}

	@Override
	public Object getItem(int position) {
		return this.files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot in the list, not to a file,
		// and shifts when the list changes.
		return position;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String filename, fileID;
		String ext;
		File fileFile;
		Bitmap defaultBmp = null;
		int width, height;
		long now;
		// A fresh row is inflated with a fixed height from a dimension resource, and its child
		// views are looked up once and kept in a ViewHolder on the view tag. Recycled rows reuse
		// that holder instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(HttpResult.LayoutIds.reciveitem,
					null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) this.context
							.getResources().getDimension(HttpResult.DimenRes.y88)));
			holder.thumbnail = (ImageView) convertView
					.findViewById(HttpResult.ViewIds.imgvIcon);
			holder.infoText = (TextView) convertView
					.findViewById(HttpResult.ViewIds.txtvCaption);
			holder.nameText = (TextView) convertView
					.findViewById(HttpResult.ViewIds.txtvDate);
			holder.rightButton = (Button) convertView
					.findViewById(HttpResult.ViewIds.btnSend);
			holder.leftButton = (Button) convertView
					.findViewById(HttpResult.ViewIds.btnPreview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null list or an out-of-range position leaves the row unbound and returns it as is, so
		// a recycled view keeps whatever it showed before.
		if (files != null && position >= 0 && position < files.size()) {
			filename = files.get(position);
			ext = FileCleaner.getExtension(filename);
			fileFile = new File(filename);
			fileID = null;
			// Only image extensions show the preview button. This must be set before the later
			// visibility check, which decides whether the button gets its text, listener and tag.
			if ("bmp".equals(ext)
					|| "jpg".equals(ext)
					|| "jpeg".equals(ext)
					|| "png".equals(ext)) {
				holder.leftButton.setVisibility(View.VISIBLE);
			} else {
				holder.leftButton.setVisibility(View.GONE);
			}
			holder.thumbnail.getTag(HttpResult.ViewIds.imgvIcon);
			// First bind of this path: pick an icon resource by extension, or for images decode a
			// downscaled copy of the file itself, at the square size read from the y80 dimension.
			if (!this.thumbnailCache.containsKey(filename)) {
				holder.thumbnail.setTag(HttpResult.ViewIds.imgvIcon, filename);
				width = (int) this.context.getResources().getDimension(
						HttpResult.DimenRes.y80);
				height = (int) this.context.getResources().getDimension(
						HttpResult.DimenRes.y80);
				defaultBmp = Bitmap
						.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				ext = FileCleaner.getExtension(filename);
				if ("ppt".equals(ext)
						|| "pptx".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.ppt, width, height);
				} else if ("doc".equals(ext)
						|| "docx".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.doc, width, height);
				} else if ("xls".equals(ext)
						|| "xlsx".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.xls, width, height);
				} else if ("pdf".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.pdf, width, height);
				} else if ("txt".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.txt, width, height);
				} else if ("xml".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.xml, width, height);
				} else if ("zip".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.zip, width, height);
				} else if ("mp3".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.mp3, width, height);
				} else if ("log".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.log, width, height);
				} else if ("bmp".equals(ext)
						|| "jpg".equals(ext)
						|| "jpeg".equals(ext)
						|| "png".equals(ext)) {
					defaultBmp = BitmapLoader.decodeSampledBitmap(filename, width, height);
				} else if ("apk".equals(ext)) {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.apk, width, height);
				} else {
					defaultBmp = BitmapLoader.loadResource(this.context,
							HttpResult.DrawableIds.unknow, width, height);
				}
				// A null or recycled bitmap is not cached, so fileID stays null for this bind and
				// the path stays out of thumbnailCache.
				if (defaultBmp != null && !defaultBmp.isRecycled()) {
					fileID = IQLruCache.getInstance().addBitmap(defaultBmp);
					thumbnailCache.put(filename, fileID);
				}
			} else {
				fileID = thumbnailCache.get(filename);
			}
			// The shown bitmap is always read back from the cache by id, on the first bind as well
			// as on later ones.
			defaultBmp = IQLruCache.getInstance().loadBitmaps(fileID,
					(int) this.context.getResources().getDimension(
							HttpResult.DimenRes.y80),
					(int) this.context.getResources().getDimension(
							HttpResult.DimenRes.y80));
			// hh is the 12-hour clock and the pattern has no AM/PM marker, so a file changed at
			// 14:05 shows 02:05.
			DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm", Locale.getDefault());
			if (defaultBmp != null && !defaultBmp.isRecycled()) {
				holder.thumbnail.setImageBitmap(defaultBmp);
			} else {
				holder.thumbnail.setImageDrawable(null);
			}
			// Both branches set the same date text. Only the preview branch also labels the button
			// and, when a listener was given, tags it with the path and position.
			if (holder.leftButton.getVisibility() == View.VISIBLE) {
				holder.leftButton.setText(LocaleStrings.get("btnPreview"));
				if (previewListener != null) {
					holder.leftButton.setOnClickListener(previewListener);
					holder.leftButton.setTag(HttpResult.ViewIds.btnPreview, new StringBuilder(String.valueOf(filename)).
							append("@").append(position).toString());
				}
				// File.lastModified returns 0 for a missing file, so such a row shows the epoch
				// time.
				now = fileFile.lastModified();
				Date date = new Date(now);
				holder.nameText.setText(sdf.format(date));
			} else {
				now = fileFile.lastModified();
				Date date = new Date(now);
				holder.nameText.setText(sdf.format(date));
			}
			holder.infoText.setText(fileFile.getName());
			holder.rightButton.setText(LocaleStrings.get("btnSend"));
			// The tag is the path, "@", then the position. For example, /sdcard/a.png at position
			// 3 gives /sdcard/a.png@3.
			holder.rightButton.setTag(HttpResult.ViewIds.btnSend, new StringBuilder(String.valueOf(filename)).
					append("@").append(position).toString());
			if (sendListener != null) {
				holder.rightButton.setOnClickListener(sendListener);
			}
			// Even positions get a white background and odd ones light gray, so row colors
			// alternate.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(this.context.getResources().
						getColor(android.R.color.white));
			} else {
				convertView.setBackgroundColor(this.context.getResources().
						getColor(HttpResult.ColorIds.lightgray_upload));
			}
		}
		return convertView;
	}
}
