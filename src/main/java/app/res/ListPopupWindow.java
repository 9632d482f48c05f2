/*
 * Popup that shows a list inflated from popup_window, wires the given item listener to it and
 * sizes itself from two dimension resources. The Context passed in must be an Activity, because
 * its layout inflater is obtained by a cast.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 弹出式列表框
 *
 */
@SuppressWarnings("javadoc")
public final class ListPopupWindow extends PopupWindow implements
		View.OnClickListener
{
	private Context context;
	public ListView listView;
	private View contentView;
	public ArrayAdapter<String> adapter;
	private AdapterView.OnItemClickListener listener;
	public int width;
	public int height;

	public ListPopupWindow(Context context,
			AdapterView.OnItemClickListener listener)
	{
		super(context);
		this.context = context;
		this.listener = listener;
		LayoutInflater inflater = ((Activity) this.context)
				.getLayoutInflater();
		contentView = inflater.inflate(R.layout.popup_window, null);
		listView = (ListView) contentView.findViewById(
				R.id.listView1);
		// A null listener leaves the list without an item click handler.
		if (this.listener != null)
			listView.setOnItemClickListener(this.listener);
		adapter = new ArrayAdapter<String>(
				this.context, R.layout.list_item, R.id.txt_Item);
		this.setContentView(contentView);
		// Focusable, so the popup receives key input, including Back, while it is open.
		this.setFocusable(true);
		context.getResources().getDisplayMetrics();
		// getDimension returns pixels already scaled for screen density; the int cast drops any
		// fractional part.
		height = (int)context.getResources().getDimension(R.dimen.height_popwindow);
		width = (int)context.getResources().getDimension(R.dimen.width_popwindow);
		this.setWidth(width);
		this.setHeight(height);
	}

	@Override
	public final void dismiss()
	{
		super.dismiss();
	}

	@Override
	public final void onClick(View v)
	{
		
	}

}
