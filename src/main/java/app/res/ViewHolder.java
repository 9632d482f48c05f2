/*
 * Plain holder of a file row's views; all fields are public and set by its user.
 */
package app.res;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of the file list (FileListAdapter).
 */
public final class ViewHolder {

	public ImageView thumbnail;
	public TextView nameText;
	public TextView infoText;
	public Button leftButton;
	public Button rightButton;
}
