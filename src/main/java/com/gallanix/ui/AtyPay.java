/*
 * The value-added-service menu: row r1 opens AtyPayA and row r2 opens AtyPayB, each for a result
 * with the shared request code.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallanix.R;
import com.gallanix.util.ViewUtil;

/**
 * 增值服务: buying (AtyPayA) and activation code (AtyPayB).
 */
public class AtyPay extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		initView();
	}

	private void initView() {
		setTitleText("增值服务");
		setBackBtn();

		// Both rows must be in the pay layout, or setting their listeners throws a
		// NullPointerException.
		View r1 = findViewById(R.id.r1);
		View r2 = findViewById(R.id.r2);

		r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyPay.this, AtyPayA.class);
				// The buy screen's result comes back to this activity under ViewUtil.REQUEST_CODE.
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});

		r2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyPay.this, AtyPayB.class);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
	}
}
