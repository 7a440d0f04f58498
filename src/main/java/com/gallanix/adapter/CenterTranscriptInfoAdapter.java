/*
 * Backs a list of row maps where each row fills two text views, "tv1" into R.id.tv1 and "tv2" into
 * R.id.tv2, inflating the row layout only when no view can be reused. The list is the caller's
 * own, read at each bind.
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
 * One chapter per row: "tv1" is the chapter, "tv2" its accuracy.
 */
public class CenterTranscriptInfoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;

	public CenterTranscriptInfoAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
		// The position is the id, so ids are only stable while the list does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both texts are set on every bind, so a recycled row never shows the previous row's
		// values.
		if (convertView == null)
			convertView = View.inflate(context, R.layout.center_transcripte_info_list_item, null);
		((TextView) convertView.findViewById(R.id.tv1)).setText(list.get(position).get("tv1"));
		((TextView) convertView.findViewById(R.id.tv2)).setText(list.get(position).get("tv2"));
		return convertView;
	}
}
