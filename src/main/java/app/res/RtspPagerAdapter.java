/*
 * Pages a pager through a list of views it is given; each view serves as its own page object, so
 * isViewFromObject compares by identity. The caller's list is stored by reference, so later
 * changes to it change getCount and which view each position maps to.
 */
package app.res;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public final class RtspPagerAdapter extends PagerAdapterBase2 {
	
	private LinkedList<View> pages = null;
	
	public RtspPagerAdapter(LinkedList<View> viewList){
		this.pages = viewList;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		((PageContainer) container).removeView(pages.get(position));
	}

	@Override
	public final void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		((PageContainer) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	@Override
	public final Parcelable saveState() {
		return super.saveState();
	}
}
