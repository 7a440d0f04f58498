/*
 * Shows the review screen layout with its title and back button; it loads no data and handles no
 * input.
 */
package com.gallanix.ui;

import android.os.Bundle;

import com.gallanix.R;

public class AtyWorkReview extends AtyBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_review);
		initView();
	}
	
	private void initView(){
		setTitleText("复习");
		setBackBtn();
	}
}
