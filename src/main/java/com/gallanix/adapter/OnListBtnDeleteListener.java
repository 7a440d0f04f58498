/*
 * Callback that tells a list's owner which row's delete button was pressed.
 */
package com.gallanix.adapter;

import android.view.View;

public interface OnListBtnDeleteListener {
	
	/** 删除项 */
	public void onClick(View v,int position);
	
}
