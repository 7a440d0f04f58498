/*
 * Shows the score details of one exam or of a whole course, fetched from the server, and lets the
 * user share a message on Weibo. onCreate sets up the Weibo share API, then initView sends an
 * S0129 request for one exam (by the id extra) or an S0130 request for the course (when the type
 * extra is "all"). The response callback fills the summary views, builds one list row per chapter
 * into pList while keeping chengjiJSONArray, and wires the row clicks and the share button. A row
 * click turns that chapter's section data into a list for AtyCenterTranscriptJieP. Share results
 * come back through onCreate or onNewIntent into onResponse.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallanix.R;
import com.gallanix.adapter.CenterTranscriptInfoAdapter;
import com.gallanix.application.EApplication;
import com.gallanix.info.Chapter;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IWeiboHandler.Response lets handleWeiboResponse deliver share results to onResponse
 * in this activity.
 */
public class AtyCenterTranscriptInfo extends AtyBase implements IWeiboHandler.Response {
	/**
	 * One row map per chapter, in the same order as chengjiJSONArray, so a list position indexes
	 * both.
	 */
	ArrayList<HashMap<String, String>> pList = null;
	/**
	 * Chapter entries of the last response, kept so the item click listener can read the section
	 * data of the clicked chapter.
	 */
	private JSONArray chengjiJSONArray = null;
	/**
	 * Type extra of the launching intent; "all" means the course-wide view, where the count and
	 * time rows are hidden and never filled.
	 */
	private String intentType = "";
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_transcript_info);
		// The API must be created and registered here before any handleWeiboResponse or
		// sendRequest call, because the later methods rely on this field being set.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY", false);
		mWeiboShareAPI.registerApp(); 
		// When the Weibo app is missing, a download listener is registered only to show a toast if
		// the user cancels the download.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override 
                public void onCancel() {
                	Toast.makeText(AtyCenterTranscriptInfo.this, 
							R.string.weibosdk_demo_cancel_download_weibo, Toast.LENGTH_SHORT).show();
                }                    
            });
        }
		// On recreation from saved state, the launching intent may carry a share result, so it is
		// handed to the API, which reports through onResponse.
		if (savedInstanceState != null) 
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this); 
		initView();
	}

	private void initView() {
		setTitleText("成绩详情");
		setBackBtn();
		intentType = getIntent().getStringExtra("type");
		if("all".equals(intentType)){
			View tr_count = findViewById(R.id.tr_count);
			View viewline_count =  findViewById(R.id.viewline_count);
			View tr_time = findViewById(R.id.tr_time);
			View viewline_time =  findViewById(R.id.viewline_time);
			
			tr_count.setVisibility(View.GONE);
			viewline_count.setVisibility(View.GONE);
			tr_time.setVisibility(View.GONE);
			viewline_time.setVisibility(View.GONE);
		}
		try {
			Common.showLoading(this);
			String type = getIntent().getStringExtra("type");
			JSONObject jb = new JSONObject();
			// Both branches also get UserName below; only the service id and the second key
			// differ.
			if ("all".equals(type)) {
				jb.put("ServiceId", "S0130");
				jb.put("CourseId", UserInfo.Course + "");
				
			} else {
				jb.put("ServiceId", "S0129");
				String id = getIntent().getStringExtra("id");
				jb.put("ExamId", id);
			}
			jb.put("UserName", UserInfo.identity.UserNameId);
			RequestManager.getInstance().requestBase(jb,new IHandleResponse() {
				@Override
				public void handleResponse(JSONObject jsonObj)
						throws JSONException {
					// Runs when the server answers: the loading indicator is dismissed first, then
					// the views are filled.
					Common.cancelLoading();
					TextView tv_paiming = (TextView) findViewById(R.id.tv_paiming);
					TextView tv_count = (TextView) findViewById(R.id.tv_count);
					TextView tv_my = (TextView) findViewById(R.id.tv_my);
					TextView tv_time = (TextView) findViewById(R.id.tv_time);
					// Percent of users beaten is (1 - rank / total) * 100; for example DanCjPm 3
					// of PCount 20 gives 1 - 0.15 = 0.85, so 85 is passed to StringUtil.formatP.
					double paiming = Double.parseDouble(jsonObj.optString("DanCjPm"));
					double all = Double.parseDouble(jsonObj.optString("PCount"));
					double d = 1 - paiming/all;
					d = d*100;
					tv_paiming.setText("您的成绩超过了"+StringUtil.formatP(d)+"% 的用户");
					tv_my.setText(""+jsonObj.optString("Chengji"));
					// Count and time rows are hidden in the "all" view, so they are left unset
					// there.
					if(!"all".equals(intentType)){
						tv_count.setText(jsonObj.optString("TotalPoint"));
						tv_time.setText(jsonObj.optString("Time"));
					}
					pList = new ArrayList<HashMap<String, String>>();
					chengjiJSONArray = jsonObj.optJSONArray("ZsdPrecision");
					// Each entry's Id is the chapter number, and its name comes from the local
					// database through LogicUtil; sectionId is "0" in every row.
					for (int j = 0; j < chengjiJSONArray.length(); j++) {
						int zid = Integer.parseInt(chengjiJSONArray.getJSONObject(j).optString("Id"));
						Chapter c = LogicUtil.getChapterByZid(zid, EApplication.db);
						HashMap<String, String> map = new HashMap<String, String>();
					    map.put("tv1", "第"+zid+"章"+" "+c.Name);
					    map.put("tv2", "正确率: "+chengjiJSONArray.getJSONObject(j).optString("Precision"));
					    map.put("chapterId", chengjiJSONArray.getJSONObject(j).optString("Id"));
					    map.put("sectionId", "0");
					    pList.add(map);
					}

					ListView lv = (ListView) findViewById(R.id.lv);
					CenterTranscriptInfoAdapter adapter = new CenterTranscriptInfoAdapter(
							AtyCenterTranscriptInfo.this, pList);
					lv.setAdapter(adapter);
					ViewUtil.setListViewFullHeight(lv, adapter);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								Intent intent = new Intent();
								intent.setClass(AtyCenterTranscriptInfo.this,AtyCenterTranscriptJieP.class);
								// The list position is used on chengjiJSONArray directly, which
								// holds because pList was built from it one row per entry, in
								// order.
								String zidStr = chengjiJSONArray.getJSONObject(position).optString("Id");
								int zid = Integer.parseInt(zidStr);
								ArrayList<HashMap<String, String>> jList = new ArrayList<HashMap<String, String>>();
								JSONArray ja = chengjiJSONArray.optJSONObject(position).optJSONArray("JsdPrecision");
								for (int j = 0; j < ja.length(); j++) {
									String jieIdStr = ja.getJSONObject(j).optString("Id");
									int jieId = Integer.parseInt(jieIdStr);
									Chapter jieChapter = LogicUtil.getChapterByZidAndJieId(zid, jieId, EApplication.db);
									
									HashMap<String, String> map = new HashMap<String, String>();
									// Row title joins the chapter id from pList and the section Id
									// into a "第x.y节" label, followed by the section name from the
									// database.
									map.put("name", "第"+pList.get(position).get("chapterId")+"."+ja.getJSONObject(j).optString("Id")+"节 "+jieChapter.Name);
									map.put("p", "正确率: "+ja.getJSONObject(j).optString("Precision"));
									jList.add(map);
								}
								// ArrayList and HashMap are Serializable, so the whole section
								// list travels as one extra to AtyCenterTranscriptJieP.
								intent.putExtra("jList", jList);
								startActivityForResult(intent, ViewUtil.REQUEST_CODE);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					// The share button gets its listener only after a response has arrived, so
					// taps before that do nothing.
					Button btn_share = (Button) findViewById(R.id.btn_share);
					btn_share.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								// checkEnvironment(true) may throw WeiboShareException; the
								// exception is only printed.
								if (mWeiboShareAPI.checkEnvironment(true)) {
									weiboShare();
								}
							} catch (WeiboShareException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		} catch (Exception e) {
			// Reached when building the request JSON or the requestBase call throws.
			Common.showHintDialog(this, "服务器错误，请重新尝试操作");
		}
	}	
    
	
	public void weiboShare() {
        // Sharing goes ahead only when the installed Weibo app supports the share API; otherwise a
        // toast explains.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            mWeiboShareAPI.getWeiboAppSupportAPI();
           sendMultiMessage("我正在使用会考通的模拟考试功能");
            
        } else {
            Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
        }
    }
	
	 private void sendMultiMessage(String text) {
	        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();   
	        TextObject textObject = new TextObject();
	        textObject.text = text;
	        weiboMessage.textObject = textObject;
	        // 初始化从第三方到微博的消息请求
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // The current time in milliseconds serves as the transaction id of this request.
	        request.transaction = String.valueOf(System.currentTimeMillis());
	        request.multiMessage = weiboMessage;
	        // 发送请求消息到微博，唤起微博分享界面
	        mWeiboShareAPI.sendRequest(request);
	    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A share result returning to this already running activity arrives here and is passed to
		// the API, which calls onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
        // Success returns RESULT_CODE to the caller and closes the screen; cancel and failure only
        // show a toast, with failure adding errMsg.
        case 0:
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            setResult(ViewUtil.RESULT_CODE);
            finish();
            break;
        case 1:
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            break;
        case 2:
            Toast.makeText(this,
                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
                    Toast.LENGTH_LONG).show();
            break;
    	}
	}
}
