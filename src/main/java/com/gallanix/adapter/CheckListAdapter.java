/*
 * Shared base for rows with a label and a check box. Subclasses give the layout and the map key
 * for the label, decide from a row's map whether the box starts ticked, and receive each user
 * change together with the row position. getView fills the label, sets the tick without firing the
 * callback, then installs a callback bound to that position.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gallanix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a text (R.id.tv) and a check box (R.id.cb) whose changes go to onCheckedChanged with the row position.
 */
abstract class CheckListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private int layout;
	private String textKey;

	CheckListAdapter(Context context, ArrayList<HashMap<String, String>> list, int layout, String textKey) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textKey = textKey;
	}

	/**
	 * Called on every bind to decide the tick from the row's data, so the data, not the recycled
	 * box, is what the tick follows.
	 */
	abstract boolean isChecked(HashMap<String, String> row);

	/**
	 * Receives only changes made after binding, together with the position of the row that was
	 * bound last.
	 */
	abstract void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, layout, null);
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).get(textKey));
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
		// A focusable check box would take the row's focus, so the list's own item clicks would
		// stop working.
		cb.setFocusable(false);
		// 先去掉监听再设置状态, 避免刷新时触发回调
		cb.setOnCheckedChangeListener(null);
		// This happens while no listener is attached, so setting the state here never counts as a
		// user change.
		cb.setChecked(isChecked(list.get(position)));
		// The listener is rebuilt for each bind so that it captures this row's position.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckListAdapter.this.onCheckedChanged(buttonView, isChecked, position);
			}
		});
		return convertView;
	}
}
