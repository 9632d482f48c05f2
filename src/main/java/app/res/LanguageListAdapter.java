package app.res;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The labels and checked lists are parallel: index i of each describes row i, so both must have
 * the same length.
 */
public final class LanguageListAdapter extends BaseAdapter{

	private ArrayList<String> labels; 
	private Context context;
	private ArrayList<Boolean> checked;
	private LayoutInflater inflater;
	private View.OnClickListener listener;
	
	public LanguageListAdapter(Context c, ArrayList<String> labels, ArrayList<Boolean> checked, View.OnClickListener l){
		this.labels = labels;
		this.context = c;
		this.checked = checked;
		// The context is cast to Activity, so constructing this adapter with any other Context
		// throws ClassCastException.
		this.inflater = ((Activity) context).getLayoutInflater();
		this.listener = l;
	}
	
	@Override
	public final int getCount() {
		return labels.size();
	}

	@Override
	public final Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		// A recycled row is reused, so its text, check state, tag and listener are all overwritten
		// below.
		if(v ==null){
			v = inflater.inflate(ResourceIds.LayoutIds.langoption, null);
		}
		
		TextView txtlabel = (TextView)v.findViewById(ResourceIds.ViewIds.txtvLangName);
		txtlabel.setText(labels.get(position));
		
		RadioButton rdChecked = (RadioButton)v.findViewById(ResourceIds.ViewIds.rdbtnLangCheck);
		rdChecked.setChecked(checked.get(position));
		
		// The row position is stored as the tag so the shared listener can tell which radio button
		// was clicked.
		rdChecked.setTag(position);
		rdChecked.setOnClickListener(listener);
		return v;
	}

}
