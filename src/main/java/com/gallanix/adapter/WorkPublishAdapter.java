/*
 * Lists classes by "ClassName" with the work_publish_list_item layout and forwards every user tick
 * change and its position to the given listener. The tick comes from the row's "checkType" value.
 */
package com.gallanix.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.gallanix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One class per row; the checkbox is ticked unless checkType is "none".
 */
public class WorkPublishAdapter extends CheckListAdapter {
	private OnWorkPublishCheckBoxOnCheckChangeListener listener;

	public WorkPublishAdapter(Context context, OnWorkPublishCheckBoxOnCheckChangeListener listener,
			ArrayList<HashMap<String, String>> list, ListView lv) {
		// The base class inflates this layout and puts the row's "ClassName" value into R.id.tv.
		super(context, list, R.layout.work_publish_list_item, "ClassName");
		this.listener = listener;
	}

	@Override
	boolean isChecked(HashMap<String, String> row) {
		// Any value other than "none", including a missing key (null), gives a ticked box; for
		// example "all" ticks and "none" does not.
		return !"none".equals(row.get("checkType"));
	}

	@Override
	void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
		listener.onCheckedChanged(buttonView, isChecked, position);
	}
}
