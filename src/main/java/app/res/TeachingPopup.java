/*
 * Builds a white, fixed-width popup around a list whose rows come from addItem. One
 * OnItemClickListener can serve several popups, because each list carries its popup's name as its
 * tag. Callers fill the popup with addItem, then show it centred on a parent or below an anchor.
 */
package app.res;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出式选项列表 (remote control commands, camera and PPT file pickers). The list view's tag is the
 * popup's name, which tells the shared item click listener which popup was clicked.
 */
public final class TeachingPopup extends PopupWindow {

	/**
	 * Kept in step with the adapter: addItem appends to both, so items holds the shown rows in
	 * order.
	 */
	public List<String> items = new ArrayList<String>();
	public ArrayAdapter<String> adapter;
	private ListView listView;

	/**
	 * A cancelable popup closes when touched outside it.
	 */
	public TeachingPopup(Activity activity, String name, boolean cancelable,
			AdapterView.OnItemClickListener listener) {
		super(activity);
		View contentView = activity.getLayoutInflater().inflate(R.layout.teachingclassitems, null);
		listView = (ListView) contentView.findViewById(R.id.lstvTeaching);
		listView.setTag(name);
		listView.setOnItemClickListener(listener);
		adapter = new ArrayAdapter<String>(activity, R.layout.teachingclassitem,
				R.id.teaching_list_item_textview);
		listView.setAdapter(adapter);
		setContentView(contentView);
		setWidth((int) activity.getResources().getDimension(R.dimen.width_popwindow));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both flags follow cancelable, so a non-cancelable popup neither takes focus nor reacts
		// to touches outside it.
		setFocusable(cancelable);
		setOutsideTouchable(cancelable);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public final void addItem(String item) {
		items.add(item);
		adapter.add(item);
		// Tells the list its data changed, so the new row shows at once.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 在父视图中间显示
	 */
	public final void show(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 在按钮下方显示
	 */
	public final void showAtAnchor(View anchor) {
		showAsDropDown(anchor);
	}
}
