/*
 * Holds the name view, found once per inflated cell and kept as that view's tag.
 */
package app.res;

import android.widget.TextView;

/**
 * One cell of the student grid (StudentListAdapter).
 */
public final class StudentHolder {

	public TextView infoText;
}
