/*
 * Collects per-type question counts and a difficulty choice for a practice exam, draws matching
 * questions on a worker thread, and then opens the exam screen. Each click reads the edit boxes
 * into the count fields. It passes them, with the spinner position and EApplication.db, to
 * LogicUtil.getFaccSubjectBySetting. The drawn list is stored in EApplication.list before
 * AtyExamExercise starts, while the counts travel as extras. When that screen returns the special
 * result code, the code is passed up and this screen closes too.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

public class AtyExamSetting extends AtyBase {
	/**
	 * The count fields are written by the click handler, then read by the worker thread and by the
	 * UI-thread runnable that builds the intent.
	 */
	int singleCount = 0; //单选
	int moreCount = 0; //多选
	int checkCount = 0; //判断
	int unknowCount = 0; //不确定
	int infoCount = 0; //案例,计算,不定项
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_setting);
		
		initView();
	}
	
	private void initView() {
		setTitleText("考试设置");
		setBackBtn();
		
		final EditText et_single = (EditText) findViewById(R.id.et_single);
		final EditText et_more = (EditText) findViewById(R.id.et_more);
		final EditText et_check = (EditText) findViewById(R.id.et_check);
		final EditText et_info = (EditText) findViewById(R.id.et_info);
		TextView tv_ti_lable = (TextView) findViewById(R.id.tv_ti_lable);
		View tr_info = findViewById(R.id.tr_info);
		 
		// Courses 1 and 2 only relabel the extra row. Courses 6 and 7 also prefill defaults:
		// course 6 gets 15 multiple-choice and 2 extra, course 7 gets 3 extra. Any other course
		// hides the row, but et_info is still parsed on submit.
		if (UserInfo.Course == 1) {
			tv_ti_lable.setText("计算分析题");
		} else if (UserInfo.Course == 2)
			tv_ti_lable.setText("案例分析题");
		else if (UserInfo.Course == 7 || UserInfo.Course == 6) {
			tv_ti_lable.setText("不定项选择题");
			if (UserInfo.Course == 6) {
				et_more.setText("15");
				et_info.setText("2");
			} else if (UserInfo.Course == 7)
				et_info.setText("3");
		} else {
			tr_info.setVisibility(View.GONE);
		}
		
		// The drawer gets the selected position, not the text, so this order matters; position 3
		// (fully random) is the default set below.
		String[] strs = new String[] { "简单", "普通", "困难", "完全随机" };  
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,strs); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		final Spinner sp = (Spinner) findViewById(R.id.sp);  
		sp.setAdapter(adapter);
		sp.setSelection(3);
		
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog opens before validation, so the zero-total branch has to
				// cancel it itself.
				Common.showLoading(AtyExamSetting.this, "提示", "正在抽取题目，请稍后 ...", false, false);
				// Empty or non-numeric text counts as 0.
				try {
					singleCount = Integer.parseInt(et_single.getText().toString());
				} catch(Exception e) {
					singleCount = 0;
				}
				try {
					moreCount = Integer.parseInt(et_more.getText().toString());
				} catch(Exception e) {
					moreCount = 0;
				}
				try {
					checkCount = Integer.parseInt(et_check.getText().toString());
				} catch(Exception e) {
					checkCount = 0;
				}
				try {
					// unknowCount has no input box here and always goes out as 0.
					unknowCount = 0;
				} catch(Exception e) {}
				try {
					infoCount = Integer.parseInt(et_info.getText().toString());
				} catch(Exception e) {
					infoCount = 0;
				}
				
				// Example: with all boxes empty, 0+0+0+0+0 = 0, so only the hint dialog shows and
				// no thread starts.
				if (singleCount + moreCount + checkCount + unknowCount + infoCount <= 0) {
					Common.cancelLoading();
					Common.showHintDialog(AtyExamSetting.this, "考试题数目综合不能为0");
				} else {
					// Drawing from the database runs off the UI thread, and the intent is started
					// back on the UI thread through runOnUiThread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The drawn list goes through the static EApplication.list rather than
							// the intent, so the next screen must pick it up from there.
							EApplication.list = LogicUtil.getFaccSubjectBySetting(singleCount, moreCount,
									checkCount, unknowCount, infoCount, sp.getSelectedItemPosition(),
									EApplication.db);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent();
									intent.setClass(AtyExamSetting.this, AtyExamExercise.class);
									intent.putExtra("singleCount", singleCount);
									intent.putExtra("moreCount", moreCount);
									intent.putExtra("checkCount", checkCount);
									intent.putExtra("unknowCount", unknowCount);
									intent.putExtra("infoCount", infoCount);
									
									Common.cancelLoading();
									
									// Started for a result so onActivityResult can see the special
									// code.
									startActivityForResult(intent, ViewUtil.REQUEST_CODE);
								}
							});
						}
					}).start();
				}
			}
		});
	}
	
	/**
	 * Resets a box to "0" when its focus changes while it holds a negative integer. Unparsable
	 * text leaves i at 0, so the text is kept.
	 */
	private void setEditOnFocusChangeListener(EditText et) {
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				Integer i = 0;
				try {
					i = Integer.parseInt(editText.getText().toString());
				} catch(Exception e) {}
				if (i < 0)
					editText.setText("0");
			}
		});
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
        super.onActivityResult(requestCode, resultCode, data);  
        // Passes the special code to this screen's caller and finishes, so a chain of screens
        // closes together; any other code leaves this screen open.
        if (resultCode == ViewUtil.SPECIAL_RESULT_CODE) {
        	setResult(ViewUtil.SPECIAL_RESULT_CODE);
			finish();
		}
	}
}
