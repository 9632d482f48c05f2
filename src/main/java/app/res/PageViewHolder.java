/*
 * Holds a cell's ImageView, kept in the view's tag.
 */
package app.res;

import android.widget.ImageView;

/**
 * One cell of the page thumbnail grid (PageThumbAdapter).
 */
public final class PageViewHolder {

	public ImageView thumbnail;
}
