/*
 * Fragment-backed pager pages, each tagged by container id and position. instantiateItem reuses a
 * fragment the FragmentManager already holds under that tag and calls getItem only when none is
 * found. destroyItem hands the fragment back for removal.
 */
package app.res;

import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter whose pages are fragments: getItem makes the fragment for a page, the
 * FragmentManager adds its view to the pager and removes the fragment when the page is dropped.
 */
public abstract class PagerAdapterBase extends PagerAdapterBase2 {
	private final FragmentManager fragmentManager;

	public PagerAdapterBase(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fragment restored with the activity comes back under the tag it was added with.
		String tag = "pager:" + container.getId() + ":" + position;
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = getItem(position);
		}
		fragmentManager.add(container, fragment, tag);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The position is not used; the fragment itself identifies the page.
		fragmentManager.remove((Fragment) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A view belongs to the fragment whose view field is that very object.
		return ((Fragment) object).view == view;
	}
}
