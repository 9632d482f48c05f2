/*
 * Base class for screen pieces, whose subclasses override the empty lifecycle hooks. instantiate
 * builds one from a class name by reflection. FragmentManager writes the rest of its state: it
 * sets the index, tag, container, activity and manager before it calls the hooks. On removal it
 * clears the view and the activity again.
 */
package app.res;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of a screen with its own view and lifecycle, hosted by a BaseActivity. Its FragmentManager
 * adds it to a container, calls onCreate, onCreateView and onActivityCreated, and calls onDestroy
 * when it is removed. PathUtils keeps its identity and flags across a recreation of the activity.
 */
public class Fragment {
	/** Position in the manager's active list, -1 while the fragment is not active. */
	int index = -1;
	/**
	 * Set together with index by setIndex; FragmentManager always passes null.
	 */
	Fragment parent;
	int containerId;
	String tag;
	boolean retainInstance;
	boolean hidden;
	boolean detached;
	boolean fromLayout;
	int backStackIndex;
	int transitionStyle;
	Bundle arguments;
	/**
	 * Handed to onCreate and onActivityCreated each time the manager adds the fragment.
	 */
	Bundle savedState;
	BaseActivity activity;
	FragmentManager fragmentManager;
	View view;

	/**
	 * Creates the named fragment class through its public no-argument constructor and hands it
	 * the arguments.
	 */
	public static Fragment instantiate(BaseActivity activity, String className, Bundle args) {
		try {
			// newInstance needs a public constructor without arguments, and the cast fails for a
			// class that is not a Fragment.
			Fragment fragment = (Fragment) activity.getClassLoader().loadClass(className).newInstance();
			if (args != null) {
				// The arguments are read with the fragment's own class loader, so Parcelable
				// classes from its code can be unpacked.
				args.setClassLoader(fragment.getClass().getClassLoader());
				fragment.arguments = args;
			}
			return fragment;
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw new CompatRuntimeException("Unable to instantiate fragment " + className
					+ ": make sure the class exists, is public and has a public empty constructor");
		}
	}

	final void setIndex(int index, Fragment parent) {
		this.index = index;
		this.parent = parent;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	/**
	 * Returns the fragment's view, which the manager adds to the container; null for none.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/**
	 * Runs after the view, if there is one, has been put into the container.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onDestroy() {
	}
}
