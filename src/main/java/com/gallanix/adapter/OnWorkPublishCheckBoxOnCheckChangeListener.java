/*
 * Callback that passes a list row's checkbox change together with that row's position.
 */
package com.gallanix.adapter;

import android.widget.CompoundButton;

public interface OnWorkPublishCheckBoxOnCheckChangeListener {
	
	/** 选择的回调函数 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked,int position);
	
}
