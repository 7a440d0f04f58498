/*
 * Displays the outcome of a submitted exam: the percentage of users beaten, the server's comment,
 * the score, the time taken and a per-chapter list from LogicUtil.countChapterP. Tapping a chapter
 * opens AtyExamResultPJie for it. When the intent's "type" is "work", the summary table is hidden
 * and only the chapter list remains. The ranking text can also be shared to Weibo through the
 * Weibo SDK. onCreate sets up the share API, the share button sends a text message, and results
 * come back through onNewIntent into onResponse.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.DateUtil;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.StringUtil;
import com.gallanix.util.ViewUtil;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 考试成绩（百分比）
 */
public class AtyExamResultP extends AtyBase implements IWeiboHandler.Response {

	/**
	 * Question list received as "exercises"; used for scoring, the chapter list and the answer and
	 * section screens.
	 */
	ArrayList<FaccSubject> fsList = null;
	/**
	 * Chapter rows; each map carries "name" and "p" for display and "zid" for the row click.
	 */
	ArrayList<HashMap<String, String>> pList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_result_p);

		// 创建微博API接口类对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY", false);
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
		// Without the Weibo client installed, a download listener is registered that only shows a
		// toast when the user cancels the download.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			IWeiboDownloadListener defaultDownloadListener = new IWeiboDownloadListener() {
				@Override
				public void onCancel() {
					Toast.makeText(
							AtyExamResultP.this,
							R.string.weibosdk_demo_cancel_download_weibo,
							Toast.LENGTH_SHORT).show();
				}
			};
			mWeiboShareAPI.registerWeiboDownloadListener(defaultDownloadListener);
		}
		// Activity 被重新初始化时，接收微博客户端返回的数据
		if (savedInstanceState != null) {
			// When the activity is recreated, the intent may carry a pending share result, which
			// is delivered to onResponse.
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		initView();
	}

	/**
	 * Set only in the non-"work" branch; otherwise the shared text uses its default of 0.
	 */
	private double surpassPercent;

	private void initView() {

		setTitleText("成绩");
		setTitleLeftBtn("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AtyExamResultP.this.setResult(ViewUtil.SPECIAL_RESULT_CODE_2);
				finish();
			}
		});
		fsList = (ArrayList<FaccSubject>) getIntent().getExtras()
				.get("exercises");

		// Any value other than "work", including no type at all, shows the full summary table.
		if (!"work".equals(getIntent().getStringExtra("type"))) {
			// 排名
			TextView tv_paiming = (TextView) findViewById(R.id.tv_paiming);
			// 评语
			TextView tv_pingyu = (TextView) findViewById(R.id.tv_pingyu);
			// 总分
			TextView tv_count = (TextView) findViewById(R.id.tv_count);
			// 我的分数
			TextView tv_my = (TextView) findViewById(R.id.tv_my);
			// 用时
			TextView tv_time = (TextView) findViewById(R.id.tv_time);

			// PaiMin is the rank and HowCi the total count, both received as strings; a missing or
			// non-numeric value makes parsing throw.
			double paiming = Double.parseDouble(getIntent().getStringExtra(
					"PaiMin"));
			double all = Double.parseDouble(getIntent().getStringExtra("HowCi"));

			// Percentage of users ranked below: rank 30 out of 200 gives (1 - 0.15) * 100 = 85.
			surpassPercent = (1 - paiming / all) * 100;

			tv_paiming.setText("您的成绩超过了"
					+ StringUtil.formatP(surpassPercent) + "% 的用户");

			tv_pingyu.setText(getIntent().getStringExtra("PingYu"));

			tv_count.setText("100");
			tv_my.setText("" + LogicUtil.countFenshu(fsList));
			// time arrives as whole seconds and is turned into milliseconds for
			// DateUtil.getInterval; for example, "125" becomes 125000.
			long time = Long.parseLong(getIntent().getStringExtra("time")) * 1000l;

			tv_time.setText(DateUtil.getInterval(time));
		} else {
			View view = findViewById(R.id.table);

			view.setVisibility(View.GONE);

		}

		ListView lv = (ListView) findViewById(R.id.lv);
		pList = LogicUtil.countChapterP(fsList);
		SimpleAdapter adapter = new SimpleAdapter(this, pList,
				R.layout.list_item_twotext, new String[] { "name", "p" },
				new int[] { R.id.tv1, R.id.tv2 });

		lv.setAdapter(adapter);
		ViewUtil.setListViewFullHeight(lv, adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 点击章节解析
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(AtyExamResultP.this, AtyExamResultPJie.class);
				intent.putExtra("fsList", fsList);
				// The chapter id from the tapped row tells the section screen which chapter to
				// break down.
				intent.putExtra("zid", pList.get(position).get("zid"));
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});

		Button btn_view = (Button) findViewById(R.id.btn_view);
		Button btn_share = (Button) findViewById(R.id.btn_share);
		btn_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AtyExamResultP.this,
						AtyExamAnswer.class);
				intent.putExtra("exercises", fsList);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});

		// 微博分享
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// checkEnvironment(true) may throw WeiboShareException, which is only logged.
					if (mWeiboShareAPI.checkEnvironment(true)) {
						weiboShare();
					}
				} catch (WeiboShareException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * 微博分享
	 */
	public void weiboShare() {

		// Sharing goes ahead only if the installed client supports the share API; otherwise a hint
		// toast is shown.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			mWeiboShareAPI.getWeiboAppSupportAPI();
			String s="您的成绩超过了" + StringUtil.formatP(surpassPercent) + "% 的用户";
			sendMultiMessage(s);
		} else {
			Toast.makeText(AtyExamResultP.this,
					R.string.weibosdk_demo_not_support_api_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * 发送文字消息到微博
	 */
	private void sendMultiMessage(String text) {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息

		TextObject textObject = new TextObject();
		textObject.text = text;
		weiboMessage.textObject = textObject;
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: {
			// Back returns SPECIAL_RESULT_CODE_2 to the caller, the same as the title back button.
			setResult(ViewUtil.SPECIAL_RESULT_CODE_2);
			finish();
		}
			return true;
		default:
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 从微博返回当前应用时接收微博客户端返回的数据。
	 *
	 * @param intent
	 *            微博客户端返回的数据
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The Weibo client returns here with its share result; passing the intent on invokes
		// onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * 处理微博分享的结果。
	 *
	 * @param baseResp
	 *            微博返回的结果
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Code 0 shows a toast and closes the screen with RESULT_CODE; 1 (cancel) and 2 (failure,
		// with the SDK's message) only show a toast and keep the screen open.
		switch (baseResp.errCode) {
		case 0:// 成功
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();

			setResult(ViewUtil.RESULT_CODE);
			finish();
			break;
		case 1:// 取消
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();
			break;
		case 2:// 失败
			Toast.makeText(
					this,
					getString(R.string.weibosdk_demo_toast_share_failed)
							+ "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}
