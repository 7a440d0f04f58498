/*
 * Runs a question-by-question practice session over a list of FaccSubject items. The list comes
 * from the "exercises" extra, or else from EApplication.list, which is then cleared. The index
 * current drives every per-question action: drawing the question with or without its answer into
 * layout_body, collecting, the knowledge and note screens, and the answer sheet. isShowResult
 * persists across navigation, so the chosen display mode stays on when moving to another question.
 * Submitting sends the whole list plus a locally computed score through RequestManager; a non-null
 * response opens the result screen and closes this one.
 */
package com.gallanix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.FaccSubject;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AtyExercise extends AtyBase {
	/**
	 * count starts at 1 so the counter reads "1/1" when no list arrives; current is zero-based and
	 * shown as current+1.
	 */
	private int count = 1;	private int current = 0; 
	private TextView tv_current;
	private ArrayList<FaccSubject> fsList;
	private boolean isShowResult = false;
	/**
	 * Mirrors the stored collection state of the current question and is refreshed by
	 * showCollectionBtn on each move.
	 */
	private boolean isCollect = false;
	private LinearLayout layout_body; 
	private ArrayList<boolean[]> result = new ArrayList<boolean[]>();
		  		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise);
				
		initExercises();
		initView();  
	}
	
	/**
	 * The intent extra wins over the shared list. EApplication.list is nulled after being taken,
	 * so a later screen cannot reuse the same draw.
	 */
	private void initExercises() {
		Intent intent = getIntent();
		if(intent.getExtras() != null){
			 fsList = (ArrayList<FaccSubject>) intent.getExtras().get(
					"exercises"); 
		}  
		if (fsList == null && EApplication.list != null) {
			fsList = EApplication.list;
			EApplication.list = null;
		} 
		if (fsList != null)
			count = fsList.size();

		tv_current = (TextView) findViewById(R.id.tv_current);
		// Set before initView, so the counter is filled even when the list turns out empty.
		tv_current.setText("1/" + count);
	}
	
	private void initView() {
		setTitleText("练习 ");
		setBackBtn();
		
		// With no questions, a hint shows and setup stops before any listener is attached, so no
		// handler can index the empty fsList.
		if (fsList == null || fsList.size() == 0) {
			Common.showHintDialog(this, "无任何习题", true);
			return ;
		}
		
		layout_body = (LinearLayout) findViewById(R.id.layout_body); 
		layout_body.addView(fsList.get(0).getViewNoAnwser(this));
		
		final Button btn_01 = (Button) findViewById(R.id.btn_01);
		final Button btn_02 = (Button) findViewById(R.id.btn_02);
		Button btn_03 = (Button) findViewById(R.id.btn_03);
		
		Button btn_04 = (Button) findViewById(R.id.btn_04);
		Button btn_05 = (Button) findViewById(R.id.btn_05);		
		btn_01.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				// The icon is chosen from the state before the flip: hidden becomes shown, and
				// shown becomes hidden.
				if (!isShowResult)
					btn_01.setBackgroundResource(R.drawable.btn_noanswer_show);
				else
					btn_01.setBackgroundResource(R.drawable.btn_answer_show);
				
				isShowResult = !isShowResult;
				
				if (isShowResult == true) {
					showViewResult();
				} else {
					showView();
				} 
			}
		});
		btn_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int subjectId = fsList.get(current).SubjectId;
				// Flips the flag and the stored record together. The flag comes from
				// showCollectionBtn, so a first click on an already collected question removes it.
				if (!isCollect) {
					isCollect = true;
					LogicUtil.collect(AtyExercise.this, subjectId);
					btn_02.setBackgroundResource(R.drawable.btn_collect_done);
				} else {
					isCollect = false;
					LogicUtil.deleteCollection(AtyExercise.this, subjectId);
					btn_02.setBackgroundResource(R.drawable.btn_collect);
				}
			}
		});
		btn_03.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				// Shows the answer view without setting isShowResult, so the next move reverts to
				// whichever mode isShowResult holds.
				showViewResult();
			}
		});
		btn_04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyExercise.this, AtyKnowledge.class); 
				intent.putExtra("fs", fsList.get(current)); 
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		btn_05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AtyExercise.this, AtyNoteList.class);
				intent.putExtra("id", "" + fsList.get(current).SubjectId);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		
		Button btn_answer = (Button) findViewById(R.id.btn_answer);
		btn_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AtyExercise.this, AtyAnswer.class);
				// Sends the whole list plus the index, so the answer sheet can send back a chosen
				// "index" that onActivityResult jumps to.
				intent.putExtra("fs", fsList);
				intent.putExtra("current", current);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		
		setTitleRightBtn("交卷", new View.OnClickListener() { 
			@Override 
			public void onClick(View v) {
				new AlertDialog.Builder(AtyExercise.this)
				.setTitle("提示")
				.setMessage("确定要交卷吗?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel(); 
						examFinish();
					}
				}).show();
			}
		});
		
		Button btn_pre = (Button) findViewById(R.id.btn_pre);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				// Keeps current within 0..count-1; with 5 questions, previous at index 0 and next
				// at index 4 do nothing.
				if (current > 0) {
					current--;
					changeSubject();
					if (isShowResult == true) {
						showViewResult();
					} else {
						showView();
					}
				}
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (current < count - 1) {
					current++;
					changeSubject();
					if (isShowResult == true) {
						showViewResult();
					} else {
						showView();
					}
				}
			}
		});
		
		// Refreshes the collect icon and counter for index 0; the body already holds question 0
		// from the earlier addView.
		changeSubject();
	}
	
	private void changeSubject() {
		showCollectionBtn();
		showCurrentTv();
	}
	
	private void showCollectionBtn() {
		Button btn_02 = (Button) findViewById(R.id.btn_02);
		
		// Asks LogicUtil.isCollection on every move instead of caching, so each question shows its
		// own stored state.
		int subjectId = fsList.get(current).SubjectId;
		if (LogicUtil.isCollection(this, subjectId)) {
			isCollect = true;
			btn_02.setBackgroundResource(R.drawable.btn_collect_done);
		} else {
			isCollect = false;
			btn_02.setBackgroundResource(R.drawable.btn_collect);
		}
	}
	
	private void showCurrentTv() {
		tv_current.setText((current + 1) + "/"+ count);
	}
	
	private void showView() {
		// Clearing first keeps exactly one question view in the body; each call builds a fresh
		// view from the subject.
		layout_body.removeAllViews();
		layout_body.addView(fsList.get(current).getViewNoAnwser(this));
	}
	
	private void showViewResult() {
		layout_body.removeAllViews();
		layout_body.addView(fsList.get(current).getViewWithAnwser(this));
	}
	
	/**
	 * Every field is sent as a string, with Fid and ClientKTime empty. Any exception while
	 * building or sending is only printed.
	 */
	private void examFinish() {
		try {
		Common.showLoading(this);
		JSONObject jb = LogicUtil.getExamReqJB(fsList);
		jb.put("ServiceId", "S0109");
		jb.put("CourseId", UserInfo.Course + "");
		jb.put("UserName", UserInfo.identity.UserNameId); //String 用户名 
		jb.put("Type", "2"); //String 提交类型
		jb.put("Fid", "");
		jb.put("FenShu", LogicUtil.countFenshu(fsList) + "");	//String 客户端计算的分数
		jb.put("ClientKTime", ""); //String 客户端考试开始考试时间
		RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
			@Override
			public void handleResponse(JSONObject jsonObj) throws JSONException {
				Common.cancelLoading();
				// On a null response the loading dialog closes and the user stays on this screen.
				if(jsonObj != null){
					Intent intent = new Intent();
					intent.setClass(AtyExercise.this, AtyExamResultP.class); 
					intent.putExtra("exercises", fsList);
					intent.putExtra("type", "work");
					startActivityForResult(intent, ViewUtil.REQUEST_CODE);
					// This screen finishes right after starting the result screen, so going back
					// from results does not return here.
					finish();
				} 
			}
		}); 
		} catch (Exception e) {e.printStackTrace();}
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
        super.onActivityResult(requestCode, resultCode, data);  
        // A special code with data jumps to the returned "index", defaulting to current. It always
        // redraws without the answer, whatever isShowResult holds.
        if (resultCode == ViewUtil.SPECIAL_RESULT_CODE && data != null) {
        	current = data.getIntExtra("index", current);
			changeSubject();
			showView();
		}
	}
}
