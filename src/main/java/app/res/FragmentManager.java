/*
 * Tracks the fragments of one BaseActivity in a list whose positions are their indexes. add gives
 * a new fragment a slot, attaches it and runs its creation hooks; remove undoes this and frees the
 * slot. saveAllState and restoreAllState turn the list into a parcelable BackStackState and back,
 * keeping every fragment at its old index. dispatchDestroy ends the hooks of every fragment still
 * attached.
 */
package app.res;

import android.os.Parcelable;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps the fragments of one BaseActivity. add puts a fragment's view into its container and runs
 * its lifecycle, remove takes it out again. Their identities (PathUtils) are saved in a
 * BackStackState; restored fragments wait, found by tag, until they are added again.
 */
public class FragmentManager {
	final BaseActivity activity;
	/** Active fragments by index; a removed fragment leaves a null slot for the next one. */
	final ArrayList<Fragment> active = new ArrayList<Fragment>();

	FragmentManager(BaseActivity activity) {
		this.activity = activity;
	}

	public void add(ViewGroup container, Fragment fragment, String tag) {
		// A fragment that already has an index, such as a restored one, keeps its slot.
		if (fragment.index < 0) {
			// The first free slot is reused: with [A, null, C] a new fragment gets index 1, and
			// with [A, B] it gets index 2.
			int index = active.indexOf(null);
			if (index < 0) {
				index = active.size();
				active.add(fragment);
			} else {
				active.set(index, fragment);
			}
			fragment.setIndex(index, null);
		}
		fragment.tag = tag;
		fragment.containerId = container.getId();
		fragment.activity = activity;
		fragment.fragmentManager = this;
		// The hooks run in a fixed order, onCreate, then onCreateView, then onActivityCreated, and
		// each is given savedState.
		fragment.onCreate(fragment.savedState);
		fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container);
		if (fragment.view != null) {
			container.addView(fragment.view);
		}
		fragment.onActivityCreated(fragment.savedState);
	}

	public void remove(Fragment fragment) {
		// Only a view that is still inside a ViewGroup is taken out of it.
		if (fragment.view != null && fragment.view.getParent() instanceof ViewGroup) {
			((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
		}
		fragment.view = null;
		// The activity check makes onDestroy run at most once, also when dispatchDestroy has
		// already run it.
		if (fragment.activity != null) {
			fragment.onDestroy();
			fragment.activity = null;
		}
		if (fragment.index >= 0) {
			active.set(fragment.index, null);
			fragment.index = -1;
		}
	}

	public Fragment findFragmentByTag(String tag) {
		for (Fragment fragment : active) {
			// tag must not be null; the first active fragment with that tag wins.
			if (fragment != null && tag.equals(fragment.tag)) {
				return fragment;
			}
		}
		return null;
	}

	/** Returns null when no fragment is active. */
	Parcelable saveAllState() {
		BackStackState state = new BackStackState();
		// The array is as long as the list, so each fragment keeps its index and free slots stay
		// null.
		state.fragmentStates = new PathUtils[active.size()];
		boolean any = false;
		for (int i = 0; i < active.size(); i++) {
			Fragment fragment = active.get(i);
			if (fragment != null) {
				state.fragmentStates[i] = new PathUtils(fragment);
				any = true;
			}
		}
		return any ? state : null;
	}

	void restoreAllState(Parcelable state) {
		PathUtils[] states = ((BackStackState) state).fragmentStates;
		if (states == null) {
			return;
		}
		// The old list is replaced, and each restored fragment goes back to its saved index.
		active.clear();
		for (int i = 0; i < states.length; i++) {
			Fragment fragment = states[i] != null ? states[i].restore(activity, null) : null;
			if (fragment != null) {
				fragment.setIndex(i, null);
			}
			active.add(fragment);
		}
	}

	void dispatchDestroy() {
		for (Fragment fragment : active) {
			if (fragment != null && fragment.activity != null) {
				// The slots stay filled and only activity is cleared, which keeps a later remove
				// from calling onDestroy again.
				fragment.onDestroy();
				fragment.activity = null;
			}
		}
	}
}
