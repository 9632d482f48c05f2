/*
 * Base adapter contract, whose defaults do nothing. finishUpdate is a no-op, getItemPosition
 * reports every object as unchanged, and saveState and restoreState carry no state.
 */
package app.res;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a PageContainer's pages. instantiateItem makes the page at a position and returns the
 * object that stands for it, destroyItem drops it again, and isViewFromObject tells which of the
 * pager's child views belongs to such an object.
 */
public abstract class PagerAdapterBase2 {
	/**
	 * What getItemPosition returns for an object whose page keeps its position.
	 */
	public static final int POSITION_UNCHANGED = -1;

	public abstract int getCount();

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public abstract boolean isViewFromObject(View view, Object object);

	/** Called after the pager has made and dropped the pages it needs for a move. */
	public void finishUpdate(ViewGroup container) {
	}

	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	/** State the pager keeps with its own across a recreation of the activity; null for none. */
	public Parcelable saveState() {
		return null;
	}

	/**
	 * Receives what saveState returned, possibly null, with a class loader to read it.
	 */
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
