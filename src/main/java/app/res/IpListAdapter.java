package app.res;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 搜索到的电脑列表: one row per classroom PC found by IpRadar, showing its address and the class
 * and subject it announced. The list is the radar's own, so the rows follow it after
 * notifyDataSetChanged.
 */
public final class IpListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ClassMessage> servers;

	public IpListAdapter(Activity activity, ArrayList<ClassMessage> servers) {
		this.activity = activity;
		this.servers = servers;
	}

	@Override
	public int getCount() {
		return servers.size();
	}

	@Override
	public Object getItem(int position) {
		return servers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listviewitem, null);
			holder = new ItemViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		ClassMessage server = servers.get(position);
		StringBuilder text = new StringBuilder(server.ip);
		if (server.subject != null && !"".equals(server.subject)) {
			text.append("  ").append(server.subject);
		}
		if (server.className != null && !"".equals(server.className)) {
			text.append("  ").append(server.className);
		}
		holder.label.setText(text.toString());
		return convertView;
	}
}
