package com.gallanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gallanix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One student per row; the checkbox is ticked when isSelect is "true".
 */
public class WorkPublishSAdapter extends BaseAdapter {
	private Context context;
	private OnWorkPublishSCheckBoxOnCheckChangeListener listener;
	private ArrayList<HashMap<String, String>> list;

	public WorkPublishSAdapter(Context context, OnWorkPublishSCheckBoxOnCheckChangeListener listener,
			ArrayList<HashMap<String, String>> list, ListView lv) {
		this.context = context;
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.work_publish_s_list_item, null);
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position).get("StudentName"));
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
		cb.setFocusable(false);
		// 先去掉监听再设置状态, 避免刷新时触发回调
		cb.setOnCheckedChangeListener(null);
		cb.setChecked("true".equals(list.get(position).get("isSelect")));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(buttonView, isChecked, position);
			}
		});
		return convertView;
	}
}
