/*
 * Lists students by "StudentName" with the work_publish_s_list_item layout and forwards every user
 * tick change and its position to the given listener. The tick comes from the row's "isSelect"
 * value.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.gallanix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One student per row; the checkbox is ticked when isSelect is "true".
 */
public class WorkPublishSAdapter extends CheckListAdapter {
	private OnWorkPublishSCheckBoxOnCheckChangeListener listener;

	public WorkPublishSAdapter(Context context, OnWorkPublishSCheckBoxOnCheckChangeListener listener,
			ArrayList<HashMap<String, String>> list, ListView lv) {
		// The base class fills R.id.tv from "StudentName" on each bind.
		super(context, list, R.layout.work_publish_s_list_item, "StudentName");
		this.listener = listener;
	}

	@Override
	boolean isChecked(HashMap<String, String> row) {
		// Only the exact string "true" ticks the box; a missing key, "True" or "1" leaves it
		// unticked.
		return "true".equals(row.get("isSelect"));
	}

	@Override
	void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
		listener.onCheckedChanged(buttonView, isChecked, position);
	}
}
