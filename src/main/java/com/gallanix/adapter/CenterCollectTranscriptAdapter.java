/*
 * Backs a list of row maps, showing each row's "tv" value with one of two layouts. Positions 0 and
 * 1 use the layout without an arrow and later positions use the one with an arrow. The view-type
 * methods and getView must choose the same way so that recycled rows keep the right layout.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallanix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows 0 and 1 are summary lines without an arrow; the exam rows after them have one.
 */
public class CenterCollectTranscriptAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;

	public CenterCollectTranscriptAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep arrow and no-arrow rows in separate recycling pools.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, positions 0 and 1 give type 0 and position 2 gives type 1, matching the
		// layout choice in getView.
		return position > 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused convertView always has the layout of this position's type, so only a new view
		// needs the choice.
		if (convertView == null)
			convertView = View.inflate(context, position > 1 ? R.layout.list_item_onetext : R.layout.list_item_onetext_noarrow, null);
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).get("tv"));
		return convertView;
	}
}
