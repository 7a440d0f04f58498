/*
 * Runs a timed mock exam over a question list handed over through a static field of EApplication.
 * It shows one question at a time, with previous/next paging, a favourite toggle and a jump to the
 * answer screen. A background thread counts down from EXAM_TIME and stops once isExamFinish
 * becomes true, which happens on time-out, on a confirmed submit or in onDestroy. It then posts
 * examFinish to the UI thread unless the activity is finishing. examFinish scores the list, sends
 * the request, and on a reply opens AtyExamResultP and closes this screen; current indexes fsList
 * and is shared by paging, favourites and the answer screen.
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
import com.gallanix.util.DateUtil;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟考试
 */
public class AtyExamExercise extends AtyBase {

	// 试题内容填充布局
	private LinearLayout layout_body;
	// 计时Tv
	private TextView tv_time;
	/**
	 * Shows the 1-based position of the shown question as "position/count".
	 */
	private TextView tv_current;
	/**
	 * Number of questions in fsList, or 0 when no list was handed over.
	 */
	private int count = 1;
	/**
	 * 0-based index of the shown question, kept within 0..count-1 by the paging buttons.
	 */
	private int current = 0;
	// 考试时长（毫秒）
	private long EXAM_TIME = 3600000L;
	/**
	 * Favourite state of the question at current; showCollectionBtn resets it from stored state on
	 * each change of question.
	 */
	private boolean isCollect = false;
	
	private ArrayList<boolean[]> result=new ArrayList<boolean[]>();
	
	/**
	 * Set from the UI thread and read by the timer thread; once true, the timer loop stops and
	 * submission follows.
	 */
	public boolean isExamFinish=false;
	
	// 习题数据源
	private ArrayList<FaccSubject> fsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_exercise);

		// Course 6 gets 5400000 ms (90 min) and course 7 gets 7200000 ms (120 min); any other
		// course keeps the 60-minute default.
		if (UserInfo.Course == 6) {
			EXAM_TIME = 5400000L;
		} else if (UserInfo.Course == 7) {
			EXAM_TIME = 7200000L;
		}

		// initExercises must run before initView, since initView reads fsList, count and
		// tv_current.
		initExercises();

		initView();

	}

	private long startTime;
	private long currentTime;

	/**
	 * 
	 * 初始化习题
	 */
	private void initExercises() {
		getIntent();
		
		// Takes over the list left in the static field and clears that field, so this screen holds
		// the reference from here on; a null list gives count 0.
		fsList=EApplication.list;
		EApplication.list=null;
		System.gc();
		count = fsList == null ? 0 : fsList.size();

		tv_current = (TextView) findViewById(R.id.tv_current);

		tv_current.setText("1/" + count);

	}

	private void initView() {

		setTitleText("模考");
		setTitleLeftBtn("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving asks for confirmation first; finish() leads to onDestroy, which stops
				// the timer, and the timer's posted submission is then skipped.
				new AlertDialog.Builder(AtyExamExercise.this)
						.setTitle("提示")
						.setMessage("是否放弃本次模考?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										finish();
									}
								})
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			}
		});
		// With no questions, a hint dialog is shown and setup stops here, so the timer, submit
		// button and paging are never set up.
		if (fsList == null || fsList.size() == 0) {
			Common.showHintDialog(AtyExamExercise.this, "无任何习题", true);
			return;
		}
		// 标题栏右侧Btn
		final Button title_right_button = (Button) findViewById(R.id.title_right_button);

		// 开始考试计时

		tv_time = (TextView) findViewById(R.id.tv_time);
		// startTime is the reference for both the countdown display and the elapsed time sent on
		// submission.
		startTime = System.currentTimeMillis();

		Thread timeThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// Polls about every 900 ms; the loop ends when the elapsed time reaches EXAM_TIME
				// or when isExamFinish is set elsewhere, such as by the submit dialog or
				// onDestroy.
				while (!isExamFinish) {
					
					currentTime = System.currentTimeMillis();
					if(currentTime-startTime>=EXAM_TIME){
						isExamFinish = true;
						break;
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Remaining ms is EXAM_TIME minus elapsed; for example, 1500000 ms
							// elapsed of 3600000 leaves 2100000 ms (35 min) for DateUtil to
							// format.
							tv_time.setText("剩余时间:"
									+ DateUtil.formatLongTime(EXAM_TIME
											- (currentTime - startTime)));
						}
					});
					try {
						Thread.sleep(900);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Submission goes through the UI thread because examFinish shows a loading
				// indicator and starts activities.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// 放弃考试后页面已关闭，不再交卷
						if (!isFinishing()) {
							examFinish();
						}
					}
				});
			}
		});
		timeThread.start();

		setTitleRightBtn("交卷", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// After time has run out, the button submits at once without asking.
				if (isExamFinish) {

					examFinish();

				} else {
					String showMsg;

					// When LogicUtil reports the list incomplete, the prompt warns that unanswered
					// questions count as wrong.
					if (LogicUtil.isFinish(fsList)) {
						showMsg = "确定要交卷吗?";
						
					} else {
						showMsg = "题目未做完，确定提交(未做完的按错题处理)?";
					}
					new AlertDialog.Builder(AtyExamExercise.this)
							.setTitle("提示")
							.setMessage(showMsg)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											// Only sets the flag; the timer thread sees it on its
											// next pass (within about 900 ms) and posts
											// examFinish, so submission is not called from here.
											isExamFinish=true;
										}
									}).show();
				}
			}
		});

		layout_body = (LinearLayout) findViewById(R.id.layout_body);
		/**
		 * 获取习题第一题
		 */
		layout_body.addView(fsList.get(0)
				.getViewNoAnwser(AtyExamExercise.this));

		/**
		 * 收藏Btn
		 */
		final Button btn_02 = (Button) findViewById(R.id.btn_02);
		btn_02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Acts on the question at current and flips isCollect, which mirrors the stored
				// state loaded by showCollectionBtn.
				int subjectId = fsList.get(current).SubjectId;
				if (!isCollect) {
					isCollect = true;
					LogicUtil.collect(AtyExamExercise.this, subjectId);
					btn_02.setBackgroundResource(R.drawable.btn_collect_done);
				} else {
					isCollect = false;
					LogicUtil.deleteCollection(AtyExamExercise.this, subjectId);
					btn_02.setBackgroundResource(R.drawable.btn_collect);
				}
			}
		});

		/**
		 * 解析Btn
		 */
		Button btn_answer = (Button) findViewById(R.id.btn_answer);
		btn_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AtyExamExercise.this, AtyAnswer.class);
				// The answer screen gets the whole list and the current index; it can send back a
				// new index, handled in onActivityResult.
				intent.putExtra("fs", fsList);
				intent.putExtra("current", current);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		/**
		 * 前一题btn
		 */
		Button btn_pre = (Button) findViewById(R.id.btn_pre);
		/**
		 * 后一题btn
		 */
		Button btn_next = (Button) findViewById(R.id.btn_next);

		btn_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Paging stays within 0..count-1; each move refreshes the favourite button and
				// counter, then replaces the question view.
				if (current > 0) {
					current--;
					changeSubject();
					showView();
				}
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (current < count - 1) {
					current++;
					changeSubject();
					showView();

				}

			}
		});
		// Sets the favourite button and counter for the first question.
		changeSubject();
	}

	// 切题
	private void changeSubject() {
		/**
		 * 显示收藏Btn
		 */
		showCollectionBtn();
		showCurrentTv();
	}

	/**
	 * 收藏btn显示
	 */
	private void showCollectionBtn() {
		Button bt2 = (Button) findViewById(R.id.btn_02);
		int subjectId = fsList.get(current).SubjectId;
		if (LogicUtil.isCollection(AtyExamExercise.this, subjectId)) {
			isCollect = true;
			bt2.setBackgroundResource(R.drawable.btn_collect_done);
		} else {
			isCollect = false;
			bt2.setBackgroundResource(R.drawable.btn_collect);
		}
	}

	private void showCurrentTv() {

		// For example, current 4 of 20 questions shows "5/20".
		tv_current.setText(new StringBuilder().append(current + 1).append("/")
				.append(count).toString());
	}

	/**
	 * 填充数据
	 */
	private void showView() {
		// Clears the old question view before adding the one at current, so only one question is
		// shown at a time.
		layout_body.removeAllViews();
		layout_body.addView(
				fsList.get(current).getViewNoAnwser(AtyExamExercise.this));
	}

	/**
	 * 交卷请求
	 */
	private void examFinish() {

		try {
			Common.showLoading(AtyExamExercise.this);
			// The request body starts from the per-question data built by LogicUtil; the service,
			// course, user and score fields are added after it.
			JSONObject jb=LogicUtil.getExamReqJB(fsList);
			
			jb.put("ServiceId", "S0109");
			jb.put("CourseId", "" + UserInfo.Course);

			jb.put("UserName", UserInfo.identity.UserNameId);
			jb.put("Type", "1");
			jb.put("Fid", "");
			// The score is computed locally from the answers held in fsList.
			jb.put("FenShu", "" + LogicUtil.countFenshu(fsList));
			// Division binds before concatenation, so elapsed ms are truncated to whole seconds
			// first: 125400 ms becomes "125".
			jb.put("ClientKTime", "" + (currentTime - startTime)
					/ 1000l);
			// Courses 1 and 2 report a total of 100 points; all others report 80.
			if(UserInfo.Course==1 || UserInfo.Course==2){
				jb.put("TotalPoint", "100");
			}else{
				jb.put("TotalPoint", "80");
			}

			// 发送请求并处理响应结果
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
				@Override
				public void handleResponse(JSONObject jsonObj)
						throws JSONException {
					Common.cancelLoading();
					// A null reply only hides the loading indicator and leaves the exam screen
					// open.
					if (jsonObj != null) {
						
						// Updates and saves the user's stored status before moving to the result
						// screen.
						UserInfo.getCurrentStatusInfo().cutExamTime();
						UserInfo.saveStatus(AtyExamExercise.this);
						Intent intent = new Intent();
						intent.setClass(AtyExamExercise.this,
								AtyExamResultP.class);
						intent.putExtra("PaiMin",
								jsonObj.optString("PaiMin"));
						intent.putExtra("HowCi",
								jsonObj.optString("HowCi"));
						intent.putExtra("PingYu",
								jsonObj.optString("PingYu"));
						// Elapsed time is passed as whole seconds in a string; AtyExamResultP
						// multiplies it back by 1000.
						intent.putExtra("time", "" + (currentTime - startTime)
								/ 1000l);
						intent.putExtra("exercises", fsList);
						startActivityForResult(intent, ViewUtil.REQUEST_CODE);

						// This screen closes right after starting the result screen.
						finish();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Stops the timer thread of an exam that was left. */
	@Override
	protected void onDestroy() {
		isExamFinish = true;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only SPECIAL_RESULT_CODE with data moves to the returned "index", which defaults to the
		// current index when absent.
		if (resultCode == ViewUtil.SPECIAL_RESULT_CODE) {
			if(data!=null){
			current = data.getIntExtra("index", current);
			changeSubject();
			showView();
			}
			}
	}
}
