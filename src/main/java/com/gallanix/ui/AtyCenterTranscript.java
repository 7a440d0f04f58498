/*
 * Shows the user's transcript and lets them share a line of text through the Weibo share SDK. A
 * server request (service S0116) for the user and course returns an average score, an average
 * rank, a user count and an exam list. setView turns these into two summary rows followed by one
 * row per exam. Tapping an exam row opens AtyCenterTranscriptInfo for that exam, and the view
 * button opens it for all exams. The share API is set up in onCreate, and share results come back
 * through onNewIntent or a recreated intent into onResponse.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.gallanix.R;
import com.gallanix.adapter.CenterCollectTranscriptAdapter;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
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

public class AtyCenterTranscript extends AtyBase implements IWeiboHandler.Response {
	/**
	 * Row data for the adapter: index 0 is the average score, index 1 is the percentile line, and
	 * the exams start at index 2.
	 */
	private ArrayList<HashMap<String,String>> list = null;
    /** 微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_transcript);
        // The API is created and registered before any button is wired, because the share button's
        // handler uses it.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY", false);
        mWeiboShareAPI.registerApp();
        
        // Only when the Weibo app is missing, a download listener is registered that shows a toast
        // if the download is cancelled.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(AtyCenterTranscript.this, 
                            R.string.weibosdk_demo_cancel_download_weibo, 
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        // On recreation, the launching intent is checked for a share result, which is delivered to
        // onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(this.getIntent(), this);
        }
		
		initView();
	}
	private void initView(){
		setTitleText("成绩单");
		setBackBtn();

		try{
			Common.showLoading(this);
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0116");
			jb.put("UserName", UserInfo.identity.UserNameId);
			jb.put("CourseId", UserInfo.Course+"");
			RequestManager.getInstance().requestBase(jb, new IHandleResponse(){
				@Override
				public void handleResponse(JSONObject jsonObj)
						throws JSONException {
					Common.cancelLoading();
					setView(jsonObj);
				}
				
			},true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void setView(JSONObject jb){
		try{
			ListView lv = (ListView) findViewById(R.id.lv);
			list = new ArrayList<HashMap<String,String>>();
			String AveragePm =  jb.optString("AveragePm");
			String AverageCj =  jb.optString("AverageCj");
			String PCount =  jb.optString("PCount");
			// The percent beaten is (1 - rank / count) * 100. For example, rank 20 of 100 users
			// gives 80. A count of 0 gives 0 instead of dividing by zero. If either value is not a
			// number, parseDouble throws, the catch below skips the rows, and no adapter is set.
			double paiming = Double.parseDouble(AveragePm);
			double all = Double.parseDouble(PCount); 
			double d = all==0?0:(1- (paiming/all))*100;
			
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("tv", "平均得分:"+AverageCj);
			list.add(map);
			HashMap<String,String> map1 = new HashMap<String,String>();
			map1.put("tv", "您的成绩超过了"+ StringUtil.formatP(d)+"% 的用户");
			list.add(map1);
 
			JSONArray ja = jb.optJSONArray("ExamList");
			if(ja!=null&&ja.length()>0){
				for(int i=0;i<ja.length();i++){
					HashMap<String,String> map2 = new HashMap<String,String>();
					// Each exam row keeps its id for the click handler. Its tv text joins the time
					// and the score.
					map2.put("id", ja.getJSONObject(i).optString("Id"));
					map2.put("ChengJi", ja.getJSONObject(i).optString("ChengJi"));
					map2.put("Time", ja.getJSONObject(i).optString("Time"));
					map2.put("tv", ja.getJSONObject(i).optString("Time")+" 成绩: "+ja.getJSONObject(i).optString("ChengJi"));
					list.add(map2);
				}
			}
			
			CenterCollectTranscriptAdapter adapter = new CenterCollectTranscriptAdapter(this,list);			
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					// the first two rows are the summary lines
					if(position>1){
						Intent intent = new Intent();
						intent.setClass(AtyCenterTranscript.this, AtyCenterTranscriptInfo.class);
						// The id is read from the same list the adapter was built from, so the
						// summary rows must stay at indexes 0 and 1.
						intent.putExtra("id", list.get(position).get("id").toString());
						intent.putExtra("type", "single");
						startActivityForResult(intent, ViewUtil.REQUEST_CODE);
					}
					
				}
				
			});
		}catch(Exception e){
			
			e.printStackTrace();
		}
		

		// The buttons are wired outside the try, so they still work when the response could not be
		// parsed.
		Button btn_view = (Button) findViewById(R.id.btn_view);
		Button btn_share = (Button) findViewById(R.id.btn_share);
		
		btn_view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtyCenterTranscript.this,AtyCenterTranscriptInfo.class);
				intent.putExtra("type", "all");
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		
		
		btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Sharing starts only when the SDK's environment check passes. A
                    // WeiboShareException it raises is only logged.
                    if (mWeiboShareAPI.checkEnvironment(true)) {
                        weiboShare();     
                    }
                } catch (WeiboShareException e) {
                    e.printStackTrace();
                }
            }
        });
	}
	

    /**
     * Shares a fixed text when the installed Weibo app supports the share API. Otherwise it shows
     * a toast and sends nothing.
     */
    public void weiboShare() {
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            mWeiboShareAPI.getWeiboAppSupportAPI();
            sendMultiMessage("我正在使用会考通的模拟考试功能");
        } else {
            Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
        }
    }
    
    
    private void sendMultiMessage(String msgtext) {  
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = msgtext;
        weiboMessage.textObject = textObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds labels the request's transaction.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }
    
    /**
     * A share result that returns to this running activity arrives here and is passed to
     * onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * On success the activity sets ViewUtil.RESULT_CODE and closes. Cancel and failure only show a
     * toast, with the SDK's error message added on failure. Any other code does nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: success, 1: canceled, 2: failed
        switch (baseResp.errCode) {
        case 0:
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            setResult(ViewUtil.RESULT_CODE);
            this.finish();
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
