package app.res;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Base of the app's screens: an Activity with a FragmentManager for the fragments it hosts. The
 * fragments' state is saved with the activity's and brought back when the activity is recreated.
 */
public class BaseActivity extends Activity {
	private static final String FRAGMENTS_TAG = "android:support:fragments";

	final FragmentManager fragmentManager = new FragmentManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(getClassLoader());
			Parcelable state = savedInstanceState.getParcelable(FRAGMENTS_TAG);
			if (state != null) {
				fragmentManager.restoreAllState(state);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Parcelable state = fragmentManager.saveAllState();
		if (state != null) {
			outState.putParcelable(FRAGMENTS_TAG, state);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fragmentManager.dispatchDestroy();
	}
}
