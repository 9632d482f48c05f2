/*
 * Shows a full-screen popup that lists one folder of the device and tracks the choice in
 * selectedPath. The constructor builds the views and wires the list and the cancel button to this
 * object. It wires the OK button to the caller's listener, then lists the root folder. Nothing
 * here shows the popup; the caller does that through popupWindow. showFolder keeps entries and the
 * adapter's rows in the same order, so a tapped row's position picks the File it stands for.
 * onItemClick either lists a folder or records a file.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择要上传的文件: a popup that lists a folder, starting at the root path. Tapping a folder opens
 * it ("..", the first row below the root, goes up), tapping a file selects it; selectedPath is the
 * selected file, or the folder shown while none is. The OK button runs the caller's listener,
 * cancel closes the popup.
 */
public final class FileChooser implements AdapterView.OnItemClickListener, View.OnClickListener {

	public Context context;
	public PopupWindow popupWindow;
	public String selectedPath;
	public Button okButton;
	public Button cancelButton;
	public TextView titleText;
	private TextView pathText;
	private ArrayAdapter<String> adapter;
	private ArrayList<File> entries = new ArrayList<File>();
	private File rootFolder;

	public FileChooser(Activity activity, View.OnClickListener okListener, String rootPath) {
		this.context = activity;
		View view = activity.getLayoutInflater().inflate(R.layout.filedialog, null);
		titleText = (TextView) view.findViewById(R.id.txtTitle_FileDlg);
		pathText = (TextView) view.findViewById(R.id.txtvlblPath_FileDlg);
		okButton = (Button) view.findViewById(R.id.btnConfirm_FileDlg);
		okButton.setOnClickListener(okListener);
		cancelButton = (Button) view.findViewById(R.id.btnCancel_FileDlg);
		cancelButton.setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.lstvPaths_FileDlg);
		adapter = new ArrayAdapter<String>(activity, R.layout.file_row, R.id.text);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The last argument makes the popup focusable, so it takes touches and the back key while
		// it is shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// rootFolder must be set before showFolder runs, because showFolder compares against it to
		// decide whether to offer "..".
		rootFolder = new File(rootPath);
		showFolder(rootFolder);
	}

	/**
	 * Lists the folder, sub-folders first, each group by name.
	 */
	private void showFolder(File folder) {
		selectedPath = folder.getAbsolutePath();
		pathText.setText(selectedPath);
		entries.clear();
		adapter.clear();
		// There is no ".." row at the root or at a path without a parent, so the listing offers no
		// way up from the starting folder.
		if (!folder.equals(rootFolder) && folder.getParentFile() != null) {
			entries.add(folder.getParentFile());
			adapter.add("..");
		}
		// listFiles gives null for a folder that cannot be read; the list then holds only the ".."
		// row, if there is one.
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			// Pass 0 takes folders and pass 1 files, each group in sorted order; a folder holding
			// b.txt, c and a lists as "a/", "c/", "b.txt".
			for (int pass = 0; pass < 2; pass++) {
				for (File file : files) {
					if (file.isDirectory() == (pass == 0)) {
						entries.add(file);
						adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes entries directly, because every adapter row was added together with its
		// File.
		File file = entries.get(position);
		if (file.isDirectory()) {
			showFolder(file);
		} else {
			selectedPath = file.getAbsolutePath();
			pathText.setText(selectedPath);
		}
	}

	@Override
	public void onClick(View view) {
		popupWindow.dismiss();
	}
}
