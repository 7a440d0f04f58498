/*
 * Backs a list view with a list of strings: each row shows one string and a delete button, and
 * tapping the button hands the button view and that row's position to the OnListBtnDeleteListener
 * given at construction. The adapter keeps the caller's list rather than a copy. Rows change only
 * after that list changes and the adapter is told to redraw.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gallanix.R;

import java.util.ArrayList;

/**
 * One text per row with a delete button that reports the row position.
 */
public class CenterCollectAdapter extends BaseAdapter {
	private Context context;
	private OnListBtnDeleteListener onDelete;
	private ArrayList<String> names;

	public CenterCollectAdapter(Context context, OnListBtnDeleteListener onDelete, ArrayList<String> names) {
		this.context = context;
		this.onDelete = onDelete;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever an earlier row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already has the layout, so it is inflated only when there is nothing to
		// reuse.
		if (convertView == null)
			convertView = View.inflate(context, R.layout.center_collect_info_list_item, null);
		((TextView) convertView.findViewById(R.id.tv)).setText(names.get(position));
		Button btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
		// 不抢焦点, 否则列表的点击事件无效
		btn_delete.setFocusable(false);
		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the one it was first built for.
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelete.onClick(v, position);
			}
		});
		return convertView;
	}
}
