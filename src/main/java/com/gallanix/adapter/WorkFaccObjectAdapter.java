/*
 * Shows each row's "tv" value in a CheckedTextView and takes the tick from the ListView's own
 * checked state rather than from the data. The ListView given at construction is therefore the
 * single record of which rows are chosen, and rows redrawn after scrolling show the same ticks.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.gallanix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Multiple-choice rows whose root is a CheckedTextView; the tick follows the ListView's choice.
 */
public class WorkFaccObjectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Used only to ask whether a position is checked, so it must be the list this adapter feeds.
	 */
	private ListView lv;

	public WorkFaccObjectAdapter(Context context, ArrayList<HashMap<String, String>> data, ListView lv) {
		this.context = context;
		this.data = data;
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the root of my_list_item_multiple_choice to be a CheckedTextView, and a
		// reused view must come from that layout too.
		CheckedTextView ctv = (CheckedTextView) (convertView != null ? convertView
				: View.inflate(context, R.layout.my_list_item_multiple_choice, null));
		ctv.setText(data.get(position).get("tv"));
		// Reading the tick on every bind undoes any stale tick left on a recycled view.
		ctv.setChecked(lv.isItemChecked(position));
		return ctv;
	}
}
